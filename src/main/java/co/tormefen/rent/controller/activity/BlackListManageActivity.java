/*
 * Shows the user's blacklist and lets each entry be banned or unbanned. onCreate binds the views
 * and attaches a BlackListManageAdapter whose toggle events go to MyOnBanChange. It then runs
 * GetBlackListUsersTask, whose callback stores the list, feeds the adapter and shows or hides the
 * empty tip. Each toggle sends a BlackListBanTask, and a failed toggle reloads the whole list from
 * the server.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.BlackListBanTask;
import co.tormefen.rent.model.business.GetBlackListUsersTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.BlackBanMethodParams;
import co.tormefen.rent.view.adapter.BlackListManageAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BlackListManageActivity extends BaseActivity {

	ListView blackListView;
	TextView emptyTipTv;
	BlackListManageAdapter blackListAdapter;
	/**
	 * The last list the server returned, replaced on every reload; it may be null when the task
	 * returns none.
	 */
	List<UserModel> blackListUsers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		blackListView = (ListView) findViewById(R.id.activity_blacklist_manage_listview);
		emptyTipTv = (TextView) findViewById(R.id.activity_blacklist_manage_no_ban_tv);
		initTitle(-1);

		initView();

		getBlackList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause calls are paired across onResume and onPause so the
		// analytics for this screen are timed as a unit.
		MobclickAgent.onPageStart("BlackListManageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BlackListManageActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		blackListAdapter = new BlackListManageAdapter(mContext, new MyOnBanChange());
		blackListView.setAdapter(blackListAdapter);
	}

	private void getBlackList() {
		new GetBlackListUsersTask(mContext, new TaskOverCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				// The task returns the error descriptor in slot 0 and the user list in slot 1, and
				// the code below allows either to be null.
				BaseAPI.ErrorInfo errorInfos = (BaseAPI.ErrorInfo) obj[0];
				List<UserModel> tempList = (List<UserModel>) obj[1];

				blackListUsers = tempList;

				// The adapter gets the result before the emptiness check, so it is updated on
				// every reload, including empty ones.
				blackListAdapter.updateList(blackListUsers);
				if (tempList != null && tempList.size() > 0) {
					// got data
					emptyTipTv.setVisibility(View.GONE);
				} else {
					emptyTipTv.setVisibility(View.VISIBLE);
					// An empty list with errorCode 0 is a normal empty blacklist and only shows
					// the tip. A toast appears only for a non-zero code, with fallback text when
					// errorMsg is null.
					if (errorInfos != null && errorInfos.errorCode != 0) {
						Toast.makeText(mContext, errorInfos.errorMsg != null ? errorInfos.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).start();
	}

	class MyOnBanChange implements BlackListManageAdapter.OnBanChange {

		@Override
		public void onBanChange(final UserModel userModel, final boolean isChecked) {
			BlackBanMethodParams params = new BlackBanMethodParams();
			params.uid = String.valueOf(userModel.userId);
			// A checked toggle means ban, so isCancel is its inverse: checking sends
			// isCancel=false, unchecking sends isCancel=true.
			params.isCancel = !isChecked;
			new BlackListBanTask(mContext, new TaskOverCallback() {

				@Override
				public <T> void onTaskOver(T... obj) {

					BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
					if (errorInfo != null && errorInfo.errorCode == 0) {
						if (isChecked) {
							Toast.makeText(mContext, getString(R.string.ban_success) + ":" + userModel.name, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, getString(R.string.ban_cancel) + ":" + userModel.name, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
						// A null errorInfo also lands here. The reload makes the adapter show the
						// server's ban state again instead of the unconfirmed toggle.
						getBlackList();
					}
				}
			}).start(params);
		}

	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_blacklist_manage_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.blacklist;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_blacklist_manage;
	}

}
