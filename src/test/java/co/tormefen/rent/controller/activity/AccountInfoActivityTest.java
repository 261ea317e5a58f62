/*
 * Drives the account screen reached from settings, then the coin history and blacklist screens it
 * opens, with canned answers from BackendRule. Each hop clicks a view, reads the Intent that
 * screen started from its shadow, and builds the next activity from it, so the tests follow real
 * navigation instead of starting screens directly. Lists are awaited with idleMainUntil until
 * their adapter holds the expected rows, and row views are then built straight from the adapter.
 * One test uses BlackListManageAdapter on its own to check row reuse.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.view.adapter.BlackListManageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account menu (settings → 账户): the coin history and the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Signs in as MyTimeLineActivityTest.ME, opens settings with an empty UserProfileModel under
	 * the userProfileModel extra, and follows the account button to the activity it starts.
	 */
	private AccountInfoActivity openAccountInfo() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
						.putExtra("userProfileModel", new UserProfileModel())).setup().get();
		setting.findViewById(R.id.activity_user_setting_accountinfo_button).performClick();
		return Robolectric.buildActivity(AccountInfoActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
	}

	@Test
	public void theCoinHistoryIsListed() throws Exception {
		// The coin history is served to a POST on this path with exactly one log entry, so the
		// list must end up with one row.
		backend.respond("POST", "account/logs/coins.json", "{\"logs\":[{\"id\":1,\"coins\":-20,\"comment\":\"解锁视频\","
				+ "\"ctime\":\"2016-05-01 10:00:00\"}]}");
		AccountInfoActivity account = openAccountInfo();
		account.findViewById(R.id.activity_account_info_expense_detail_tv).performClick();
		final ExpenseDetailActivity expense = Robolectric.buildActivity(ExpenseDetailActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) expense.findViewById(R.id.activity_expense_detail_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the one log entry has reached the adapter.
				return list.getAdapter().getCount() == 1;
			}
		});
		// The row is built from the adapter rather than read from the ListView's children, so the
		// check does not wait on a layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(hasText(row, "解锁视频"));
		// Once a row is loaded, the empty-state text must be hidden.
		assertEquals(View.GONE, expense.findViewById(R.id.activity_expense_detail_empty_tv).getVisibility());
	}

	@Test
	public void aBlockedUserIsReleased() throws Exception {
		backend.respond("GET", "ban-users", "{\"data\":[{\"id\":12,\"nick\":\"阿强\",\"gender\":1}]}");
		// The GET fills the blacklist, and the POST answers the release.
		backend.respond("POST", "ban-users", "{}");
		View row = releaseTheBlockedUser();
		assertTrue(hasText(row, "阿强"));
		// Turning the switch off sends the release asynchronously, so the test waits until the
		// POST is logged.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "ban-users") != null;
			}
		});
		String body = backend.last("POST", "ban-users").body;
		// The body must name the user id 12 and a cancel action.
		assertTrue(body, body.contains("12") && body.contains("cancel"));
	}

	@Test
	public void aReleasedUsersRowShownForAnotherUserDoesNotBanHimAgain() {
		// Checks row reuse: row 0's switch is turned off, then the same view is rebound for row 1.
		// Only isChecked true is recorded, so an empty list shows that rebinding reported no ban
		// for either user.
		final List<Integer> banned = new ArrayList<Integer>();
		BlackListManageAdapter adapter = new BlackListManageAdapter(RuntimeEnvironment.getApplication(),
				new BlackListManageAdapter.OnBanChange() {
					@Override
					public void onBanChange(UserModel userModel, boolean isChecked) {
						if (isChecked) {
							banned.add(userModel.userId);
						}
					}
				});
		UserModel him = new UserModel();
		him.userId = 12;
		UserModel other = new UserModel();
		other.userId = 13;
		adapter.updateList(Arrays.asList(him, other));
		View row = adapter.getView(0, null, null);
		((Switch) row.findViewById(R.id.black_list_manage_list_item_ban_switch)).setChecked(false);

		// Passing row as convertView makes the adapter rebind the same Switch, now for user 13.
		adapter.getView(1, row, null);
		assertTrue(banned.toString(), banned.isEmpty());
	}

	@Test
	public void aReleaseTheServerRefusesIsToldToTheUser() throws Exception {
		backend.respond("GET", "ban-users", "{\"data\":[{\"id\":12,\"nick\":\"阿强\",\"gender\":1}]}");
		// The release is answered with status 500, and the message in its body must appear as a
		// toast.
		backend.respond("POST", "ban-users", 500, "{\"message\":\"操作失败\",\"code\":50000}");
		releaseTheBlockedUser();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// showedToast looks through every toast shown so far, not just the latest one.
				return ShadowToast.showedToast("操作失败");
			}
		});
	}

	/** Opens the blacklist from the account screen, waits for its one blocked user and turns his switch off; returns his row. */
	private View releaseTheBlockedUser() throws Exception {
		AccountInfoActivity account = openAccountInfo();
		account.findViewById(R.id.activity_account_info_blacklist_tv).performClick();
		BlackListManageActivity blacklist = Robolectric.buildActivity(BlackListManageActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) blacklist.findViewById(R.id.activity_blacklist_manage_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// Turning off the row's switch is what sends the release request; callers wait for its
		// outcome themselves.
		View row = list.getAdapter().getView(0, null, list);
		((Switch) row.findViewById(R.id.black_list_manage_list_item_ban_switch)).setChecked(false);
		return row;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given string; partial matches
	 * do not count.
	 */
	private static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
