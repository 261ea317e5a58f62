/*
 * Lists red-packet activities page by page in a pull-to-refresh list and lets the user grab one.
 * refreshHongBaoList resets page to 1 and marks the list as refreshing before getHongBaoList runs.
 * The load callback uses the list's refresh state to decide between replacing and appending rows,
 * and advances page only when rows arrive. A row tap opens the poster's timeline. The adapter's
 * grab callback, onHongBaoClick, sends HongBaoCreateTask and shows the amount won in a dialog.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.HongBaoActivitiesIndexTask;
import co.tormefen.rent.model.business.HongBaoCreateTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.HongBaoModel;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.HongBaoActivitiesIndexParams;
import co.tormefen.rent.pojo.dto.HongBaoCreateParams;
import co.tormefen.rent.view.adapter.GrabHongBaoListAdapter;
import co.tormefen.rent.view.customview.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 抢红包
 * 
 */
public class GrabHongBaoActivity extends BaseActivity implements GrabHongBaoListAdapter.OnHongBaoClick {
	MyListView hongbaoListView;
	GrabHongBaoListAdapter listAdapter;
	/**
	 * Next page to request; reset to 1 by refreshHongBaoList and advanced only after a non-empty
	 * page arrives.
	 */
	int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		
		initTitle(-1);

		hongbaoListView = (MyListView) findViewById(R.id.activity_grab_hongbao_listview);

		initListView();
		refreshHongBaoList();
	}

	private void initListView() {
		hongbaoListView.setCacheColorHint(getResources().getColor(R.color.color_white));
		// The adapter starts with null data, so getDataList can return null until the first load;
		// the load callback and the item-click handler both allow for that.
		listAdapter = new GrabHongBaoListAdapter(mContext, null, this);
		hongbaoListView.setAdapter(listAdapter);

		hongbaoListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshHongBaoList();
			}
		});
		hongbaoListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore() {
				getHongBaoList();
			}
		});
		hongbaoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int _position, long id) {
				// Row positions include header views such as the refresh header. With one header,
				// _position 1 maps to data index 0, and a tap on the header itself gives a
				// negative index, which is ignored.
				int headCount = hongbaoListView.getHeaderViewsCount();
				int position = _position - headCount;

				List<HongBaoModel> hongBaoList = listAdapter.getDataList();

				if (position >= 0 && hongBaoList != null && hongBaoList.size() > position) {
					HongBaoModel hongBaoModel = hongBaoList.get(position);
					if (hongBaoModel != null && hongBaoModel.user != null) {
						PostModel postModel = new PostModel();
						postModel.user = hongBaoModel.user;

						Intent intent = new Intent(mContext, UserTimeLineActivity.class);
						// Only the user is set on the PostModel handed to the timeline screen.
						intent.putExtra("postModel", postModel);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 刷新红包列表
	 */
	private void refreshHongBaoList() {
		// Puts the list into state 2, which the load callback checks to clear old rows and to show
		// the nothing-new toast.
		hongbaoListView.setRefreshStatus(2);
		hongbaoListView.setSelection(0);
		page = 1;
		getHongBaoList();
	}

	/**
	 * 获取红包列表
	 */
	private void getHongBaoList() {
		HongBaoActivitiesIndexParams params = new HongBaoActivitiesIndexParams();
		params.page = page;

		HongBaoActivitiesIndexTask task = new HongBaoActivitiesIndexTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... objs) {
				BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) objs[0];
				@SuppressWarnings("unchecked")
				List<HongBaoModel> newList = (List<HongBaoModel>) objs[1];
				// A non-empty page replaces the rows in states 2 and 4 and is appended otherwise;
				// then page advances. Example: a refresh returns 10 rows, the list becomes those
				// 10 and page becomes 2; a load-more that then returns none leaves the rows and
				// page unchanged.
				List<HongBaoModel> originalList = listAdapter.getDataList();
				if (originalList == null)
					originalList = new ArrayList<HongBaoModel>();

				if (newList != null && newList.size() > 0) {
					if (hongbaoListView.getRefreshState() == 2 || hongbaoListView.getRefreshState() == 4)
						originalList.clear();

					originalList.addAll(newList);

					page++;
				} else if (hongbaoListView != null) {
					if (hongbaoListView.getRefreshState() == 2) {
						if (mContext != null && GrabHongBaoActivity.this != null && !GrabHongBaoActivity.this.isFinishing())
							Toast.makeText(mContext, R.string.refresh_nothing, Toast.LENGTH_SHORT).show();
					}
				}

				// Runs on success and on failure, so the refresh and load-more indicators are
				// always ended.
				listAdapter.updateList(originalList);

				if (hongbaoListView != null && (hongbaoListView.getRefreshState() == 2 || hongbaoListView.getRefreshState() == 4)) {
					hongbaoListView.onRefreshComplete();
				}

				if (hongbaoListView != null && hongbaoListView.isLoadingMore()) {
					hongbaoListView.onLoadingMoreComplete();
				}
			}
		});

		task.start(params);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_grab_hongbao_title;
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
		return R.string.grab_hongbao;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_grab_hongbao;
	}

	@Override
	public void onHongBaoClick(HongBaoModel hongBaoModel, int position) {
		showProgressBar(R.string.submiting, false);
		
		HongBaoCreateParams params = new HongBaoCreateParams();
		// The grab request only carries the id of the tapped activity.
		params.activity_id = hongBaoModel.id;
		
		HongBaoCreateTask task = new HongBaoCreateTask(mContext, new TaskOverCallback(){

			@Override
			public <T> void onTaskOver(T... objs) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) objs[0];
				
				// objs[1] is a result map whose "money" entry is cast to Double and formatted to
				// two decimals for the dialog. The error toast is checked separately, so a reply
				// can show the dialog, the toast or both.
				Map<String, Object> resultMap = (Map<String, Object>) objs[1];
				
				if (resultMap != null) {
					Object tmp = resultMap.get("money");
					if (tmp != null) {
						Double money = (Double) tmp;
						grabSuccessAlert(AppTools.numberToString2Decimal(money));
					}
				}
				
				if (errorInfo.errorCode != 0) {
					Toast.makeText(mContext, (errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : "未知错误，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		task.start(params);
	}
	
	/**
	 * Success dialog with a single "okay" item that only dismisses it.
	 */
	private void grabSuccessAlert(String money) {
		AlertDialogUtil.AlertDialogParams alertDialogParams = new AlertDialogUtil.AlertDialogParams();
		alertDialogParams.mTitleStr = "恭喜您抢到了"+money+"元红包，已为您放到礼物盒！";
		alertDialogParams.mItems = new String[] { getString(R.string.okay) };

		alertDialogParams.fragmentManager = getSupportFragmentManager();

		alertDialogParams.mSingleItemsClickListener = new DialogItemClickListener() {

			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int indexClick, Integer indexId, View convertView) {
				dialog.dismiss();
			}
		};

		AlertDialogUtil.singleChoseAlert(mContext, alertDialogParams, -1);
	}
}
