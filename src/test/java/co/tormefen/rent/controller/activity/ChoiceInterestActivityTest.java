/*
 * Walks the interest flow. Opening ChoiceInterestActivity loads the subjects from
 * interesting-subjects into a list inside its pager. A tap on the first real row starts
 * InterestDetailActivity, and its interest button PUTs to the user's subject. The detail screen's
 * result, handed back to the list screen, marks that subject interested. The sign-in must give
 * user id 7 for the PUT path answered here.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.InterestSubjectModel;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Interests from "me": browse the subjects, open one and add it to mine.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceInterestActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aSubjectOpenedIsAddedAndMarkedInTheList() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		// One subject, s1, starting with interested 0.
		backend.respond("GET", "interesting-subjects", "{\"data\":[{\"id\":\"s1\",\"type\":\"2\",\"title\":\"爵士乐\","
				+ "\"desc\":\"夜里听\",\"interested\":0}]}");
		backend.respond("PUT", "users/7/interested-subjects/s1", "{}");
		final ChoiceInterestActivity choice = Robolectric.buildActivity(ChoiceInterestActivity.class).setup().get();
		final ListView music = (ListView) choice.findViewById(R.id.activity_choice_interest_viewpager)
				.findViewById(R.id.module_interest_subject_page_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the adapter holds more items than its header and footer views, which
				// means at least one subject row has arrived.
				return music.getAdapter() != null
						&& music.getAdapter().getCount() > music.getHeaderViewsCount() + music.getFooterViewsCount();
			}
		});
		// The first subject sits right after the header views, so its position equals their count.
		int row = music.getHeaderViewsCount();
		music.performItemClick(null, row, row);
		Intent detailIntent = shadowOf(choice).getNextStartedActivity();

		final InterestDetailActivity detail = Robolectric.buildActivity(InterestDetailActivity.class, detailIntent).setup().get();
		detail.findViewById(R.id.activity_interest_detail_interest_btn).performClick();
		// Waits for the detail screen to set its result Intent after the PUT.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(detail).getResultIntent() != null;
			}
		});
		assertTrue(backend.last("PUT", "users/7/interested-subjects/s1").body.contains("interested"));
		// Hands that result back to the list screen, which must then show the subject's interested
		// value changed from 0 to 1.
		shadowOf(choice).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		InterestSubjectModel shown = (InterestSubjectModel) music.getAdapter().getItem(row);
		assertEquals(Integer.valueOf(1), shown.interested);
	}
}
