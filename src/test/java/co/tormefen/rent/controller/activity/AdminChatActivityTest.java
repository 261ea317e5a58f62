/*
 * Opens the customer-service chat through JumpUtil.jumpToChatActivity with user id 10000 and
 * conversation 4. It checks that the conversation's messages load into the list, and that choosing
 * a feedback label opens FeedbackDetailActivity with the matching type. The chat list has header
 * views, so its adapter is a HeaderViewListAdapter, and rows are read from the adapter it wraps.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.pojo.UserModel;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminChatActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void customerServiceOpensWithItsMessagesAndFeedbackTypes() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"小美\",\"gender\":2}");
		backend.respond("GET", "conversations/4/messages", "{\"data\":[{\"id\":1,\"type\":1,\"content\":\"有什么可以帮您\","
				+ "\"user_id\":10000,\"conversation_id\":4,\"created_at\":\"2015-03-02 14:06:00\"}]}");
		// what PersonalFragment's "客服" entry hands to JumpUtil once GET conversations/7-10000 answers id 4
		Activity personal = Robolectric.buildActivity(Activity.class).setup().get();
		UserModel kefu = new UserModel();
		kefu.userId = 10000;
		// The assertion below requires this call, with user id 10000 and conversation 4, to start
		// AdminChatActivity.
		JumpUtil.jumpToChatActivity(personal, kefu, null, 4);
		Intent intent = shadowOf(personal).getNextStartedActivity();
		assertEquals(AdminChatActivity.class.getName(), intent.getComponent().getClassName());

		AdminChatActivity chat = Robolectric.buildActivity(AdminChatActivity.class, intent).setup().get();
		final ListView list = (ListView) chat.findViewById(R.id.activity_admin_chat_list);
		// Counts rows in the wrapped adapter, because the outer count also includes headers and
		// footers.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		// The message of type 1 from user 10000 must appear in the left-hand content view.
		TextView row = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
				.findViewById(R.id.module_chat_list_item_left_txt_content);
		assertEquals("有什么可以帮您", row.getText().toString());

		// the feedback labels: "约会投诉" opens the feedback form of type 2
		chat.findViewById(R.id.chat_component_view_feedbacklabel_layout).performClick();
		// Advances the main looper's clock by a second, so posts delayed by up to that long run
		// before the next click.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		chat.findViewById(R.id.feedback_type_items_date_suit_tv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Intent feedback = shadowOf(chat).getNextStartedActivity();
		assertEquals(FeedbackDetailActivity.class.getName(), feedback.getComponent().getClassName());
		// The default of 0 fails the assertion if the extra is missing.
		assertEquals(2, feedback.getIntExtra("feedbackType", 0));
	}
}
