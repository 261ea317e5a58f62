/*
 * Checks that AnswerQuActivity loads unanswered questions and shows the question with its options.
 * Clicking an option must post that option's id to the question's answers path. The test waits on
 * the main looper until option rows are added, clicks the second option, and then waits until the
 * POST is logged.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Answering the Q&A questions, opened from "me".
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerQuActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void anOptionChosenIsSentAsTheAnswer() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		backend.respond("GET", "qa-questions", "{\"data\":[{\"id\":9,\"title\":\"周末喜欢做什么？\",\"options\":"
				+ "[{\"id\":91,\"title\":\"看电影\"},{\"id\":92,\"title\":\"爬山\"}]}]}");
		backend.respond("POST", "qa-questions/9/answers", "{}");
		final AnswerQuActivity activity = Robolectric.buildActivity(AnswerQuActivity.class).setup().get();
		final LinearLayout options = (LinearLayout) activity.findViewById(R.id.activity_answer_qu_options_layout);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getChildCount() > 0;
			}
		});
		assertEquals("周末喜欢做什么？", ((TextView) activity.findViewById(R.id.activity_answer_qu_question_tv)).getText().toString());
		// rows and their divider: 看电影, line, 爬山
		ViewGroup second = (ViewGroup) options.getChildAt(2);
		assertEquals("爬山", ((TextView) second.getChildAt(1)).getText().toString());
		second.performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "qa-questions/9/answers") != null;
			}
		});
		// 92 is the id of the clicked option, and the GET's query must have asked for answered=0.
		assertTrue(backend.last("POST", "qa-questions/9/answers").body.contains("92"));
		assertTrue(backend.last("GET", "qa-questions").query.contains("answered=0"));
	}
}
