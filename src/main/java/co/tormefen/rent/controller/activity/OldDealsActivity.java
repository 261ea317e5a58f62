/*
 * Lists the other parties of the user's past deals and opens the details of the deal behind a
 * tapped row. getOldDeals loads the first page of old deals. Its callback fills oldDeals and the
 * adapter's user list in the same order, so a row position indexes straight into oldDeals.
 * openDeal fetches the full deal with both parties and starts CompletedRentOrderActivity only when
 * both are present.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.MyDealsListTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.pojo.DatesModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.DealsListMethodParams;
import co.tormefen.rent.view.adapter.FriendsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单：列出有过订单的对方，点击后查看那笔订单的详情
 */
public class OldDealsActivity extends BaseActivity {

	/** 订单分类：历史订单 */
	private static final int DEALS_TYPE_OLD = 1;

	ListView dealsListView;
	TextView emptyTipTv;
	FriendsAdapter friendsAdapter;
	/** 与列表行一一对应的历史订单 */
	List<DatesModel> oldDeals = new ArrayList<DatesModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		dealsListView = (ListView) findViewById(R.id.activity_old_deals_listview);
		emptyTipTv = (TextView) findViewById(R.id.activity_old_deals_empty_tv);
		initTitle(-1);

		friendsAdapter = new FriendsAdapter(mContext);
		dealsListView.setAdapter(friendsAdapter);
		dealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This works because every adapter row came from the same loop that filled
				// oldDeals.
				DatesModel datesModel = oldDeals.get(position);
				// Tapping a row whose deal has no relationship or no deal id does nothing.
				if (datesModel.relationshipModel != null && datesModel.relationshipModel.deal_id != null) {
					openDeal(datesModel.relationshipModel.deal_id);
				}
			}
		});

		getOldDeals();
	}

	private void getOldDeals() {
		DealsListMethodParams params = new DealsListMethodParams();
		params.type = DEALS_TYPE_OLD;
		// Only page 0 is requested; later pages are never loaded here.
		params.page_id = 0;
		new MyDealsListTask(mContext, new TaskOverCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				List<DatesModel> list = (List<DatesModel>) obj[1];

				// Cleared before refilling, so a reload replaces the rows instead of extending
				// them.
				oldDeals.clear();
				List<UserModel> users = new ArrayList<UserModel>();
				if (list != null) {
					for (DatesModel datesModel : list) {
						// Deals without a conversation sender are dropped from both lists
						// together, which keeps the indices aligned.
						if (datesModel.conversationModel != null && datesModel.conversationModel.sender != null) {
							oldDeals.add(datesModel);
							users.add(datesModel.conversationModel.sender);
						}
					}
				}
				friendsAdapter.updateList(users);

				if (users.size() > 0) {
					emptyTipTv.setVisibility(View.GONE);
				} else {
					emptyTipTv.setVisibility(View.VISIBLE);
					// The error toast appears only when the list ends up empty and the error code
					// is non-zero. A missing message falls back to the generic failure text.
					if (errorInfo != null && errorInfo.errorCode != 0) {
						Toast.makeText(mContext, errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).start(params);
	}

	/**
	 * 取回订单的双方信息，再打开订单详情
	 */
	private void openDeal(int dealId) {
		showProgressBar(R.string.loading);
		// The include parameter asks for both parties in the same response, which the check below
		// relies on.
		RentApi.get(mContext, "deals/" + dealId + "?include=employee,employer", null, new RentApi.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (jsonObject != null && jsonObject.has("data")) {
					try {
						RentDealModel dealModel = RentDealModelParserUtil.parse(jsonObject.getJSONObject("data"));
						// If either party is missing or parsing fails, nothing opens, and
						// onComplete still hides the progress bar.
						if (dealModel != null && dealModel.employee != null && dealModel.employer != null) {
							Intent intent = new Intent(mContext, CompletedRentOrderActivity.class);
							intent.putExtra("newChatContent", dealModel);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new RentApi.FailCallback() {

			// A failure is silent apart from onComplete removing the progress bar.
			@Override
			public void onFail(JSONObject object, String errorString) {
			}
		}, new RentApi.CompleteCallback() {

			@Override
			public void onComplete() {
				hideProgressBar();
			}
		});
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_old_deals_title;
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
		return R.string.old_deals;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_old_deals;
	}
}
