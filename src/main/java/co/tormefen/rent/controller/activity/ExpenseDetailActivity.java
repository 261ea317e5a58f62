/*
 * Loads the coin log once in onCreate through GetCoinLogsTask and hands the result to
 * ExpenseDetailAdapter. onResume and onPause report page visits to Umeng analytics, with the same
 * page name in both calls so each pair counts one visit.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetCoinLogsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.CoinLogModel;
import co.tormefen.rent.view.adapter.ExpenseDetailAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消费明细：账户金币变动记录
 */
public class ExpenseDetailActivity extends BaseActivity {

	ListView expenseListView;
	TextView emptyTipTv;
	ProgressBar loadingPb;
	ExpenseDetailAdapter expenseAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		expenseListView = (ListView) findViewById(R.id.activity_expense_detail_listview);
		emptyTipTv = (TextView) findViewById(R.id.activity_expense_detail_empty_tv);
		loadingPb = (ProgressBar) findViewById(R.id.activity_expense_detail_pb);
		initTitle(-1);

		expenseAdapter = new ExpenseDetailAdapter(mContext);
		expenseListView.setAdapter(expenseAdapter);
		// The only load; nothing on this page refreshes the list later.
		getCoinLogs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExpenseDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExpenseDetailActivity");
		MobclickAgent.onPause(this);
	}

	private void getCoinLogs() {
		new GetCoinLogsTask(mContext, new TaskOverCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				// The loading bar is hidden on every outcome and, since the load runs only once,
				// never shows again.
				loadingPb.setVisibility(View.GONE);
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				// obj[0] is the error info and obj[1] the log list; the code below allows either
				// to be null.
				List<CoinLogModel> logs = (List<CoinLogModel>) obj[1];
				// The adapter is updated before the empty check, so a failed load also replaces
				// whatever the adapter held.
				expenseAdapter.updateList(logs);
				if (logs != null && logs.size() > 0) {
					emptyTipTv.setVisibility(View.GONE);
				} else {
					emptyTipTv.setVisibility(View.VISIBLE);
					// An error toast appears only when the list is empty and the code is nonzero;
					// get_data_fail is used when the server sent no message.
					if (errorInfo != null && errorInfo.errorCode != 0) {
						Toast.makeText(mContext, errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).start();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_expense_detail_title;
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
		return R.string.expense_detail;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_expense_detail;
	}
}
