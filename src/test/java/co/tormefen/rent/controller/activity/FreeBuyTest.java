/*
 * Tests both sides of free buy against stubbed endpoints. The male screen lists wishes with type
 * 33, and taking one posts a deal and opens the deal's conversation in ChatActivity. The female
 * screen shows the daily product, and its want button opens the product detail with option type 1.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Free buy from the discovery tab: he pays for a woman's wish (FreeBuyMale), she asks for
 * today's product (FreeBuyFemale).
 */
@RunWith(RobolectricTestRunner.class)
public class FreeBuyTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Polls the main looper until the activity has started another screen, then returns that
	 * intent. getNextStartedActivity consumes the intent, so the caller must not ask for it again.
	 */
	static Intent waitStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void maleBuysHerWish() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"阿强\",\"gender\":1}");
		// One wish, id 31, from user 9; the deal stub below belongs to this id.
		backend.respond("POST", "activities/list.json",
				"{\"activities\":[{\"id\":31,\"content_id\":1,\"user\":{\"id\":9,\"nick\":\"小美\",\"gender\":2}}]}");
		// The conversation id 5 in the deal is what the chat intent must carry as cid.
		backend.respond("POST", "activities/31/deals", "{\"data\":{\"id\":66,\"employee\":{\"id\":9,\"name\":\"小美\",\"gender\":2},"
				+ "\"employer\":{\"id\":7,\"name\":\"阿强\",\"gender\":1},\"conversation\":{\"id\":5}}}");
		Activity male = Robolectric.buildActivity(FreeBuyMaleActivity.class).setup().get();
		final ListView list = (ListView) male.findViewById(R.id.activity_free_buy_male_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// The list request asks for activities of type 33.
		assertTrue(backend.last("POST", "activities/list.json").body.contains("\"type\":33"));
		// Builds the first row directly from the adapter, so its views can be read and clicked.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("小美", ((TextView) row.findViewById(R.id.module_freebuy_wants_list_item_nickname)).getText().toString());
		row.findViewById(R.id.module_freebuy_wants_list_item_do).performClick();
		Intent chat = waitStarted(male);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// cid is taken from the deal's conversation, 5.
		assertEquals(5, chat.getIntExtra("cid", -1));
	}

	@Test
	public void femaleWantsTodaysProduct() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":8,\"name\":\"小美\",\"gender\":2}");
		// Product 501 is the id the detail intent must carry.
		backend.respond("POST", "secoo/daily-product.json", "{\"product\":{\"id\":501,\"title\":\"丝巾\",\"price\":\"1999\"}}");
		final Activity female = Robolectric.buildActivity(FreeBuyFemaleActivity.class).setup().get();
		final TextView name = (TextView) female.findViewById(R.id.activity_free_buy_female_name_tv);
		// The product arrives asynchronously; the shown title marks that it has loaded.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "丝巾".equals(name.getText().toString());
			}
		});
		female.findViewById(R.id.activity_free_buy_female_want_btn).performClick();
		Intent detail = shadowOf(female).getNextStartedActivity();
		assertEquals(SecooProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, detail.getIntExtra("intentKeySecooProductId", -1));
		// The detail screen is opened with option type 1.
		assertEquals(1, detail.getIntExtra("intentKeyOptionType", -1));
	}
}
