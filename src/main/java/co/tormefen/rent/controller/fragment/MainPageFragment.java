/*
 * Shows a paged list of users fetched from the server's users endpoint, with pull-to-refresh,
 * load-more, city choice, a filter screen and optional banners carried on the first row. Refreshes
 * reset a paging cursor (page, page_time, page_id) and the success handler clears the list;
 * load-more reuses the cursor so rows are appended. Filter and city choices come back through
 * onActivityResult, are merged into mPostsParams and trigger a refresh with currentOrderBy. A
 * location broadcast can start the first distance-sorted load. Two static fields carry an invited
 * row's index and status to the next onResume, which then redraws that row.
 */
package co.tormefen.rent.controller.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.DealActionHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.ChoiceCityActivity;
import co.tormefen.rent.controller.activity.DateDetailActivity;
import co.tormefen.rent.controller.activity.FilterActivity;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.MyTimeLineActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.activity.PublishDateFirstNewActivity;
import co.tormefen.rent.controller.activity.PublishDateSecondActivity;
import co.tormefen.rent.controller.activity.UserTimeLineActivity;
import co.tormefen.rent.controller.listener.DealOptionClickListener;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.BannerListTask;
import co.tormefen.rent.model.business.DatesSignTask;
import co.tormefen.rent.model.business.FeedbackAddTask;
import co.tormefen.rent.model.business.PostsListTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.AppTipModel;
import co.tormefen.rent.pojo.Banner;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.StoreGetMPResultModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.DatesSignMethodParams;
import co.tormefen.rent.pojo.dto.FeedbackAddMethodParams;
import co.tormefen.rent.pojo.dto.PostsListMethodParams;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.view.adapter.MainViewShowUserAdapter;
import co.tormefen.rent.view.customview.CheckButton;
import co.tormefen.rent.view.customview.MyListView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class MainPageFragment extends Fragment implements DealActionHelper.ActionSuccessCallback ,Serializable{

	/**
	 * Set to the host activity in onCreateView; every request, toast and preference lookup below
	 * uses it.
	 */
	Context mContext;

	/**
	 * Token taken from the response's meta.page_query and sent back on later requests while
	 * non-empty; cleared only when the filter screen changes the sort order.
	 */
	private String page_query;
	/** 邀约点击请求码 */
	int inviteRequestCode = 520;

	/** 主页List */
	MyListView mainListView;
	/**
	 * Root of the inflated layout, kept after onCreateView returns.
	 */
	View mView;
	/**
	 * Created in initListView; its data list is the single source for row positions used by
	 * clicks, activity results and banner placement.
	 */
	MainViewShowUserAdapter showUserAdapter = null;

	int clickNum = 0;
	
	/** app 是否第一次获取地理位置 */
	boolean isNeedGetNearBy = false;
	/** app 当前排序方式 */
	String currentOrderBy = "stick";

	/** app 当前BannerList */
	List<Banner> bannerList = null;

	/**
	 * Dismissed in onPause when non-null so a dialog is not left open while the page is in the
	 * background.
	 */
	DialogFragment moreDialogFragment;
	/**
	 * Static, so it outlives this fragment instance; inviteUserData writes it and onResume clears
	 * it, but onResume only uses it when dateRelStatus is also non-null.
	 */
	public static Integer mainPageIndex;// 邀约后在UserAdapter列表中的index
	/**
	 * Read together with mainPageIndex in onResume and updateListForInvite; both are reset to null
	 * after use.
	 */
	public static EDealStatus dateRelStatus;// 点击邀约按钮后的状态(getStatus)
	/** 更多对话框选项列表 */
	public static final String[] moreDialogItems = { "访问主页", "租约TA", "举报用户" };

	/** title布置 */
	View navigationBar;
	/** 返回顶部提示 */
	TextView returnTopTv;
	/** 收到新消息提示 */
	TextView newInfoPointTv;
	/** 选择城市布局 */
	RelativeLayout choiceCityLy;
	/** 选择城市文本 */
	TextView choiceCityTv;
	/** 筛选按钮 */
	ImageView filterImgV;
	/** 位置提示布局 */
	View locatingLayout;
	/** 不能获取地理位置布局 */
	RelativeLayout noGeoLayout;
	/** 重新获取地理位置按钮 */
	TextView retryGeoTv;
	/**
	 * Title text, set to the home page title in onCreateView.
	 */
	TextView titleTv;

	/**
	 * Pixel sizes converted from dp by AppTools.dip2px in onCreateView, so they stay 0 until that
	 * method has run.
	 */
	int dp15;
	int dp14;
	int dp10;
	int dp9;

	/** 筛选参数 */
	PostsListMethodParams mPostsParams;

	/**
	 * Created lazily in initListView and handed to the adapter; onDestroy removes all its
	 * callbacks and messages so nothing posted through it runs after the fragment is gone.
	 */
	Handler mTimerHandler;

	/**
	 * Installing this listener replaces any scroll listener the list already had, so each event is
	 * passed on to MyListView's own handlers to keep its refresh and load-more behaviour working.
	 */
	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The list may pass a null view here; it is skipped rather than cast.
			if (view != null)
				((MyListView) view).onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			((MyListView) view).onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
			// Shows the back-to-top hint once the user has scrolled past row 22; the preference
			// flag is cleared before the hint is shown, so the hint appears only once while that
			// flag stays cleared.
			if (firstVisibleItem > 22
					&& AppPreference.getInstance(mContext)
							.getIsFirstShowBackTopHintFlag()) {
				AppPreference.getInstance(mContext)
						.setFirstShowBackTopHintFlag(false);
				showBackTopHintTv();
			}
			
			// Tests for exactly row 30, so a fast fling that skips that row does not fire it; the
			// flag then stays set and a later pass over row 30 can still trigger it. The cast
			// requires the host activity to be MainActivity.
			if (firstVisibleItem == 30
					&& AppPreference.getInstance(mContext).getPublishDateHintFlag()){
				AppPreference.getInstance(mContext)
				.setPublishDateHintFlag(false);
				((MainActivity)getActivity()).addHelpScript();
			}
		}
	};
	
	/** 交易选项点击listener */
	DealOptionClickListener dealOptionClick = new DealOptionClickListener() {		
		@Override
		public void onLeftClick(View v, UserModel userModel, int position) {

			// The direction value reaches the next screen as the rent_type extra: 1 for the left
			// option, 2 for the right one.
			invated(userModel, 1);//向左
		}

		@Override
		public void onRightClick(View v, UserModel userModel, int position) {
			invated(userModel, 2);
		}

		@Override
		public void onGrabClick(View v, UserModel userModel, int position) {
			// Creates a deal only while the button is not checked, and it needs userModel.activity
			// to be non-null; only success gives feedback here, the payment callbacks do nothing.
			if(!((CheckButton)v).getState()){
				DealActionHelper.createDeal(mContext,userModel.activity.id,new DealActionHelper.ActionSuccessCallback() {
					
					@Override
					public void onSuccess() {
						Toast.makeText(mContext, "抢单成功", Toast.LENGTH_SHORT).show();						
					}
					
					@Override
					public void onPaySuccess() {
						
					}
					
					@Override
					public void onGotoPay(JSONArray ids) {
						
					}
				}) ;
				
			}
			
			
		}
	};

	/** 选择城市选择结束 */
	private static final int REQUSETCODE_CHOICECITY = 2890;
	/** 筛选结束 */
	private static final int REQUSETCODE_CHOICEFILTER = 2318;
	/** 查看活动结束 */
	private static final int REQUSETCODE_DATE = 1150;

	/** 查看是否有banner */
	TaskOverCallback getBannerOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// Index 1 of the task result holds the banner list; it is cached so later refreshes
			// can attach it again without another request.
			List<Banner> tempList = (List<Banner>) obj[1];
			bannerList = tempList;
			pushBannerToList();
		}
	};
	
	/** 翻页参数 */
	private int pageCount = 1;
	/**
	 * Together with pageId, forms the cursor for the next page: both are copied from the last
	 * loaded row's active_at and stick, and refreshData resets them to 0.
	 */
	private long pageTime = 0;
	private long pageId = 0;

	/** 地理位置广播 */
	BroadcastReceiver geoOverReceiver = new BroadcastReceiver() {
		// Starts the first load once a location fix arrives, but only while the list exists,
		// distance sort is active and the list is still empty. In every other case it records that
		// a fix has arrived.
		@Override
		public void onReceive(Context context, Intent intent) {

			// 第一次获取地理位置的时候
			if (mainListView != null
					&& "stick,distance".equals(currentOrderBy)) {
				if (mainListView != null
						&& "stick,distance".equals(currentOrderBy)) {
					if (showUserAdapter.getDataList() == null
							|| showUserAdapter.getDataList().size() == 0)
						refreshData(currentOrderBy);
				}
			} else {
				// Read in onActivityResult: while this is still false, picking distance sort on
				// the filter screen first checks that a location provider is enabled.
				isNeedGetNearBy = true;
			}
		}
	};
	//用户profile
	private UserProfileModel mUserProfileModel = null;



	/**
	 * Ignores a null user; otherwise opens the second publish screen for result with request code
	 * 520, passing the user and the chosen direction.
	 */
	private void invated(final UserModel userModel, int direction) {
		if (userModel != null) {

			Intent intent = new Intent(getActivity(),PublishDateSecondActivity.class);
			intent.putExtra("userModel", userModel);
			intent.putExtra("rent_type", direction);
			startActivityForResult(intent, inviteRequestCode);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Context and the user profile must be set before init runs, because init builds the
		// adapter from mUserProfileModel and sends the first request.
		View v = inflater.inflate(R.layout.activity_main_page, null);
		mContext = getActivity();
		mView = v;

		mUserProfileModel = new UserProfileModel();
		mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();
		// Resets the banner-visible preference to true for the signed-in user each time the view
		// is built; getDataFromServer checks this flag before fetching or attaching banners.
		if(mUserProfileModel.user!=null&&mUserProfileModel.user.userId!=null)
			AppPreference.getInstance(mContext).setBannerShow(
					String.valueOf(mUserProfileModel.user.userId), true);
		navigationBar = v.findViewById(R.id.activity_main_page_title_layout);
		returnTopTv = (TextView) v
				.findViewById(R.id.activity_main_page_returntop_tips_tv);
		newInfoPointTv = (TextView) v
				.findViewById(R.id.activity_main_page_newinfo_point_tv);
		choiceCityLy = (RelativeLayout) v
				.findViewById(R.id.activity_main_page_choice_city_layout);
		choiceCityTv = (TextView) v
				.findViewById(R.id.activity_main_page_choice_city_tv);

		Drawable drawable1 = getResources().getDrawable(
				R.drawable.nav_home_location_icon);
		// Bounds have to be set before setCompoundDrawables, which does not size the drawable
		// itself. At density 2.0 they become (0, -2, 23, 32), lifting the icon 2px. A null
		// drawable leaves the city text with no left icon.
		float scale = mContext.getResources().getDisplayMetrics().density;
		if (drawable1 != null)
			drawable1.setBounds(0, (int) (-1 * scale), (int) (11.5 * scale),
					(int) (16 * scale));
		choiceCityTv.setCompoundDrawables(drawable1, null, null, null);

		filterImgV = (ImageView) v.findViewById(R.id.activity_main_page_filter_img);
		mainListView = (MyListView) v.findViewById(R.id.module_home_pager_item_listview);

		titleTv = (TextView) v
				.findViewById(R.id.activity_main_page_title_tv);
		titleTv.setText("首页");
		// 伪头布局 --解决 全部刷新盖住第一个
		LinearLayout refreshHeaderView = mainListView.getHeadView();
		// Takes the refresh header off, adds a 45dp spacer that cannot be selected, then adds the
		// refresh header again, so the spacer sits above it at the top of the list. Both headers
		// count in getHeaderViewsCount, which onItemClick subtracts.
		mainListView.removeHeaderView(refreshHeaderView);
		View plusHeader = new View(mContext);
		AbsListView.LayoutParams phParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AppTools.dip2px(mContext, 45));
		plusHeader.setLayoutParams(phParams);
		mainListView.addHeaderView(plusHeader, null, false);

		mainListView.addHeaderView(refreshHeaderView, null, false);

		noGeoLayout = (RelativeLayout) v
				.findViewById(R.id.module_home_pager_item_nogeo_layout);
		retryGeoTv = (TextView) v.findViewById(R.id.module_home_pager_item_retry);
		// The locating overlay is added hidden to the page layout; refreshData hides it again
		// whenever it is visible.
		locatingLayout = inflater.inflate(R.layout.module_locating, null);
		locatingLayout.setVisibility(View.GONE);
		ViewGroup parentVG = ((ViewGroup) v
				.findViewById(R.id.activity_main_page_layout));
		parentVG.addView(locatingLayout);

		// Must run after every view lookup above, because it attaches listeners to them and
		// refreshData uses mainListView and locatingLayout.
		init();

		// 点击navigationBar，列表置顶
		navigationBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainListView.setSelection(0);
			}
		});

		// Computed after init, so code reached from init's first request cannot use these sizes
		// yet.
		dp15 = AppTools.dip2px(mContext, 15);
		dp14 = AppTools.dip2px(mContext, 14);
		dp10 = AppTools.dip2px(mContext, 10);
		dp9 = AppTools.dip2px(mContext, 9);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();// umeng
		MobclickAgent.onPageStart("MainPageFragment");
		// The geo receiver is registered on every resume and unregistered only in onDestroy.
		registGeoReceiver();
		// 处理邀约时在可视区域之外
		if (mainPageIndex != null && dateRelStatus != null) {
			updateListForInvite(mainPageIndex);
			mainPageIndex = null;
			dateRelStatus = null;
		}
		// The filter icon switches to its selected image whenever any non-default filter is set.
		if (hasFilterParams()) {
			filterImgV.setImageResource(R.drawable.index_filter_s);
		} else {
			filterImgV.setImageResource(R.drawable.index_filter);
		}
	}

	@Override
	public void onPause() {// 必须在此关闭，如果在onStop中关闭则不能重新弹出
		if (moreDialogFragment != null)
			moreDialogFragment.dismiss();

		super.onPause();
		MobclickAgent.onPageEnd("MainPageFragment");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The receiver has to be unregistered here, because it was registered on the activity and the
	 * activity outlives this fragment.
	 */
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(geoOverReceiver);
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	/**
	 * Builds the list, connects the retry, city and filter buttons, and starts the first load with
	 * the default "stick" order.
	 */
	private void init() {

		initListView();

		retryGeoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkGeoUseable();
			}
		});

		choiceCityLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChoiceCityActivity.class);
				startActivityForResult(intent, REQUSETCODE_CHOICECITY);
			}
		});

		filterImgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FilterActivity.class);
				// Passes the current filters in so the filter screen opens with them, and the
				// edited copy returns under the same key.
				intent.putExtra("mainListFilterParams", mPostsParams);
				startActivityForResult(intent, REQUSETCODE_CHOICEFILTER);
			}
		});
		refreshData(currentOrderBy);
	}

	/**
	 * Builds one request for the current cursor. The filter map goes in first, so the paging keys
	 * and order_by written after it replace any keys of the same name. Rows on success go through
	 * the adapter list and the list loading indicators.
	 */
	private void getDataFromServer(String orderBy) {

		Map<String, Object> params = new HashMap<String, Object>();
		if (mPostsParams != null) {
			params.putAll(mPostsParams.changeToMap());
		}

		params.put("page", pageCount);
		params.put("page_time", pageTime);
		params.put("page_id", pageId);
		// Ten rows are asked for per request.
		params.put("page_size", 10);

		params.put("order_by", orderBy);
		if (page_query != null && page_query.length() > 0) {
			params.put("page_query", page_query);
		}

		// 如果是按位置排序
		if (orderBy.equals("stick,distance")) {
			UserModel me = UserModelPreferences.getInstance(mContext)
					.getUserModel();
			params.put("lat", me.lat);
			params.put("lng", me.lng);
		}

		RentApi.get(mContext, "users?include=activity,cover,activity.poi,relationship", params, new RentApi.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				LogUtils.SystemOut("get users == " +jsonObject);
				
				                     
				 try {
					// A missing or null meta section leaves the previous page_query unchanged.
					if(jsonObject.has("meta") && !jsonObject.isNull("meta") && jsonObject.getJSONObject("meta").has("page_query")){
						 page_query = jsonObject.getJSONObject("meta").getString("page_query");
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
				if (jsonObject.has("data") && !jsonObject.isNull("data")) {
					try {
						List<UserModel> list = UserModelParserUtil.parse(jsonObject.getJSONArray("data"));
						List<UserModel> originalList = showUserAdapter.getDataList();
						if(originalList == null) originalList = new ArrayList<UserModel>();
						if (list != null && list.size() > 0) {
							// 如果是刷新，把原 list 清空
							if (mainListView.getRefreshState() == 2|| mainListView.getRefreshState() == 4) {
								originalList.clear();
								// 插入第一条banner
								try {
									if ((bannerList == null || bannerList
											.size() == 0)
											&& mUserProfileModel != null
											&& mUserProfileModel.user != null
											&& mUserProfileModel.user.userId != null
											&& AppPreference
													.getInstance(mContext)
													.getBannerShow(
															String.valueOf(mUserProfileModel.user.userId))) {
										new BannerListTask(mContext,
												getBannerOver).start();
									}
								} catch (Exception e) {
								}
							}


							// Advances the cursor after appending. For example, a first page of 10
							// rows sets pageCount to 2 and takes pageTime and pageId from the 10th
							// row's active_at and stick.
							originalList.addAll(list);
							pageCount++;
							pageTime = originalList.get(originalList.size()-1).active_at;
							pageId = originalList.get(originalList.size()-1).stick;
							
						} else {
							// An empty page only shows the nothing-new toast for a pull refresh
							// (state 2) while the activity is still alive; an empty load-more is
							// silent.
							if (mainListView != null
									&& mainListView.getRefreshState() == 2
									&& mContext != null
									&& getActivity() != null
									&& !getActivity().isFinishing()) {
								Toast.makeText(mContext, R.string.refresh_nothing, Toast.LENGTH_SHORT)
										.show();
							}
						}
						
						// The list is pushed to the adapter even when nothing was added, so a
						// refresh that returns rows always replaces what was shown.
						showUserAdapter.updateList(originalList);

						// 插入banner广告
						try {
							// The cleared list's new first row has no banners, so the cached ones
							// are attached again here.
							if (bannerList != null
									&& bannerList.size() > 0
									&& mUserProfileModel != null
									&& mUserProfileModel.user != null
									&& mUserProfileModel.user.userId != null
									&& AppPreference
											.getInstance(mContext)
											.getBannerShow(
													String.valueOf(mUserProfileModel.user.userId))) {
								pushBannerToList();
							}
						} catch (Exception e) {
						}
						
						// Ends the refresh and load-more indicators after a response with a data
						// array.
						finishListLoading();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}, 
		new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject object, String errorString) {
				LogUtils.SystemOut("error == " +object+"++"+errorString);
				// A failed request also ends the indicators so the list can be pulled again.
				finishListLoading();
			}
		}, 
		new RentApi.CompleteCallback() {
			
			@Override
			public void onComplete() {
			}
		});
	}

	/** Ends the list's refresh and its loading more, whichever is running. */
	private void finishListLoading() {
		// Either indicator may be active, so each is checked and finished on its own.
		if (mainListView != null
				&& (mainListView.getRefreshState() == 2 || mainListView.getRefreshState() == 4)) {
			mainListView.onRefreshComplete();
		}
		
		if (mainListView != null
				&& mainListView.isLoadingMore()) {
			mainListView.onLoadingMoreComplete();
		}
	}

	/**
	 * A null order falls back to currentOrderBy. The cursor goes back to the first page, and state
	 * 2 makes the success handler clear the old rows. page_query is kept.
	 */
	public void refreshData(String orderBy) {
		if (orderBy == null) {
			orderBy = currentOrderBy;
		}
		
		pageCount = 1;
		pageTime = 0;
		pageId = 0;
		
		if (locatingLayout.getVisibility() == View.VISIBLE) {
			locatingLayout.setVisibility(View.GONE);
		}
		mainListView.setRefreshStatus(2);
		// Jumps to the top so the refreshed rows are seen from their start.
		mainListView.setSelection(0);
		getDataFromServer(orderBy);
	}

	/** 初始化listView */
	private void initListView() {
		// Kept across calls so the handler given to the adapter stays the one onDestroy clears.
		if (mTimerHandler == null) {
			mTimerHandler = new Handler();
		}
		if (mainListView != null) {
			mainListView.setCacheColorHint(getResources().getColor(R.color.color_white));
			// 场次adapter
			
			showUserAdapter = new MainViewShowUserAdapter(mContext, null, mUserProfileModel,
					new PhotoClickListener(),dealOptionClick, null,mTimerHandler);

			if (showUserAdapter != null) {
				mainListView.setAdapter(showUserAdapter);
			}

			mainListView.setonRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshData(currentOrderBy);
				}
			});

			mainListView
					.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
						@Override
						public void onLoadingMore() {
							// Load-more reuses the current cursor without resetting it, and the
							// refresh state is not 2 or 4, so new rows are appended.
							getDataFromServer(currentOrderBy);
						}
					});

			mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
										int index, long id) {

					// 减去headerView
					int position = index
							- ((MyListView) parent).getHeaderViewsCount();
					List<UserModel> dataList = showUserAdapter.getDataList();
					if (dataList != null && dataList.size() > position && position >= 0) {
						gotoItemDetail(dataList.get(position));
					}
				}
			});

			mainListView.setOnScrollListener(onScroll);

		}
	}

	/** 跳转至用户主页 */
	private void gotoItemDetail(UserModel postModel) {
		// Your own row opens your own timeline; anyone else's opens their timeline with the row's
		// model.
		if (UserModelPreferences.getInstance(mContext).isYourself(
				postModel.userId, null)) {
			Intent intent = new Intent(mContext,
					MyTimeLineActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext,
					UserTimeLineActivity.class);
			intent.putExtra("postModel", postModel);
			startActivity(intent);
		}
	}

	/** 跳转至约场详情页，position为要刷新position（item） */
	private void openDateDetail(String tips, UserModel postModel, int position) {
		Intent intent = new Intent(mContext,
				DateDetailActivity.class);
		intent.putExtra("postModel", postModel);
		intent.putExtra("intentKeyPosition", position);
		intent.putExtra("intentKeyTips", tips);
		startActivityForResult(intent, REQUSETCODE_DATE);
	}

	/** 处理不同dialog选项，iPos：为0：访问主页，1：我要约场2、举报 */
	private void openMoreItem(int iPos, final UserModel postModel, int indexId) {
		switch (iPos) {
		case 0:// 访问主页
			Intent intent = new Intent(mContext,UserTimeLineActivity.class);
			intent.putExtra("postModel", postModel);
			startActivity(intent);
			break;

		case 1:// 发起约场
			inviteUserData(postModel, indexId);
			break;

		case 2:
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleResId = R.string.report_reason;
			params.mItems = AppConstant.ConstantUtils.REPORT_REASON;
			params.mSingleItemsClickListener = new DialogItemClickListener() {
				@Override
				public void onDialogItemClickListener(
						DialogFragment dialog, int position, Integer indexId,
						View view) {
					dialog.dismiss();
					// Guards against a dialog position outside the reason array.
					if (AppConstant.ConstantUtils.REPORT_REASON.length > position) {
						sendReportIllegal(AppConstant.ConstantUtils.REPORT_REASON[position],
								position + 1, postModel.userId);
					}
				}
			};
			params.fragmentManager = getFragmentManager();
			params.fragmentTag = "reportReasonDialog";
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			break;
		}
	}

	/** 约Ta */
	private void inviteUserData(UserModel user, int position) {
		// Saved in the static field for onResume, since the publish screen is opened with
		// startActivity and does not return a result here.
		mainPageIndex = position;
		Intent intent = new Intent(mContext, PublishDateFirstNewActivity.class);
		intent.putExtra("userModel", user);
		intent.putExtra("userLevel", user.level);
		mContext.startActivity(intent);
	}

	/** 举报非法 */
	private void sendReportIllegal(String detail, int reasonType, int refId) {
		Toast.makeText(mContext, R.string.thanks_your_help, Toast.LENGTH_SHORT)
				.show();
		FeedbackAddMethodParams params = new FeedbackAddMethodParams();
		params.type = 101;
		params.detail = detail;
		params.reason_type = reasonType;
		params.ref_type = 101;
		params.ref_id = refId;
		new FeedbackAddTask(mContext, null).start(params);
	}

	public void setNewInfoCountTextStatus(boolean isShow) {
		// Does nothing until onCreateView has found the view.
		if (newInfoPointTv != null) {
			if (isShow) {
				newInfoPointTv.setVisibility(View.VISIBLE);
			} else {
				newInfoPointTv.setVisibility(View.GONE);
			}
		}
	}

	/** 注册获取地理位置receiver */
	private void registGeoReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_geo_location_over");
		// Only broadcasts from senders holding the app's BROADCAST permission reach
		// geoOverReceiver.
		getActivity().registerReceiver(geoOverReceiver, intentFilter, Manifest.permission.BROADCAST, null);
	}

	/** 检测位置功能是否开启 */
	private void checkGeoUseable() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		// Location counts as usable when either the GPS or the network provider is on. If neither
		// is, the list is swapped for the no-location layout, and the retry button runs this check
		// again.
		if (locationManager == null
				|| (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
			locatingLayout.setVisibility(View.GONE);
			mainListView.setVisibility(View.GONE);
			noGeoLayout.setVisibility(View.VISIBLE);
		} else {
			if (locationManager != null) {
				noGeoLayout.setVisibility(View.GONE);
				mainListView.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void showProgressBar(int resId, boolean cancelable) {
		// A negative resource id shows nothing, and no dialog is shown while the activity is
		// finishing.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;

			if (!getActivity().isFinishing()) {
				ProgressDialogUtil.showProgressDialog(mContext, params);
			}
		}
	}

	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both location fields are cleared before the returned extras are copied in, so an extra
		// left out of the result removes the old value. The city label changes only when a title
		// is returned.
		if (requestCode == REQUSETCODE_CHOICECITY) {
			// 选择城市回来
			if (resultCode == Activity.RESULT_OK && data != null) {
				String location_0 = data.getStringExtra("location0");
				String location_1 = data.getStringExtra("location1");
				String title = data.getStringExtra("locationTitle");
				if (mPostsParams == null) {
					mPostsParams = new PostsListMethodParams();
				}
				mPostsParams.location_0 = null;
				mPostsParams.location_1 = null;
				if (location_0 != null) {
					mPostsParams.location_0 = location_0;
				}

				if (location_1 != null) {
					mPostsParams.location_1 = location_1;
				}

				if (title != null) {
					choiceCityTv.setText(title);
				}
				refreshData(currentOrderBy);

			}
		}

		if (requestCode == REQUSETCODE_CHOICEFILTER) {
			// 筛选
			if (resultCode == Activity.RESULT_OK) {
				// 筛选后处理
				if (data != null) {
					// The returned filters replace mPostsParams completely.
					PostsListMethodParams returnParams = (PostsListMethodParams) data
							.getSerializableExtra("mainListFilterParams");
					LogUtils.SystemOut("filterparams = "+(returnParams != null ? returnParams.changeToMap().toString() : null));
					if (returnParams != null) {
						mPostsParams = returnParams;

						if (!isNeedGetNearBy
								&& "stick,distance"
										.equals(mPostsParams.order_by)) {
							checkGeoUseable();
						}

						// A new non-empty order becomes currentOrderBy and drops page_query.
						if (mPostsParams.order_by != null
								&& mPostsParams.order_by.length() > 0
								&& !mPostsParams.order_by.equals(currentOrderBy)) {
							currentOrderBy = mPostsParams.order_by;
							page_query = null;
						}
					}
				}
				
				// Runs on every OK result, even when no data came back, so the list reloads with
				// the current filters.
				refreshData(currentOrderBy);
			}
		}

		if (requestCode == REQUSETCODE_DATE) {
			// 场次详情
			if (resultCode == Activity.RESULT_OK) {
				if (data == null)
					return;
				UserModel backPostModel = (UserModel) data
						.getSerializableExtra("postModel");
				int postPosition = data.getIntExtra("intentKeyPosition", -1);
				// The row is replaced only if the slot at that index still has the same userId,
				// since a refresh while the detail screen was open may have moved the rows.
				if (backPostModel != null && postPosition >= 0) {
					List<UserModel> changeDatas = showUserAdapter
							.getDataList();

					if (changeDatas != null
							&& changeDatas.size() > postPosition
							&& changeDatas.get(postPosition) != null) {
						if (changeDatas.get(postPosition).userId != null
								&& changeDatas.get(postPosition).userId
										.equals(backPostModel.userId)) {
							changeDatas.set(postPosition, backPostModel);
						}
					}
					showUserAdapter.updateList(changeDatas);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 图片点击预览 */
	public class PhotoClickListener implements
			co.tormefen.rent.controller.listener.PhotoClickListener {
		@Override
		public void onClick(int userId, String fname,String nickName,Integer coverId, boolean isOnePic,int position, String suffix) {
			Intent intent = new Intent(mContext,PreviewPageImgActivity.class);
			intent.putExtra("picSuffix", suffix);
			intent.putExtra("isOne", isOnePic);
			intent.putExtra("userId", userId);
			intent.putExtra("coverId", coverId);
			intent.putExtra("intentKeyPosition", position);
			intent.putExtra("fName", fname);
			intent.putExtra("titleName", nickName);
			startActivity(intent);
		}
	}
	
	/**
	 * The click-to-hide listener is attached only when the fade-in ends, so taps during the
	 * animation do nothing.
	 */
	private void showBackTopHintTv() {
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_show);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				returnTopTv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				returnTopTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hiddenBackTopHintTv();
					}
				});
			}
		});
		returnTopTv.startAnimation(anim);
	}
	
	/**
	 * The hint is set to GONE only when the fade-out finishes, so it stays visible while fading.
	 */
	private void hiddenBackTopHintTv() {
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_hidden);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				returnTopTv.setVisibility(View.GONE);
			}
		});
		returnTopTv.startAnimation(anim);
	}
	
	/** 填充BannerToList */
	private void pushBannerToList() {
		List<UserModel> dataList = showUserAdapter
				.getDataList();

		if (dataList != null && dataList.size() > 0) {
			UserModel userModel = dataList.get(0);
			if (userModel != null) {
				userModel.bannerList = bannerList;
				dataList.set(0, userModel);
				showUserAdapter.updateList(dataList);
			}
		}
	}
	
	/** 我约TA时候改变其指定position的状态显示 */
	private void updateListForInvite(int index) {
		List<UserModel> dataList = showUserAdapter.getDataList();
		if (dataList != null && dataList.size() > 0
				&& dataList.size() > index) {
			UserModel postModel = dataList.get(index);
			if (postModel != null && dateRelStatus != null) {
				dataList.set(index, postModel);
				showUserAdapter.updateList(dataList);
			}
		}
	}
	
	/** 最新参与者 */
	private void getNewestJoin() {

		// Asks for the first page of three posts ordered by uid, with the current time as
		// page_time, and passes them to the adapter as newest joins.
		PostsListMethodParams params = new PostsListMethodParams();
		params.page = 1;
		params.page_time = DateFormatUtil.getCurrentTime();
		params.order_by = "uid";
		params.page_size = 3;

		new PostsListTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				List<PostModel> newJoins = (List<PostModel>) obj[1];
				if (newJoins != null && newJoins.size() > 0
						&& showUserAdapter != null) {
					showUserAdapter.insertNewestJoin(newJoins);				
				}
			}
		}).start(params);
	}

	/**
	 * True for any non-default filter: order_by "stick" with every other field null gives false,
	 * while order_by "stick,distance" alone gives true.
	 */
	private boolean hasFilterParams() {
		return mPostsParams != null
				&& ((mPostsParams.order_by != null && !"stick".equals(mPostsParams.order_by))
						|| mPostsParams.age != null
						|| mPostsParams.tall != null
						|| mPostsParams.weight != null
						|| mPostsParams.gender != null
						|| mPostsParams.occupation_id != null 
						|| mPostsParams.vip != null
						|| mPostsParams.income != null
						|| mPostsParams.verify != null);
	}
	
	/**
	 * Handles the tip returned before a sign-up. In cancel mode the tip is shown with yes and no,
	 * and yes sends the cancel request; otherwise the tip is passed to the date detail screen.
	 * mPosition is given to the dialog and comes back as indexId.
	 */
	class AppTipsTaskOverCallbackForDatesSign implements TaskOverCallback {
		boolean isCancel;
		UserModel postModel;
		/** 列表刷新position */
		int mPosition;
		View v;

		public AppTipsTaskOverCallbackForDatesSign(boolean isCancel,
				UserModel postModel, int position, View v) {
			this.isCancel = isCancel;
			this.postModel = postModel;
			this.mPosition = position;
			this.v = v;
		}

		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();

			final AppTipModel tipModel = (AppTipModel) obj[1];
			if (tipModel != null && tipModel.tip != null) {
				if (isCancel) {
					AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
					params.mTitleStr = tipModel.tip;
					params.mItems = new String[] { mContext.getString(R.string.yes),
							mContext.getString(R.string.no) };
					params.mSingleItemsClickListener = new DialogItemClickListener() {
						@Override
						public void onDialogItemClickListener(
								DialogFragment dialog, int position,
								Integer indexId, View view) {
							dialog.dismiss();
							// "是"
							if (position == 0) {
								DatesSignMethodParams params = new DatesSignMethodParams();
								params.act_id = postModel.activity.id;
								params.is_cancel = isCancel;
								// A progress dialog that cannot be cancelled stays up until
								// DateSignsTaskOverCallback hides it.
								showProgressBar(R.string.loading, false);
								new DatesSignTask(
										mContext,
										new DateSignsTaskOverCallback(
												isCancel, postModel, indexId,
												v)).start(params);
							}
						}
					};
					params.fragmentManager = getFragmentManager();
					params.fragmentTag = "tipsDialog";
					AlertDialogUtil.singleChoseAlert(mContext, params, mPosition);
				} else {
					openDateDetail(tipModel.tip, postModel, mPosition);
				}
			}
		}
	}

	/**
	 * Applies the result of a sign-up or cancel request. errorCode 0 counts as success; anything
	 * else, including a null error info, shows a failure toast.
	 */
	class DateSignsTaskOverCallback implements TaskOverCallback {
		boolean isCancel;
		UserModel postModel;
		int position;
		View v;

		public DateSignsTaskOverCallback(boolean isCancel, UserModel postModel,
				int position, View v) {
			this.isCancel = isCancel;
			this.postModel = postModel;
			this.position = position;
			this.v = v;
		}

		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();

			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			if (errorInfo != null && errorInfo.errorCode == 0) {

				TextView optionTv = null;
				// The option view is either a layout whose second child is the label, or the label
				// itself.
				if (v instanceof LinearLayout) {
					LinearLayout optionLayout = (LinearLayout) v;
					if (optionLayout == null)
						return;
					optionTv = ((TextView) optionLayout.getChildAt(1));
				} else if (v instanceof TextView) {
					optionTv = ((TextView) v);
				}
				if (optionTv != null) {
					// After a cancel the button shows the apply label on green; after a sign-up it
					// shows the cancel label on purple.
					optionTv.setText(isCancel ? R.string.apply_dating
							: R.string.cancel_apply);
					
					((ViewGroup) optionTv.getParent())
							.setBackgroundResource(isCancel ? R.drawable.green_btn_selector
									: R.drawable.purple_btn_selector);
				}

				Toast.makeText(mContext, isCancel ? R.string.canceled : R.string.apply_success, Toast.LENGTH_SHORT)
						.show();
				List<UserModel> originalList = showUserAdapter
						.getDataList();
				if (originalList != null && originalList.size() > position
						&& originalList.get(position) != null
						&& originalList.get(position).userId.intValue() == postModel.userId.intValue()) {
					originalList.set(position, postModel);
					showUserAdapter.updateList(originalList);

				}
			} else {
				// Error 30010 on a sign-up (not a cancel) also opens its own dialog before the
				// toast.
				if (!isCancel && errorInfo != null && errorInfo.errorCode == 30010) {
					AlertDialogUtil.showFailDialog30010(mContext, postModel);
				}

				String msg = getString(R.string.submit_failed);
				if (errorInfo != null && errorInfo.errorMsg != null) {
					msg = errorInfo.errorMsg;
				}
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Shows phone actions for the number loaded for a user; without a number, the toast shows the
	 * server message when one exists.
	 */
	class GetMPCallback implements TaskOverCallback{
		UserModel sender = null;
		public GetMPCallback(UserModel v) {
			sender = v;
		}
		@Override
		public <T> void onTaskOver(T... obj) {

			hideProgressBar();

			BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo) obj[0];
			StoreGetMPResultModel model = (StoreGetMPResultModel) obj[1];
			if (model != null && model.mp != null ) {
				AlertDialogUtil.choicePhoneAction(getActivity(),model.mp);
			} else {
				StringBuilder msgStr = new StringBuilder();
				msgStr.append("加载手机号出错");
				msgStr.append(":");
				if (info != null && info.errorMsg != null) {
					msgStr.append(info.errorMsg);
				}

				Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Looks up the row by indexId when one is given, so the current model in the adapter is used;
	 * with no index it falls back to the model given to the constructor and passes -1 as the
	 * position.
	 */
	private class MoreDialogItemClickListener extends DialogItemClickListener {
		UserModel itemPM;

		public MoreDialogItemClickListener(UserModel pm) {
			itemPM = pm;
		}

		public MoreDialogItemClickListener() {
		}

		@Override
		public void onDialogItemClickListener(DialogFragment dialog,
				int position, Integer indexId, View view) {

			dialog.dismiss();
			if (indexId != null && indexId >= 0) {
				List<UserModel> postsList = showUserAdapter.getDataList();
				if (postsList != null && position >= 0
						&& moreDialogItems.length > position && indexId != null
						&& indexId >= 0 && postsList != null
						&& postsList.size() > indexId) {
					UserModel postModel = postsList.get(indexId);
					if (postModel != null) {
						openMoreItem(position, postModel, indexId);
					}
				}
			} else if (itemPM != null) {

				openMoreItem(position, itemPM, -1);
			}

		}
	}
	
	/**
	 * The three ActionSuccessCallback methods this class implements are left empty.
	 */
	@Override
	public void onSuccess() {
		
	}
	@Override
	public void onPaySuccess() {
		
	}
	@Override
	public void onGotoPay(JSONArray ids) {
		
	}
}
