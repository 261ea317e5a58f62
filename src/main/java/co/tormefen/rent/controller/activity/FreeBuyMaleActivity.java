/*
 * Loads the list of wishes through ActivitiesListTask into FreeBuyWantsListAdapter, and hands a
 * pay-for click on a row to DealActionHelper.createDeal with that wish's id. onCreate sets the
 * adapter before the first load, so the task callback always has an adapter to update. The empty
 * view also works as a retry button. Each load shows a progress dialog, and the callback always
 * hides it.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.DealActionHelper;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.ActivitiesListTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.dto.ActivitiesIndexParams;
import co.tormefen.rent.view.adapter.FreeBuyWantsListAdapter;

import java.util.List;

import org.json.JSONArray;

/**
 * 为她买单
 * Lists the wishes that women posted; paying for one opens a deal and its chat.
 */
public class FreeBuyMaleActivity extends BaseActivity implements FreeBuyWantsListAdapter.OnPayForClick {
	ListView wantsListView;
	TextView emptyTv;
	/**
	 * Created with a null list and filled by updateList on each load. This activity is passed in
	 * as its OnPayForClick listener.
	 */
	FreeBuyWantsListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		initTitle(-1);

		wantsListView = (ListView) findViewById(R.id.activity_free_buy_male_listview);
		emptyTv = (TextView) findViewById(R.id.activity_free_buy_male_empty_tv);

		listAdapter = new FreeBuyWantsListAdapter(mContext, null, this);
		wantsListView.setAdapter(listAdapter);
		// setEmptyView shows emptyTv whenever the adapter has no rows. That covers the time before
		// the first result and after an empty or failed load, and a tap on it reloads.
		wantsListView.setEmptyView(emptyTv);
		emptyTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getWantsList();
			}
		});

		getWantsList();
	}

	/**
	 * 获取心愿列表
	 */
	private void getWantsList() {
		// Every load shows the dialog, and onTaskOver hides it before anything else, so a failed
		// request still clears it.
		showProgressBar(R.string.loading);

		ActivitiesListTask task = new ActivitiesListTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... objs) {
				hideProgressBar();
				// The callback is read by position: index 0 is the error info and index 1 the list
				// of wishes, which can be null.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) objs[0];
				@SuppressWarnings("unchecked")
				List<UserRentActivityModel> wants = (List<UserRentActivityModel>) objs[1];

				// The list is replaced before the error check, so a failed load also passes its
				// null result to the adapter.
				listAdapter.updateList(wants);

				// A toast appears only when no list came back and the server gave a non-zero code
				// with a non-empty message. A failure without a message shows no toast.
				if (wants == null && errorInfo != null && errorInfo.errorCode != 0
						&& errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) {
					Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// ActivitiesIndexParams is sent with none of its fields set.
		task.start(new ActivitiesIndexParams());
	}

	@Override
	public void onPayFor(UserRentActivityModel wantModelReq, int position) {
		// A wish without an id cannot be turned into a deal, so the click is ignored.
		if (wantModelReq == null || wantModelReq.id == null) {
			return;
		}
		// The deal is created for her wish; its chat opens where the payment goes on.
		DealActionHelper.createDeal(mContext, wantModelReq.id, new DealActionHelper.ActionSuccessCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onGotoPay(JSONArray jsonArrayPayIds) {
			}

			@Override
			public void onPaySuccess() {
			}
		});
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_free_buy_male_title;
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
		return R.string.pay_for_her_bill;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_free_buy_male;
	}
}
