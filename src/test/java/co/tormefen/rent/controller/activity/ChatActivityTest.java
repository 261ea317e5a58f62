/*
 * Drives the chat screen under Robolectric against canned server answers from BackendRule. The
 * tests are signed in as user 7, with user 8 on the other side of deal 55 and conversation 3. Each
 * test opens the chat through the Intent that JumpUtil builds, then acts on the input bar, list
 * rows or progress button. It waits with idleMainUntil for the asynchronous work, then checks the
 * rows shown and the last request the rule recorded. openChat must run before any row access;
 * pickPhoto and confirmCompletionRatedFour come after it. Screens the chat starts are built from
 * their captured Intents, and their results are handed back with receiveResult.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.RentApplication;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.view.customview.ChatComponentView;
import co.tormefen.rent.view.customview.ChatListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	/**
	 * Serves the answers set with respond and records requests for last; JUnit makes a new
	 * instance for each test, so answers set in one test do not carry over to the next.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	static final String ME = "{\"id\":7,\"name\":\"小美\",\"gender\":2}";
	static final String HIM = "{\"id\":8,\"name\":\"阿强\",\"gender\":1}";
	/**
	 * Base deal: I (7) am the employee and he (8) is the employer, with status 30 and no activity.
	 * Tests build variants with String.replace, so the replaced fragments must match this text
	 * exactly.
	 */
	static final String DEAL = "{\"id\":55,\"status\":30,\"created_at\":\"2015-03-02 14:05:00\",\"employee\":" + ME
			+ ",\"employer\":" + HIM + ",\"conversation\":{\"id\":3}}";
	/**
	 * One path for fetching and sending messages. A respond call made later for the same method
	 * and path takes over from the one made in setUp, which several tests rely on.
	 */
	static final String MESSAGES = "conversations/3/messages";

	ChatActivity chat;
	ListView list;
	ChatComponentView bar;

	@Before
	public void setUp() throws Exception {
		// Signing in first tells the chat which side is mine: messages from 7 show on the right,
		// and messages from 8 on the left.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), ME);
		// The deal fetch returns the base deal with an activity priced 100 added.
		backend.respond("GET", "deals/55", "{\"data\":" + DEAL.replace("\"status\":30",
				"\"status\":30,\"activity\":{\"id\":9,\"price\":100}") + "}");
		// His message, then mine, so openChat waits for exactly two rows.
		backend.respond("GET", MESSAGES, "{\"data\":["
				+ "{\"id\":1,\"type\":1,\"content\":\"你好\",\"user_id\":8,\"conversation_id\":3,\"created_at\":\"2015-03-02 14:06:00\"},"
				+ "{\"id\":2,\"type\":1,\"content\":\"在吗\",\"user_id\":7,\"conversation_id\":3,\"created_at\":\"2015-03-02 14:07:00\"}]}");
		// Default send answer: the stored message with id 20, which sendsTextWithAnEmote expects
		// on the new row.
		backend.respond("POST", MESSAGES, "{\"data\":{\"id\":20,\"type\":1,\"user_id\":7,\"conversation_id\":3,"
				+ "\"created_at\":\"2015-03-02 14:08:00\"}}");
	}

	/** Opens the chat with the Intent that the deals tab builds through JumpUtil, and waits for the messages. */
	private void openChat() throws Exception {
		// This bare activity only captures the Intent that JumpUtil starts; the other party passed
		// in is the employer, him.
		Activity deals = Robolectric.buildActivity(Activity.class).setup().get();
		RentDealModel deal = RentDealModelParserUtil.parse(new JSONObject(DEAL));
		JumpUtil.jumpToChatActivity(deals, deal.employer, deal, deal.conversation.id);
		Intent intent = shadowOf(deals).getNextStartedActivity();
		// Built from the captured Intent, the chat gets exactly the extras the deals tab would
		// send.
		chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		list = (ListView) chat.findViewById(R.id.activity_chat_list);
		bar = (ChatComponentView) chat.findViewById(R.id.activity_chat_root_ly);
		waitForRows(2);
	}

	/** Taps 确认完成, rates each bar 4 on the completion screen it opens and hands that screen's result back to the chat. */
	private Intent confirmCompletionRatedFour(TextView progress) {
		progress.performClick();
		Intent complete = shadowOf(chat).getNextStartedActivity();
		CompleteRentOrderActivity rating = Robolectric.buildActivity(CompleteRentOrderActivity.class, complete).setup().get();
		for (int bar : new int[] { R.id.activity_complete_rent_order_ontime_rating_bar,
				R.id.activity_complete_rent_order_deportment_rating_bar, R.id.activity_complete_rent_order_onverdation_bar }) {
			((android.widget.RatingBar) rating.findViewById(bar)).setRating(4);
		}
		rating.findViewById(R.id.activity_complete_rent_order_ensure_btn).performClick();
		// Hands the rating screen's result code and Intent to the chat, which moves the progress
		// button on.
		shadowOf(chat).receiveResult(complete, shadowOf(rating).getResultCode(), shadowOf(rating).getResultIntent());
		return complete;
	}

	private void waitForRows(final int count) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter stays null until the first page arrives, so it is checked before
				// counting.
				return list.getAdapter() != null && rows().getCount() == count;
			}
		});
	}

	/** The last row, once the server has answered its sending (sendStatus 0) or refused it (-1). */
	private ConversationModel lastRowSent(final int count) throws Exception {
		waitForRows(count);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				Integer status = ((ConversationModel) rows().getItem(count - 1)).sendStatus;
				// Status 1 means the message is still sending, so the wait ends only on 0 (sent)
				// or -1 (failed); null also keeps it waiting.
				return status != null && status != 1;
			}
		});
		return (ConversationModel) rows().getItem(count - 1);
	}

	/** The chat's own adapter, under ChatListView's loading header. */
	private ListAdapter rows() {
		// Unwrapping skips the loading header, so position 0 is the first message and not the
		// header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private String rowText(int position, int textId) {
		View row = rows().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	@Test
	public void openingFromDealsShowsTheConversation() throws Exception {
		openChat();
		assertEquals("你好", rowText(0, R.id.module_chat_list_item_left_txt_content));
		assertEquals("在吗", rowText(1, R.id.module_chat_list_item_right_txt_content));
		// The first page is requested with reverse=true.
		assertEquals("reverse=true", true, backend.last("GET", MESSAGES).query.contains("reverse=true"));
		// a first chat with him shows the dating tips after a second
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Intent tips = shadowOf(chat).getNextStartedActivity();
		assertEquals(DateTipsActivity.class.getName(), tips.getComponent().getClassName());
		Robolectric.buildActivity(DateTipsActivity.class, tips).setup();
		// the deal came without its activity: the chat fetched it and shows the progress button
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) chat.findViewById(R.id.activity_chat_liucheng_main_btn)).getText().length() > 0;
			}
		});
	}

	@Test
	public void loadsEarlierMessagesAtTheTop() throws Exception {
		openChat();
		// Replaces the messages answer with one older message, so the next fetch returns only that
		// message.
		backend.respond("GET", MESSAGES, "{\"data\":[{\"id\":0,\"type\":1,\"content\":\"早上好\",\"user_id\":8,"
				+ "\"conversation_id\":3,\"created_at\":\"2015-03-01 09:00:00\"}]}");
		// the list comes to rest at its top
		((ChatListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

		// The older message is put in front, which pushes mine to position 2.
		waitForRows(3);
		assertEquals("早上好", rowText(0, R.id.module_chat_list_item_left_txt_content));
		assertEquals("在吗", rowText(2, R.id.module_chat_list_item_right_txt_content));
		String query = backend.last("GET", MESSAGES).query;
		// The second page is requested with page_id=1 and a page_time on 2015-03-02, the day of
		// the messages shown.
		assertTrue(query, query.contains("page_id=1") && query.contains("page_time=2015-03-02"));
	}

	@Test
	public void sendsTextWithAnEmote() throws Exception {
		openChat();
		bar.mBottomSendEdit.setText("晚上见");
		bar.mBottomSendEdit.setSelection(3); // the cursor after the typed text
		bar.emojiBtn.performClick();
		// instantiateItem builds page 0 of the emote pager directly, so its grid can be clicked
		// without laying out the pager.
		GridView page = (GridView) bar.emojiPager.getAdapter().instantiateItem(bar.emojiPager, 0);
		page.performItemClick(null, 0, 0);
		String emote = RentApplication.emoteList.get(0);
		assertEquals("晚上见" + emote, bar.mBottomSendEdit.getText().toString());

		bar.mBottomSendBtn.performClick();

		// The input is cleared at once, before the server answers.
		assertEquals("", bar.mBottomSendEdit.getText().toString());
		ConversationModel row = lastRowSent(3);
		assertEquals(Integer.valueOf(0), row.sendStatus);
		// The row takes the id from the send answer, 20.
		assertEquals(Integer.valueOf(20), row.id);
		assertEquals("晚上见" + emote, rowText(2, R.id.module_chat_list_item_right_txt_content));
		JSONObject body = new JSONObject(backend.last("POST", MESSAGES).body);
		// Type 1 is a text message; the content goes out with the emote text unchanged.
		assertEquals(1, body.getInt("type"));
		assertEquals("晚上见" + emote, body.getString("content"));
	}

	@Test
	public void anEmoteTappedMidTextGoesInAtTheCursorWithTheCursorAfterIt() throws Exception {
		openChat();
		bar.mBottomSendEdit.setText("晚上见");
		// Puts the cursor between 上 and 见.
		bar.mBottomSendEdit.setSelection(2);
		bar.emojiBtn.performClick();
		GridView page = (GridView) bar.emojiPager.getAdapter().instantiateItem(bar.emojiPager, 0);
		page.performItemClick(null, 0, 0);
		String emote = RentApplication.emoteList.get(0);
		assertEquals("晚上" + emote + "见", bar.mBottomSendEdit.getText().toString());
		// The cursor ends after the emote: for an emote k characters long, that is 2 + k.
		assertEquals(2 + emote.length(), bar.mBottomSendEdit.getSelectionStart());
	}

	@Test
	public void tappingABlankCellOfTheEmotePanelTypesNothing() throws Exception {
		openChat();
		bar.mBottomSendEdit.setText("晚上见");
		bar.emojiBtn.performClick();
		GridView page = (GridView) bar.emojiPager.getAdapter().instantiateItem(bar.emojiPager, 0);
		// Position emoteList.size() is one past the last emote, so it holds no emote and the input
		// stays as typed.
		page.performItemClick(null, RentApplication.emoteList.size(), 0);
		assertEquals("晚上见", bar.mBottomSendEdit.getText().toString());
	}

	@Test
	public void aTextSentWithoutTheMessageInTheAnswerIsMarkedSent() throws Exception {
		// An empty object answer carries no message, but the row must still reach status 0.
		backend.respond("POST", MESSAGES, "{}");
		openChat();
		bar.mBottomSendEdit.setText("晚上见");
		bar.mBottomSendBtn.performClick();
		assertEquals(Integer.valueOf(0), lastRowSent(3).sendStatus);
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		openChat();
		bar.mBottomSendEdit.setText("   ");
		bar.mBottomSendBtn.performClick();
		// A real sleep followed by idling gives any posted send time to run before the test checks
		// that nothing went out.
		SystemClock.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, rows().getCount());
		// last gives null when no request was recorded for that method and path.
		assertNull(backend.last("POST", MESSAGES));
	}

	/** Picks a picture in the gallery through the "+" panel. */
	private void pickPhoto() throws Exception {
		File picture = new File(chat.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		bar.mPlusBtn.performClick();
		bar.sendPicLayout.performClick();
		// The gallery pick is started for a result; the picture file's Uri is handed back as the
		// chosen data.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void sendsAPhotoFromTheGallery() throws Exception {
		// The licence gives file key 321 and an upload address on the rule's own server, with a
		// policy parameter; images then gives image id 44.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"321\","
				+ "\"upload_url\":\"${base}upyun/chat\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "images", "{\"data\":{\"id\":44}}");
		openChat();
		pickPhoto();

		assertEquals(Integer.valueOf(0), lastRowSent(3).sendStatus);
		// Upload with the licence's params, then an image record with upload_id=321, then a type 2
		// message with image_id 44.
		assertTrue(backend.last("POST", "upyun/chat").body.contains("policy"));
		assertTrue(backend.last("POST", "images").body.contains("upload_id=321"));
		JSONObject body = new JSONObject(backend.last("POST", MESSAGES).body);
		assertEquals(2, body.getInt("type"));
		assertEquals(44, body.getInt("image_id"));
	}

	@Test
	public void aPhotoWhoseUploadFailsIsMarkedFailed() throws Exception {
		// no upload licence: the upload gives no file key
		openChat();
		pickPhoto();

		// The row ends as failed, and no message is posted.
		assertEquals(Integer.valueOf(-1), lastRowSent(3).sendStatus);
		assertNull(backend.last("POST", MESSAGES));
	}

	@Test
	public void recordsAndSendsAVoiceMessage() throws Exception {
		// Licence key 322 with no params; audios gives id 45.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"322\","
				+ "\"upload_url\":\"${base}upyun/chat\",\"params\":{}}}");
		backend.respond("POST", "audios", "{\"data\":{\"id\":45}}");
		openChat();
		bar.audioBtn.performClick();
		// The audio button swaps the text input for the hold-to-talk button.
		assertEquals(View.VISIBLE, bar.sendAudioBtn.getVisibility());

		long down = SystemClock.uptimeMillis();
		bar.sendAudioBtn.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// About 2.6 seconds of real time pass while the main looper is idled every 50 ms, so
		// timers the recording posts keep running.
		long end = System.currentTimeMillis() + 2600;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The release, 2600 ms after the press, ends the recording and starts its upload.
		bar.sendAudioBtn.dispatchTouchEvent(MotionEvent.obtain(down, down + 2600, MotionEvent.ACTION_UP, 10, 10, 0));

		assertEquals(Integer.valueOf(0), lastRowSent(3).sendStatus);
		String audio = backend.last("POST", "audios").body;
		// The audio record carries the upload key and type=2; the message is type 3 with audio_id
		// 45.
		assertTrue(audio, audio.contains("upload_id=322") && audio.contains("type=2"));
		JSONObject body = new JSONObject(backend.last("POST", MESSAGES).body);
		assertEquals(3, body.getInt("type"));
		assertEquals(45, body.getInt("audio_id"));
	}

	@Test
	public void complainsAboutAndBlocksTheUserFromTheMenu() throws Exception {
		backend.respond("POST", "ban-users", "{}");
		openChat();
		// The right title image opens an options dialog, and its second option starts the
		// complaint screen with feedbackType 2.
		BackendRule.touch(chat.findViewById(R.id.module_activity_title_image_right));
		pickInLatestDialog(1);
		Intent complaint = shadowOf(chat).getNextStartedActivity();
		assertEquals(FeedbackDetailActivity.class.getName(), complaint.getComponent().getClassName());
		assertEquals(2, complaint.getIntExtra("feedbackType", 0));

		// The right title button opens a second dialog. Its third option, then the first option of
		// the dialog that follows, sends the ban.
		chat.findViewById(R.id.module_activity_title_button_right_layout).performClick();
		pickInLatestDialog(2);
		pickInLatestDialog(0);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(chat.getString(R.string.ban_success), ShadowToast.getTextOfLatestToast());
		// target_id is his id, 8.
		assertEquals("8", new JSONObject(backend.last("POST", "ban-users").body).getString("target_id"));
	}

	@Test
	public void importsAndRemovesAStickerPackFromTheEmojiPanel() throws Exception {
		// Builds the pack archive in memory: pack.json describing pack 5 with one emotion, plus
		// its icon under emotions/.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("pack.json"));
		out.write(("{\"id\":5,\"name\":\"喵\",\"icon_fname\":\"icon.png\",\"emotions\":"
				+ "[{\"id\":51,\"fname\":\"a.gif\",\"name\":\"喵喵\"}]}").getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("emotions/icon.png"));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The archive is served as bytes at the download_url that emotion-collections lists.
		backend.respondBytes("GET", "packs/5.zip", zip.toByteArray());
		backend.respond("GET", "emotion-collections", "{\"data\":[{\"id\":5,\"name\":\"喵\",\"desc\":\"猫咪\","
				+ "\"icon_fname\":\"icon.png\",\"preview_fname\":\"p.png\",\"download_url\":\"${base}packs/5.zip\"}]}");
		openChat();
		bar.emojiBtn.performClick();
		// Tab count before the import, for comparison.
		int tabs = bar.choiceEmotionLayout.getChildCount();
		bar.addEmotionV.performClick();
		Intent manage = shadowOf(chat).getNextStartedActivityForResult().intent;

		DyEmotionManageActivity packs = Robolectric.buildActivity(DyEmotionManageActivity.class, manage).setup().get();
		final ListView packList = (ListView) packs.findViewById(R.id.activity_dy_emotion_manage_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return packList.getAdapter().getCount() == 1;
			}
		});
		// The row's option button imports a pack that is not yet present.
		packList.getAdapter().getView(0, null, packList)
				.findViewById(R.id.module_dynamic_emotion_manage_list_item_option_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(packs.getString(R.string.emotion_import_success), ShadowToast.getTextOfLatestToast());
		// the chat's emoji panel got the pack's tab (its icon and a divider)
		assertEquals(tabs + 2, bar.choiceEmotionLayout.getChildCount());

		// removing it again: the row now offers deletion
		ShadowToast.reset();
		// The row is built again, because after the import its button offers deletion.
		packList.getAdapter().getView(0, null, packList)
				.findViewById(R.id.module_dynamic_emotion_manage_list_item_option_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(packs.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// Removing the pack takes its tab and divider back out.
		assertEquals(tabs, bar.choiceEmotionLayout.getChildCount());
	}

	@Test
	public void sendsTheLocationAndOpensItsRowInTheMap() throws Exception {
		// Location record 61; the send answer is a type 6 message holding that location.
		backend.respond("POST", "locations", "{\"data\":{\"id\":61}}");
		backend.respond("POST", MESSAGES, "{\"data\":{\"id\":21,\"type\":6,\"user_id\":7,\"conversation_id\":3,"
				+ "\"created_at\":\"2015-03-02 14:08:00\",\"object\":{\"id\":61,\"lat\":39.9,\"lng\":116.4}}}");
		openChat();
		bar.mPlusBtn.performClick();
		bar.sendGeoLayout.performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// simulateLocation delivers the GPS fix to the chat's location manager, which answers the
		// location request started from the + panel.
		shadowOf((LocationManager) chat.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		assertEquals(Integer.valueOf(0), lastRowSent(3).sendStatus);
		String location = backend.last("POST", "locations").body;
		// The fix goes out as lat and lng on the location record, and the message then carries
		// location_id 61.
		assertTrue(location, location.contains("lat=39.9") && location.contains("lng=116.4"));
		JSONObject body = new JSONObject(backend.last("POST", MESSAGES).body);
		assertEquals(61, body.getInt("location_id"));

		// Tapping the sent location's image opens the map screen, which shows the row's
		// coordinates.
		rows().getView(2, null, list).findViewById(R.id.module_chat_list_item_right_img_content).performClick();
		Intent map = shadowOf(chat).getNextStartedActivity();
		assertEquals(AMapViewActivity.class.getName(), map.getComponent().getClassName());
		AMapViewActivity mapView = Robolectric.buildActivity(AMapViewActivity.class, map).setup().get();
		String shown = ((TextView) mapView.findViewById(R.id.activity_amap_view_location_tv)).getText().toString();
		assertTrue(shown, shown.contains("39.9") && shown.contains("116.4"));
	}

	@Test
	public void paysAndCompletesTheDealFromTheChat() throws Exception {
		backend.respond("POST", "trust-orders", "{\"data\":{\"id\":77}}");
		backend.respond("PUT", "deals/55", "{}");
		// I hired him: he is the employee and the deal waits for my payment
		RentDealModel deal = RentDealModelParserUtil.parse(new JSONObject(DEAL.replace("\"employee\":" + ME, "\"employee\":" + HIM)
				.replace("\"employer\":" + HIM, "\"employer\":" + ME).replace("\"status\":30", "\"status\":30,\"activity\":{\"id\":9,\"price\":100}")));
		Activity deals = Robolectric.buildActivity(Activity.class).setup().get();
		// Opens the chat with him, now the employee, as the other party and conversation 3 passed
		// directly.
		JumpUtil.jumpToChatActivity(deals, deal.employee, deal, 3);
		chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(deals).getNextStartedActivity()).setup().get();
		final TextView progress = (TextView) chat.findViewById(R.id.activity_chat_liucheng_main_btn);
		// With status 30 and me as employer, the button reads 立即支付 straight away.
		assertEquals("立即支付", progress.getText().toString());

		progress.performClick();
		// Paying first posts a trust order; the pay screen starts only once its answer, id 77,
		// arrives.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(chat).peekNextStartedActivity() != null;
			}
		});
		Intent pay = shadowOf(chat).getNextStartedActivity();
		assertEquals(PayTypeChoiceActivity.class.getName(), pay.getComponent().getClassName());
		// payOrder is JSON array text whose first entry is the trust order.
		assertEquals(77, new org.json.JSONArray(pay.getStringExtra("payOrder")).getJSONObject(0).getInt("id"));
		// A successful payment result turns the button to 确认完成.
		shadowOf(chat).receiveResult(pay, Activity.RESULT_OK, new Intent());
		assertEquals("确认完成", progress.getText().toString());

		Intent complete = confirmCompletionRatedFour(progress);
		// The completion screen receives the deal id, 55.
		assertEquals(55, complete.getIntExtra("intentKeyDealId", 0));
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getText().toString().equals("等待对方确认");
			}
		});
		String put = backend.last("PUT", "deals/55").body;
		// The employer's completion sends status=11 together with a time_point.
		assertTrue(put, put.contains("status=11") && put.contains("time_point"));
	}

	@Test
	public void theEmployeeCompletesAPaidDealAsEmployeeDone() throws Exception {
		// he hired me: I am the employee and the deal is paid
		backend.respond("GET", "deals/55", "{\"data\":" + DEAL.replace("\"status\":30", "\"status\":50") + "}");
		backend.respond("PUT", "deals/55", "{}");
		openChat();
		final TextView progress = (TextView) chat.findViewById(R.id.activity_chat_liucheng_main_btn);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getText().toString().equals("确认完成");
			}
		});

		confirmCompletionRatedFour(progress);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("PUT", "deals/55") != null;
			}
		});

		String put = backend.last("PUT", "deals/55").body;
		// The employee's completion sends status=12, where the employer's sends 11.
		assertTrue(put, put.contains("status=12"));
	}

	@Test
	public void aPaymentNoticeOpensThePayDetailsWithTheDealsTotal() throws Exception {
		backend.respond("GET", "deals/55", "{\"data\":" + DEAL.replace("\"status\":30",
				"\"status\":30,\"activity\":{\"id\":9,\"price\":80,\"duration\":2}") + "}");
		// The second message is a type 8 notice whose object points at trust order 77.
		backend.respond("GET", MESSAGES, "{\"data\":["
				+ "{\"id\":1,\"type\":1,\"content\":\"你好\",\"user_id\":8,\"conversation_id\":3,\"created_at\":\"2015-03-02 14:06:00\"},"
				+ "{\"id\":2,\"type\":8,\"user_id\":8,\"conversation_id\":3,\"created_at\":\"2015-03-02 14:07:00\","
				+ "\"object\":{\"id\":4,\"title\":\"对方已付款\",\"object_type\":\"TrustOrder\",\"object_id\":77}}]}");
		openChat();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) chat.findViewById(R.id.activity_chat_liucheng_main_btn)).getText().length() > 0;
			}
		});
		// Position 1 is the notice row; its pay info area opens the details screen.
		rows().getView(1, null, list).findViewById(R.id.module_chat_list_item_pay_info_ly).performClick();
		Intent details = shadowOf(chat).getNextStartedActivity();
		assertEquals(PayInfoDetailActivity.class.getName(), details.getComponent().getClassName());
		PayInfoDetailActivity screen = Robolectric.buildActivity(PayInfoDetailActivity.class, details).setup().get();
		// 80 an hour for 2 hours
		assertEquals("金额：160元", ((TextView) screen.findViewById(R.id.activity_pay_info_detail_amount_tv)).getText().toString());
	}

	private void pickInLatestDialog(int position) {
		// Idles first so the dialog that the last action posted is showing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = (ListView) dialog.findViewById(R.id.options_dialog_listview);
		// Clicks the item through the ListView with a freshly built row view; the idle afterwards
		// lets the click's effects, such as the next dialog, appear.
		options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
