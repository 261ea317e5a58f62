/*
 * Opens another user's profile in UserTimeLineActivity and exercises its actions against canned
 * BackendRule answers. setUp signs in user 7 with 500 coins, answers the relationship request, and
 * opens user 11. open serves a single combined-requests answer whose entries are each wrapped by
 * entry, then waits until both the detail and relationship models are filled. Tests use that
 * profile or reopen it with changed entries, drive the options dialogs through clickDialogItem,
 * and check the requests sent and the screens started.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.UserModel;

import java.time.Duration;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Another user's profile, opened from a home row with the row's UserModel as "postModel".
 */
@RunWith(RobolectricTestRunner.class)
public class UserTimeLineActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The default profile from setUp has empty QA, verification and interest lists. Tests that
	 * need other entries open their own page.
	 */
	UserTimeLineActivity profile;

	/**
	 * Wraps data as one sub-answer of the combined request with status 200 and an empty meta, e.g.
	 * entry("[]") gives {"status":200,"body":{"data":[],"meta":{}}}.
	 */
	private static String entry(String data) {
		return "{\"status\":200,\"body\":{\"data\":" + data + ",\"meta\":{}}}";
	}

	/**
	 * Tests build variants of this user with String.replace, so the exact substrings they replace,
	 * such as "video_verify":0 and "level":1, must stay in this text.
	 */
	static final String USER = "{\"id\":11,\"nick\":\"小美\",\"gender\":2,\"age\":22,\"level\":1,\"mobile\":\"138\",\"active_at\":100,"
			+ "\"id_verify\":0,\"vip\":0,\"rich\":0,\"video_verify\":0,\"deal_count\":3,\"praise_rate\":90}";

	@Before
	public void setUp() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"我\",\"gender\":1,\"level\":1,\"coins\":500}");
		// The relationship answer is registered before open, because open waits for mRelModel to
		// be filled.
		backend.respond("POST", "rel/detail.json", "{\"rel\":{\"deal_status\":0}}");
		profile = open(USER, "[]", "[]", "[]");
	}

	/** Serves the profile's combined request with these entries and opens it as a home row does. */
	private UserTimeLineActivity open(String user, String qa, String verifies, String interests) throws Exception {
		serveProfile(user, qa, verifies, interests);
		// Only id, name and gender are set on the row. Everything else shown comes from the
		// combined answer.
		UserModel row = new UserModel();
		row.userId = 11;
		row.name = "小美";
		row.gender = co.tormefen.rent.pojo.enums.EGender.FEMALE;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTimeLineActivity.class);
		intent.putExtra("postModel", row);
		final UserTimeLineActivity activity = Robolectric.buildActivity(UserTimeLineActivity.class, intent).setup().get();
		// The detail and relationship models come from separate requests, so the wait covers both
		// before any test acts on the page.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.userDetailModel != null && activity.mRelModel != null;
			}
		});
		return activity;
	}

	/**
	 * Replaces the combined-requests answer. Calling it while a page is open changes what that
	 * page's next reload receives, which the video purchase test relies on.
	 */
	private void serveProfile(String user, String qa, String verifies, String interests) {
		backend.respond("POST", "combined-requests", "{\"data\":{"
				+ "\"user\":" + entry(user)
				+ ",\"photos\":" + entry("[{\"id\":30,\"fname\":\"a.jpg\"},{\"id\":31,\"fname\":\"b.jpg\"}]")
				+ ",\"activitys\":" + entry("[{\"id\":55,\"price\":100,\"content_id\":1,\"rent_type\":2,\"duration\":2,"
						+ "\"start_at\":\"2030-01-02 19:00:00\",\"poi\":{\"name\":\"星巴克\"}}]")
				+ ",\"evaluations\":" + entry("[{\"id\":1,\"look_point\":5,\"talk_point\":5,\"time_point\":5,\"content\":\"准时\","
						+ "\"created_at\":\"2030-01-01 10:00:00\",\"user\":{\"id\":12,\"nick\":\"小丽\"}}]")
				+ ",\"qa\":" + entry(qa) + ",\"verifies\":" + entry(verifies) + ",\"interests\":" + entry(interests) + "}}");
	}

	/**
	 * Clicks a row of the newest options dialog through a freshly built adapter view, then idles
	 * the main looper so the click's effects run before returning.
	 */
	private static Dialog clickDialogItem(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.options_dialog_listview);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String latestDialogTitle() {
		// the loading dialog shown while the number is fetched has no title
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_title_tv);
		// An empty string stands in for a missing title, so waits can poll this while a title-less
		// dialog is on top.
		return title == null ? "" : title.getText().toString();
	}

	@Test
	public void theProfileFillsItsThreeTabs() throws Exception {
		// The combined body is URL-encoded, so it is decoded before searching for the users/11 and
		// photos?user_id=11 sub-paths.
		String request = java.net.URLDecoder.decode(backend.last("POST", "combined-requests").body, "UTF-8");
		assertTrue(request, request.contains("users/11") && request.contains("photos?user_id=11"));
		ViewPager pager = (ViewPager) profile.findViewById(R.id.user_home_three_tab_view_viewpager);
		assertEquals(3, pager.getAdapter().getCount());

		// The tab clicks move the pager: photos is page 1 showing the two served photos, and dates
		// is page 2 with at least the one served activity.
		profile.findViewById(R.id.user_home_three_tab_view_photo_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		GridView photos = (GridView) profile.findViewById(R.id.user_photo_page_gridview);
		assertEquals(2, photos.getAdapter().getCount());

		profile.findViewById(R.id.user_home_three_tab_view_dates_layout).performClick();
		assertEquals(2, pager.getCurrentItem());
		ListView dates = (ListView) profile.findViewById(R.id.user_dates_page_listview);
		assertTrue(dates.getAdapter().getCount() >= 1);
	}

	@Test
	public void thePhoneNumberIsShownAfterThePaidPrompt() throws Exception {
		// The purchase answer carries the number, which must become the title of a later dialog.
		backend.respond("POST", "store/getmp.json", "{\"asset\":{\"mp\":\"13800000000\"}}");
		profile.findViewById(R.id.user_home_three_tab_view_more_tv).performClick();
		// The more button opens an options dialog, and idling lets it appear before its item is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		clickDialogItem(1); // 查看手机
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialogTitle().contains("金币");
			}
		});
		// The confirmation states the 198-coin price before any purchase request is sent.
		assertEquals("您需支付198金币查看对方手机号", latestDialogTitle());
		clickDialogItem(0); // 是

		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "13800000000".equals(latestDialogTitle());
			}
		});
		// The number is bought for the profile's user id 11.
		assertEquals("11", new JSONObject(backend.last("POST", "store/getmp.json").body).get("uid").toString());
	}

	@Test
	public void aProfileAnswerWithoutDataLeavesThePageOpen() throws Exception {
		// The answer has no data key. The test requires only that the progress bar is hidden and
		// that the request names user 12.
		backend.respond("POST", "combined-requests", "{}");
		UserModel row = new UserModel();
		row.userId = 12;
		row.gender = co.tormefen.rent.pojo.enums.EGender.FEMALE;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTimeLineActivity.class).putExtra("postModel", row);
		final UserTimeLineActivity page = Robolectric.buildActivity(UserTimeLineActivity.class, intent).setup().get();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.loadingPB.getVisibility() == View.GONE;
			}
		});
		assertTrue(backend.last("POST", "combined-requests").body.contains("12"));
	}

	@Test
	public void moreEvaluationsListsTheUsersEvaluations() throws Exception {
		// Two evaluations are served, so the list on the next screen must reach exactly two rows.
		backend.respond("GET", "evaluations", "{\"data\":[{\"id\":1,\"look_point\":5,\"talk_point\":4,\"time_point\":5,\"content\":\"准时\","
				+ "\"created_at\":\"2030-01-01 10:00:00\",\"user\":{\"id\":12,\"nick\":\"小丽\"}},"
				+ "{\"id\":2,\"look_point\":3,\"talk_point\":4,\"time_point\":5,\"content\":\"有趣\",\"created_at\":\"2030-01-02 10:00:00\",\"user\":{\"id\":13,\"nick\":\"小红\"}}]}");
		profile.findViewById(R.id.user_stuff_page_evaluate_more_btn).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		MoreEvaluateActivity more = Robolectric.buildActivity(MoreEvaluateActivity.class, intent).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.activity_more_evaluate_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// The full evaluation list is fetched with target_id 11, the profile's user.
		assertTrue(backend.last("GET", "evaluations").query.contains("target_id=11"));
	}

	@Test
	public void theVoiceIntroPlaysToTheEnd() throws Exception {
		String url = "http://cdn.app-media.example/audios/v.amr";
		// The audio URL is mapped to a cached local path, and a 1000 ms clip is registered for it,
		// so the shadow MediaPlayer has something to play.
		ContentsPreference.getInstance(RuntimeEnvironment.getApplication()).setNetFileLocalPath(url, "/cache/v.amr");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The user JSON gains audio_fname v.amr and a one-second duration, inserted right after
		// "level":1,.
		UserTimeLineActivity voiced = open(USER.replace("\"level\":1,", "\"level\":1,\"audio_fname\":\"v.amr\",\"audio_duration\":1,"), "[]", "[]", "[]");
		ImageView play = (ImageView) voiced.findViewById(R.id.user_stuff_page_audio_oval_play_img);
		ProgressBar progress = (ProgressBar) voiced.findViewById(R.id.user_stuff_page_audio_progressbar);

		play.performClick();
		// The play icon's current drawable is kept as a view tag; stop_btn means the clip is
		// playing.
		assertEquals(R.drawable.stop_btn, play.getTag(R.id.playImageViewSrcKey));
		// After 500 ms of the 1000 ms clip the progress bar has moved. After another 1000 ms
		// playback has ended and the icon is back to play_audio_btn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(progress.getProgress() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(R.drawable.play_audio_btn, play.getTag(R.id.playImageViewSrcKey));
	}

	@Test
	public void theVerificationVideoIsBoughtThenPlays() throws Exception {
		// The user is marked video-verified, but the first verification entry has no video_fname.
		// So the tap fetches a tip and shows it as a confirmation dialog.
		String verified = USER.replace("\"video_verify\":0", "\"video_verify\":1");
		UserTimeLineActivity page = open(verified, "[]", "[{\"type\":1,\"status\":1}]", "[]");
		backend.respond("POST", "app/tip.json", "{\"tip\":\"您需支付50金币查看认证视频\"}");
		backend.respond("POST", "store/video-verify-asset.json", "{}");
		page.findViewById(R.id.user_stuff_page_video_play_layout).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.findViewById(R.id.options_dialog_title_tv) != null && latestDialogTitle().contains("视频");
			}
		});
		// The tip request is sent with type 10.
		assertEquals("10", new JSONObject(backend.last("POST", "app/tip.json").body).get("type").toString());
		// The combined answer is swapped before confirming, so the reload after the purchase
		// brings the verification with video_fname v.mp4.
		serveProfile(verified, "[]", "[{\"type\":1,\"status\":1,\"video_fname\":\"v.mp4\"}]", "[]");
		clickDialogItem(0); // 是
		final UserTimeLineActivity bought = page;
		// The refreshed videoVerify, now carrying video_fname, shows the page reloaded the profile
		// after the purchase.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bought.userDetailModel.videoVerify != null && bought.userDetailModel.videoVerify.video_fname != null;
			}
		});
		assertEquals("11", new JSONObject(backend.last("POST", "store/video-verify-asset.json").body).get("uid").toString());

		// Once a video file is known, the same tap starts an ACTION_VIEW intent on the video URL
		// instead of opening the purchase dialog.
		page.findViewById(R.id.user_stuff_page_video_play_layout).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://cdn.app-media.example/videos/v.mp4", view.getDataString());
	}

	@Test
	public void theEmptyVoiceAndVideoSectionsInviteTheUser() throws Exception {
		// Tapping an empty voice or video section sends an invite for uid 11 and hides the tapped
		// layout. Voice is sent as type 3 and video as type 2.
		backend.respond("POST", "account/profile/invite.json", "{}");
		final View voice = profile.findViewById(R.id.user_stuff_page_record_voice_click_layout);
		voice.performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return voice.getVisibility() == View.INVISIBLE;
			}
		});
		JSONObject sent = new JSONObject(backend.last("POST", "account/profile/invite.json").body);
		assertEquals("11 3", sent.get("uid") + " " + sent.get("type"));

		final View video = profile.findViewById(R.id.user_stuff_page_record_video_click_layout);
		video.performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return video.getVisibility() == View.INVISIBLE;
			}
		});
		assertEquals("2", new JSONObject(backend.last("POST", "account/profile/invite.json").body).get("type").toString());
	}

	@Test
	public void reportingTheUserSendsTheReason() throws Exception {
		backend.respond("POST", "feedbacks", "{}");
		// The title's right button opens the report options. Item 2 is sent as reason_id 3 with
		// type 1 against target User 11.
		profile.findViewById(R.id.module_activity_title_button_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickDialogItem(2);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "feedbacks") != null;
			}
		});
		JSONObject sent = new JSONObject(backend.last("POST", "feedbacks").body);
		assertEquals("1 3 User 11", sent.get("type") + " " + sent.get("reason_id") + " " + sent.get("target_type") + " " + sent.get("target_id"));
	}

	@Test
	public void allAnswersOpenTheUsersQAList() throws Exception {
		// One question answered by user 11, given both to the profile and to the list screen it
		// opens.
		String qa = "[{\"id\":1,\"title\":\"喜欢旅行吗\",\"options\":[{\"id\":1,\"title\":\"喜欢\"}],\"answers\":[{\"user_id\":11,\"option_id\":1}]}]";
		UserTimeLineActivity page = open(USER, qa, "[]", "[]");
		backend.respond("GET", "qa-questions", "{\"data\":" + qa + "}");
		page.findViewById(R.id.user_stuff_page_qa_enter_tv).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		QAListActivity list = Robolectric.buildActivity(QAListActivity.class, intent).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.activity_qa_list_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 1;
			}
		});
		assertTrue(backend.last("GET", "qa-questions").query.contains("user_id=11"));
	}

	@Test
	public void theUsersQAListShowsAnAnswerOnlyToAViewerWhoAnsweredToo() throws Exception {
		backend.respond("GET", "qa-questions", "{\"data\":["
				+ "{\"id\":1,\"title\":\"喜欢旅行吗\",\"options\":[{\"id\":1,\"title\":\"喜欢\"}],\"answers\":[{\"user_id\":11,\"option_id\":1}]},"
				+ "{\"id\":2,\"title\":\"喜欢猫吗\",\"options\":[{\"id\":3,\"title\":\"喜欢\"},{\"id\":4,\"title\":\"不喜欢\"}],"
				+ "\"answers\":[{\"user_id\":11,\"option_id\":4},{\"user_id\":7,\"option_id\":3}]}]}");
		// whoseQuestionUID 11 lists user 11's questions while the viewer is signed in as user 7.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAListActivity.class).putExtra("whoseQuestionUID", 11);
		QAListActivity list = Robolectric.buildActivity(QAListActivity.class, intent).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.activity_qa_list_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		// Question 1 has no answer from user 7, so user 11's choice stays behind the placeholder.
		// Question 2 has user 7's answer, so user 11's option 4 is shown by its title.
		assertEquals("回答后可查看", answerOf(rows, 0));
		assertEquals("不喜欢", answerOf(rows, 1));
	}

	private static String answerOf(ListView rows, int position) {
		// Builds a fresh row view for the position and reads the answer text from it.
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.qa_list_item_answer_tv)).getText().toString();
	}

	@Test
	public void anInterestChosenFromTheEmptySectionIsAddedInItsDetail() throws Exception {
		backend.respond("GET", "interesting-subjects", "{\"data\":[{\"id\":\"4\",\"type\":\"2\",\"title\":\"爵士\",\"interested\":0},"
				+ "{\"id\":\"5\",\"type\":\"2\",\"title\":\"摇滚\",\"interested\":0}]}");
		backend.respond("PUT", "users/7/interested-subjects/5", "{}");
		profile.findViewById(R.id.user_stuff_page_see_more_interests_tv).performClick();
		final ChoiceInterestActivity choice = Robolectric.buildActivity(ChoiceInterestActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		final ListView music = (ListView) choice.findViewById(R.id.module_interest_subject_page_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are subtracted so the count is compared against the two
				// served subjects only.
				return music.getAdapter().getCount() - music.getHeaderViewsCount() - music.getFooterViewsCount() == 2;
			}
		});
		// Adapter positions count headers first, so this row is the second subject, id 5.
		int row = music.getHeaderViewsCount() + 1;
		music.performItemClick(music.getAdapter().getView(row, null, music), row, row);
		ShadowActivity.IntentForResult opened = shadowOf(choice).getNextStartedActivityForResult();
		// The detail screen is started for a result under request code 1706. The result is
		// delivered back with that same intent below.
		assertEquals(1706, opened.requestCode);

		final InterestDetailActivity detail = Robolectric.buildActivity(InterestDetailActivity.class, opened.intent).setup().get();
		detail.findViewById(R.id.activity_interest_detail_interest_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).getResultCode() == android.app.Activity.RESULT_OK;
			}
		});
		// The interest button sends interested 1 for user 7 and subject 5 before setting
		// RESULT_OK.
		assertEquals("1", new JSONObject(backend.last("PUT", "users/7/interested-subjects/5").body).get("interested").toString());
		// Delivering the detail's result to the choice screen must update the listed item in place
		// to interested 1.
		shadowOf(choice).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		InterestSubjectModel chosen = (InterestSubjectModel) music.getAdapter().getItem(row);
		assertEquals("5 1", chosen.id + " " + chosen.interested);
	}
}
