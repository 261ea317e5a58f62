/*
 * Shows a searchable, paged list of nearby venues for a date, with category, region and sort
 * filters, and returns the tapped venue to the caller through setResult. onCreate picks a starting
 * category from the date type in the intent, then either reuses the stored user coordinates or
 * starts a location request that calls refreshPoi once a fix arrives. refreshPoi resets paging and
 * calls getPio, which starts a DataPoiTask; getPoiOver then merges the page into the adapter and
 * fills the filter lists the first time they arrive. Filter state is shared through dataPoiParams,
 * the current* strings and the header view tags, which mark the open dropdown.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.business.DataPoiTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.DataPoiResultModel;
import co.tormefen.rent.pojo.PoiCategoryModel;
import co.tormefen.rent.pojo.PoiPointModel;
import co.tormefen.rent.pojo.PoiRegionModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.DataPoiParams;
import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.view.adapter.Condition01ListAdapter;
import co.tormefen.rent.view.adapter.Condition02ListAdapter;
import co.tormefen.rent.view.adapter.PoiAddressListAdapter;
import co.tormefen.rent.view.customview.MyListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择约会地点界面（不仅要选地点，还可能要选类型）
 */
public class ChoiceDateAddressActivity extends ParentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate right after initContentV; the adapters, animations, toasts and the location
	 * proxy all use it.
	 */
	Context mContext;

	ImageView backImaV;
	EditText searchEdt;
	Button searchBtn;
	/**
	 * Filter header rows. A non-null tag on one of them means its dropdown is currently open;
	 * onClick and closeConditionList read and clear these tags.
	 */
	View categoryLy, districtLy, sortLy;
	TextView categoryNameTv, districtNameTv, sortNameTv;
	/**
	 * Bottom lines under the category, district and sort headers; the active header's line is
	 * hidden while its dropdown shows.
	 */
	View cbl, dbl, sbl;
	MyListView addressListView;
	PoiAddressListAdapter addressListAdapter;
	/**
	 * conditionPickerLy is the dimming mask over the list, and conditionPickerContentLy holds the
	 * two dropdown lists that slide in and out on top of it.
	 */
	View conditionPickerLy, conditionPickerContentLy;
	/**
	 * conditionList01 shows the first level (categories, cities or sorts); conditionList02 shows
	 * second-level entries (subcategories or neighborhoods) beside it.
	 */
	ListView conditionList01, conditionList02;
	Condition01ListAdapter condition01ListAdapter;
	Condition02ListAdapter condition02ListAdapter;
	TextView emptyTipsTv;
	/**
	 * Hidden while the soft keyboard is detected as open, and shown again by closeSoftInput.
	 */
	View dianpingLy;
	ImageView categoryArrowImg, districtArrowImg, sortArrowImg;

	/**
	 * Read from the intent in onCreate. It decides the starting category, whether the category
	 * arrow shows, and whether the category list is flat or two-level.
	 */
	EDatingType mDateType;
	
	/** 地图定位 **/
	LocationManagerProxy mLocationManagerProxy;
	/**
	 * Both stay null until known. Every check treats 0 the same as null, so a zero coordinate
	 * never starts a search.
	 */
	Double lat = null, lng = null;

	/** 当前的类别条件 **/
	String currentCategory = null;
	/** 当前的地区条件 **/
	String currentRegion = null;
	/** 当前的排序条件 **/
	String currentSort = null;

	/** 类别列表 **/
	List<PoiCategoryModel> categories = null;
	/** 地区列表 **/
	List<PoiRegionModel> regions = null;
	/** 排序列表 **/
	String[] sorts = new String[] { "默认排序", "附近优先", "人气最高", "价格最低", "价格最高", };

	/** 当前搜索总条数 **/
	int totalCount = 0;

	/** 请求参数 **/
	DataPoiParams dataPoiParams;

	/**
	 * Slide-in and slide-out pairs indexed by filter type (00 category, 01 district, 02 sort),
	 * plus a fade for the mask; initAnim loads them.
	 */
	Animation showConditionAnim00, showConditionAnim01, showConditionAnim02;
	Animation closeConditionAnim00, closeConditionAnim01, closeConditionAnim02;
	Animation showMaskAnim, hideMaskAnim;

	/**
	 * Kept up to date by the global layout listener in onCreate. closeSoftInput toggles the
	 * keyboard only when this is true, so a closed keyboard is not toggled open.
	 */
	boolean isOpenSoftInput = false;

	/**
	 * Public request code and extra key; onCreate reads the date type from the extra named
	 * INTENT_KEY_DATE_TYPE.
	 */
	public static final int REQUEST_CODE = 1140;
	public static final String INTENT_KEY_DATE_TYPE = "intentKeyDateType";

	/**
	 * Category labels used as the initial currentCategory and compared with server categoryName
	 * values in createCategories.
	 */
	public static final String YUN_DONG_JIAN_SHEN = "运动健身";
	public static final String GAME = "网吧网咖";
	public static final String JIU_BA = "咖啡";
	public static final String KTV = "KTV";
	public static final String MEI_SHI = "美食";
	public static final String DIAN_YING_YUAN = "电影院";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		mContext = this;

		backImaV = (ImageView) findViewById(R.id.activity_choice_date_address_back_imgv);
		searchEdt = (EditText) findViewById(R.id.activity_choice_date_address_search_edt);
		searchBtn = (Button) findViewById(R.id.activity_choice_date_address_search_btn);

		categoryLy = findViewById(R.id.activity_choice_date_address_category_layout);
		districtLy = findViewById(R.id.activity_choice_date_address_district_layout);
		sortLy = findViewById(R.id.activity_choice_date_address_sort_layout);

		categoryNameTv = (TextView) findViewById(R.id.activity_choice_date_address_category_name);
		districtNameTv = (TextView) findViewById(R.id.activity_choice_date_address_district_name);
		sortNameTv = (TextView) findViewById(R.id.activity_choice_date_address_sort_name);

		cbl = findViewById(R.id.activity_choice_date_address_category_bottom_line);
		dbl = findViewById(R.id.activity_choice_date_address_district_bottom_line);
		sbl = findViewById(R.id.activity_choice_date_address_sort_bottom_line);

		addressListView = (MyListView) findViewById(R.id.activity_choice_date_address_listview);

		conditionPickerLy = findViewById(R.id.activity_choice_date_address_condition_picker_layout);
		conditionPickerContentLy = findViewById(R.id.activity_choice_date_address_condition_picker_content_ly);
		conditionList01 = (ListView) findViewById(R.id.activity_choice_date_address_condition_list01);
		conditionList02 = (ListView) findViewById(R.id.activity_choice_date_address_condition_list02);

		emptyTipsTv = (TextView) findViewById(R.id.activity_choice_date_address_empty_tips);
		dianpingLy = findViewById(R.id.activity_choice_date_address_dianping_ly);

		categoryArrowImg = (ImageView) findViewById(R.id.activity_choice_date_address_category_arrow);
		districtArrowImg = (ImageView) findViewById(R.id.activity_choice_date_address_district_arrow);
		sortArrowImg = (ImageView) findViewById(R.id.activity_choice_date_address_sort_arrow);

		final View rootView = findViewById(R.id.activity_choice_date_address_root_ly);
		// Guesses whether the keyboard is open from how much the content root has shrunk against
		// the window's root view, e.g. 1920 - 1100 = 820 > 100 means open.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = rootView.getRootView().getHeight()
								- rootView.getHeight();
						if (heightDiff > 100) {
							isOpenSoftInput = true;
							dianpingLy.setVisibility(View.GONE);
						} else {
							isOpenSoftInput = false;
						}
					}
				});

		// The animations must be loaded before any dropdown can open, because showConditionList
		// and closeConditionList start them.
		initAnim();
		initView();

		// When the extra is missing, mDateType is null and matchDateTypeAndCategory falls back to
		// the MEI_SHI category.
		mDateType = (EDatingType) getIntent().getSerializableExtra(
				INTENT_KEY_DATE_TYPE);

		matchDateTypeAndCategory();
		setCategoryText();
		setRegionText();
		setSortText();
		// The request parameters are seeded with the category chosen above, so the first search is
		// already filtered by it.
		dataPoiParams = new DataPoiParams();
		dataPoiParams.category = currentCategory;
		UserModel userModel = UserModelPreferences.getInstance(mContext)
				.getUserModel();
		// A missing or zero stored coordinate starts a fresh location request, and the search
		// waits for the listener. Otherwise the stored position is used and the search runs at
		// once.
		if (userModel.lat == null || userModel.lat == 0
				|| userModel.lng == null || userModel.lng == 0)
			reLocation();
		else {
			lat = userModel.lat;
			lng = userModel.lng;
			refreshPoi();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the activity is torn down, so no fix arrives afterwards
		// and calls refreshPoi.
		closeLocationListener();
		super.onDestroy();
	}

	private void initView() {

		initListView();

		// 返回
		backImaV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSoftInput();
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// 编辑输入框
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a new search; returning false for other
				// actions leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					closeSoftInput();
					refreshPoi();
					handled = true;
				}
				return handled;
			}
		});

		// 编辑输入框
		searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard; gaining focus closes whichever filter dropdown
				// is open so it does not cover the typing.
				if (!hasFocus)
					closeSoftInput();
				else {
					// 关闭所有过滤弹出
					closeConditionList(-1);
				}
			}
		});

		searchEdt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeConditionList(-1);
			}
		});

		// 过滤过弹出层遮罩层
		conditionPickerLy.setOnClickListener(this);

		// 搜索按钮
		searchBtn.setOnClickListener(this);

		// 类别
		categoryLy.setOnClickListener(this);

		// 地区
		districtLy.setOnClickListener(this);

		// 排序
		sortLy.setOnClickListener(this);

		// listview item 点击事件
		addressListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						closeSoftInput();

						// Adapter positions are offset by the list's header views. For example,
						// with one header, position 1 maps to item 0; taps on a header give a
						// negative index and are ignored.
						int headerCount = addressListView
								.getHeaderViewsCount();
						int realPosition = position - headerCount;

						List<PoiPointModel> itemList = addressListAdapter
								.getData();
						if (itemList != null && realPosition >= 0
								&& realPosition < itemList.size()) {
							PoiPointModel pointModel = itemList
									.get(realPosition);
							setDateAddress(pointModel.name,
									pointModel.branchName, pointModel.poi_key);
						}
					}
				});

		// 下拉刷新回调
		addressListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						refreshPoi();
					}
				});

		// 加载更多回调
		addressListView
				.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {

					@Override
					public void onLoadingMore() {
						// Fetches another page only while the server total is larger than the
						// loaded count. With totalCount 45, 20 loaded means fetch; 45 loaded just
						// ends the loading indicator.
						if (addressListAdapter.getData() != null
								&& totalCount > addressListAdapter.getData()
										.size())
							getPio();
						else
							addressListView.onLoadingMoreComplete();
					}
				});
	}

	/**
	 * 地图选点返回的结果目前不做处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1053
				&& resultCode == RESULT_OK && data != null) {

			data.getStringExtra("point_name");
			data.getStringExtra("point_branch_name");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置选择的约会地点
	 * 
	 * @param name
	 * @param branchName
	 * @param poiKey
	 */
	private void setDateAddress(String name, String branchName, String poiKey) {
		// The caller receives the venue name, branch name and poi key under these extra keys, then
		// the screen finishes.
		Intent i = new Intent();
		i.putExtra("point_name", name);
		i.putExtra("point_branch_name", branchName);
		i.putExtra("point_poidata", poiKey);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {

		if (addressListView != null) {

			// Starts with null data. This is why every later getData() caller checks for null
			// until the first result is merged.
			addressListAdapter = new PoiAddressListAdapter(mContext, null);
			addressListView.setAdapter(addressListAdapter);
		}
	}

	/**
	 * 获取定位参数
	 */
	private void reLocation() {
		// Asks the AMap proxy for the best enabled provider at fine accuracy, with a minimum time
		// of 100 and a minimum distance of 0. The listener stops updates after the first usable
		// fix.
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		Criteria cri = new Criteria();
		cri.setAccuracy(Criteria.ACCURACY_FINE);
		cri.setAltitudeRequired(false);
		cri.setBearingRequired(false);
		String strBestProvider = mLocationManagerProxy
				.getBestProvider(cri, true);
		mLocationManagerProxy.requestLocationData(strBestProvider, 100, 0.0f,
				locationListener);
		LogUtils.SystemOut("aMapLocation bestProvider = " + strBestProvider
				+ " " + this.getClass().getSimpleName());
	}

	/**
	 * 刷新搜索
	 */
	private void refreshPoi() {

		// A fresh search: a trimmed keyword (null when blank), page 1 and no real_begin. It sets
		// refresh state 2, which getPoiOver treats as a refresh, so it replaces the list instead
		// of appending.
		if (addressListView != null) {
			if (dataPoiParams == null)
				dataPoiParams = new DataPoiParams();

			// 关键字设置
			if (searchEdt.getText() != null
					&& searchEdt.getText().toString().trim().length() > 0)
				dataPoiParams.keyword = searchEdt.getText().toString().trim();
			else
				dataPoiParams.keyword = null;

			dataPoiParams.page = 1;
			dataPoiParams.real_begin = null;

			addressListView.setRefreshStatus(2);
			addressListView.setSelection(0);
			getPio();
		}
	}

	/**
	 * 获取poi数据
	 */
	private void getPio() {

		// Every request carries the current coordinates as strings. Without a usable position no
		// task starts, and only a toast is shown.
		if (dataPoiParams == null)
			dataPoiParams = new DataPoiParams();

		if (lat != null && lng != null && lat != 0 && lng != 0) {
			dataPoiParams.lat = String.valueOf(lat);
			dataPoiParams.lng = String.valueOf(lng);

			new DataPoiTask(mContext, getPoiOver).start(dataPoiParams);
		} else
			Toast.makeText(mContext, "还未获取到位置", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取poi数据结束
	 */
	TaskOverCallback getPoiOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {

			// The task's result is expected at index 1 of the callback arguments and is cast to
			// DataPoiResultModel.
			DataPoiResultModel poiResultModel = (DataPoiResultModel) obj[1];

			if (poiResultModel != null) {
				// A missing total keeps the previous totalCount, which the load-more check
				// compares against the loaded size.
				if (poiResultModel.totalCount != null)
					totalCount = poiResultModel.totalCount.intValue();

				// poi数据
				if (poiResultModel.points != null
						&& poiResultModel.points.size() > 0) {

					// In refresh states (2 or 4) the adapter's list is cleared first, otherwise
					// the page is appended. For example, a refresh returning 20 leaves 20 items
					// and page 2, and the next load-more appends page 2.
					List<PoiPointModel> oldList = addressListAdapter.getData();
					if (oldList == null)
						oldList = new ArrayList<PoiPointModel>();

					// 刷新状态下先清空旧数据
					if (addressListView.getRefreshState() == 2
							|| addressListView.getRefreshState() == 4)
						oldList.clear();

					oldList.addAll(poiResultModel.points);
					// The page number and the server's realBegin advance only when points came
					// back, so an empty page leaves paging where it was.
					dataPoiParams.page++;
					dataPoiParams.real_begin = poiResultModel.realBegin;
					addressListAdapter.update(oldList);
				} else if (addressListView.getRefreshState() == 2
						|| addressListView.getRefreshState() == 4) {
					// 刷新状态下无结果时也清空旧数据
					addressListAdapter.update(new ArrayList<PoiPointModel>());
				}

				// 类别
				if (poiResultModel.categories != null
						&& poiResultModel.categories.size() > 0
						&& (categories == null || categories.size() == 0))
					createCategories(poiResultModel.categories);

				// 地区
				if (poiResultModel.regions != null
						&& poiResultModel.regions.size() > 0
						&& (regions == null || regions.size() == 0))
					createRegions(poiResultModel.regions);
			}

			// The refresh and load-more indicators are closed whatever the result, including a
			// null model.
			if (addressListView.getRefreshState() == 2
							|| addressListView.getRefreshState() == 4)
				addressListView.onRefreshComplete();

			if (addressListView.isLoadingMore())
				addressListView.onLoadingMoreComplete();

			// The empty tip follows the adapter contents after the merge, so a refresh with no
			// points shows it.
			if (addressListAdapter.getData() == null
					|| addressListAdapter.getData().size() == 0)
				emptyTipsTv.setVisibility(View.VISIBLE);
			else
				emptyTipsTv.setVisibility(View.GONE);

		}
	};

	/**
	 * Removes and destroys the proxy if one is still active, then drops both references. Only
	 * onDestroy calls this.
	 */
	private void closeLocationListener() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(locationListener);
			mLocationManagerProxy.destroy();
		}
		locationListener = null;
		mLocationManagerProxy = null;
	}

	/**
	 * 定位监听
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {

			// A fix at 0 latitude or longitude is treated as no fix. The first usable fix stores
			// the coordinates, stops and destroys the proxy so only one search is triggered, then
			// refreshes.
			if (amapLocation != null && amapLocation.getLatitude() != 0
					&& amapLocation.getLongitude() != 0) {

				lat = amapLocation.getLatitude();
				lng = amapLocation.getLongitude();

				if (mLocationManagerProxy != null) {
					mLocationManagerProxy.removeUpdates(locationListener);
					mLocationManagerProxy.destroy();
				}
				mLocationManagerProxy = null;

				refreshPoi();
			}

		}
	};

	@Override
	public void onClick(View v) {
		// The keyboard is closed for every click routed here, including taps on the mask, whose id
		// matches no case.
		closeSoftInput();
		switch (v.getId()) {
		case R.id.activity_choice_date_address_search_btn:
			// checkSearchParams rejects a blank keyword, so pressing search with an empty box does
			// nothing.
			if (checkSearchParams())
				refreshPoi();
			break;

		case R.id.activity_choice_date_address_category_layout:
			// Clearing the other headers' tags first makes this header the only one marked open. A
			// second tap finds its own tag set and closes the dropdown.
			districtLy.setTag(null);
			sortLy.setTag(null);
			if (categoryLy.getTag() == null) {
				// The dropdown opens only after createCategories has produced a list, so it stays
				// closed for date types that set categories to null.
				if (categories != null) {
					initConditionListView(0);
					showConditionList(0);
					categoryLy
							.setTag(String
									.valueOf(R.id.activity_choice_date_address_category_layout));
				}
			} else
				closeConditionList(0);
			break;

		case R.id.activity_choice_date_address_district_layout:
			categoryLy.setTag(null);
			sortLy.setTag(null);
			if (districtLy.getTag() == null) {
				// Regions arrive with the first search result; until then tapping the district
				// header does nothing.
				if (regions != null) {
					initConditionListView(1);
					showConditionList(1);
					districtLy
							.setTag(String
									.valueOf(R.id.activity_choice_date_address_district_layout));
				}
			} else
				closeConditionList(1);
			break;

		case R.id.activity_choice_date_address_sort_layout:
			categoryLy.setTag(null);
			districtLy.setTag(null);
			if (sortLy.getTag() == null) {
				// The sort list is fixed in sorts, so this dropdown can always open.
				initConditionListView(2);
				showConditionList(2);
				sortLy.setTag(String
						.valueOf(R.id.activity_choice_date_address_sort_layout));
			} else
				closeConditionList(2);
			break;

		}
	}

	/**
	 * 根据约会类型匹配类别
	 */
	private void matchDateTypeAndCategory() {

		// MOVIE, SING and COFFEE hide the category arrow; createCategories also leaves categories
		// null for them, so their category cannot be changed. Types not listed leave
		// currentCategory null.
		if (mDateType != null) {

			switch (mDateType) {
			case DINNER:
				currentCategory = MEI_SHI;
				break;
			case MOVIE:
				currentCategory = DIAN_YING_YUAN;
				categoryArrowImg.setVisibility(View.GONE);
				break;
			case SING:
				currentCategory = KTV;
				categoryArrowImg.setVisibility(View.GONE);
				break;
			case COFFEE:
				currentCategory = JIU_BA;
				categoryArrowImg.setVisibility(View.GONE);
				break;
			case GAME:
				currentCategory = GAME;
				break;
			case SPORT:
				currentCategory = YUN_DONG_JIAN_SHEN;
				break;

			default:
				break;
			}
		} else
			currentCategory = MEI_SHI;

	}

	/**
	 * 设置category名称
	 */
	private void setCategoryText() {
		// This changes only the label; dataPoiParams.category is not touched here.
		if (currentCategory == null || currentCategory.trim().length() == 0)
			categoryNameTv.setText("美食");
		else
			categoryNameTv.setText(currentCategory);
	}

	/**
	 * 设置district名称
	 */
	private void setRegionText() {
		if (currentRegion == null || currentRegion.trim().length() == 0)
			districtNameTv.setText(R.string.all_regions);
		else
			districtNameTv.setText(currentRegion);
	}

	/**
	 * 设置sort名称
	 */
	private void setSortText() {
		if (currentSort == null || currentSort.trim().length() == 0)
			sortNameTv.setText(sorts[0]);
		else
			sortNameTv.setText(currentSort);
	}

	/**
	 * 生成类别数据
	 * 
	 * @param categoryList
	 */
	private void createCategories(List<PoiCategoryModel> categoryList) {
		// DINNER, GAME and SPORT get a flat list: their own category followed by its subcategories
		// from the server. Other non-OTHER types get null, and a null or OTHER type keeps the full
		// server list.
		if (mDateType != null && mDateType != EDatingType.OTHER) {

			if (mDateType == EDatingType.DINNER
					|| mDateType == EDatingType.GAME
					|| mDateType == EDatingType.SPORT) {

				String[] tempSubC = null;
				for (int i = 0; i < categoryList.size(); i++) {
					PoiCategoryModel categoryModel = categoryList.get(i);
					if (categoryModel != null) {
						if (mDateType == EDatingType.DINNER
								&& MEI_SHI.equals(categoryModel.categoryName)
								&& categoryModel.subcategories != null) {
							tempSubC = categoryModel.subcategories;
						} else if (mDateType == EDatingType.GAME
								&& GAME.equals(categoryModel.categoryName)
								&& categoryModel.subcategories != null) {
							tempSubC = categoryModel.subcategories;
						} else if (mDateType == EDatingType.SPORT
								&& YUN_DONG_JIAN_SHEN
										.equals(categoryModel.categoryName)
								&& categoryModel.subcategories != null) {
							tempSubC = categoryModel.subcategories;
						}
					}
				}

				// If no matching server category with subcategories was found, categories stays as
				// it was. When that is null, the next result can still build it because getPoiOver
				// retries while the list is empty.
				if (tempSubC != null) {
					switch (mDateType) {
					case DINNER:
						initCategories(MEI_SHI, tempSubC);
						break;
					case GAME:
						initCategories(GAME, tempSubC);
						break;
					case SPORT:
						initCategories(YUN_DONG_JIAN_SHEN, tempSubC);
						break;

					default:
						break;
					}
				}
			} else {
				categories = null;
			}
		} else
			categories = categoryList;

	}

	/**
	 * The parent name goes first so the user can go back to the whole category after picking a
	 * subcategory; each subcategory follows as its own entry.
	 */
	private void initCategories(String firstName, String[] subc) {
		categories = new ArrayList<PoiCategoryModel>();

		PoiCategoryModel firstCategory = new PoiCategoryModel();
		firstCategory.categoryName = firstName;
		categories.add(firstCategory);

		for (String category : subc) {
			PoiCategoryModel itemCategory = new PoiCategoryModel();
			itemCategory.categoryName = category;
			categories.add(itemCategory);
		}
	}

	/**
	 * 生成地区数据
	 * 
	 * @param regionList
	 */
	private void createRegions(List<PoiRegionModel> regionList) {
		// Keeps the server list as is; neighborhoods are read from it when a city is tapped.
		regions = regionList;
	}

	/**
	 * 生成过滤listview及绑定数据
	 * 
	 * @param filterType
	 *            0:类别，1:地区，2:排序
	 */
	private void initConditionListView(int filterType) {

		// Builds the first-level rows for the chosen filter and passes the current value to the
		// adapter as the selection. No adapter is set when the source list yields no rows.
		List<ConditionModel> dataList01 = new ArrayList<ConditionModel>();
		switch (filterType) {
		case 0:
			for (PoiCategoryModel categoryModel : categories) {
				if (categoryModel != null) {
					ConditionModel conditionModel = new ConditionModel();
					conditionModel.label = categoryModel.categoryName;
					// Category rows open a second level only for OTHER. With a null date type the
					// full server list is shown flat, and tapping a row selects it directly.
					conditionModel.hasSubC = (mDateType == EDatingType.OTHER);
					dataList01.add(conditionModel);
				}
			}

			if (dataList01.size() > 0 && conditionList01 != null) {
				condition01ListAdapter = new Condition01ListAdapter(mContext,
						dataList01, currentCategory);
				conditionList01.setAdapter(condition01ListAdapter);
				conditionList01.setOnItemClickListener(new ConditionItemOnClick(
						0, true, mDateType == EDatingType.OTHER, dataList01));
			}
			break;

		case 1:
			for (PoiRegionModel regionModel : regions) {
				if (regionModel != null) {
					ConditionModel conditionModel = new ConditionModel();
					conditionModel.label = regionModel.cityName;
					// A city opens a second level only when it has neighborhoods. hasMore is
					// always true here, and ConditionItemOnClick falls back to selecting the city
					// when the lookup finds none.
					conditionModel.hasSubC = (regionModel.neighborhoods != null && regionModel.neighborhoods.length > 0);
					dataList01.add(conditionModel);
				}
			}

			if (dataList01.size() > 0 && conditionList01 != null) {
				condition01ListAdapter = new Condition01ListAdapter(mContext,
						dataList01, currentRegion);
				conditionList01.setAdapter(condition01ListAdapter);
				conditionList01.setOnItemClickListener(new ConditionItemOnClick(
						1, true, true, dataList01));
			}
			break;

		case 2:
			for (String sort : sorts) {
				ConditionModel conditionModel = new ConditionModel();
				conditionModel.label = sort;
				conditionModel.hasSubC = false;
				dataList01.add(conditionModel);
			}

			if (dataList01.size() > 0 && conditionList01 != null) {
				condition01ListAdapter = new Condition01ListAdapter(mContext,
						dataList01, currentSort);
				conditionList01.setAdapter(condition01ListAdapter);
				conditionList01.setOnItemClickListener(new ConditionItemOnClick(
						2, true, false, dataList01));
			}
			break;

		}
	}

	/**
	 * 执行条件过滤
	 * 
	 * @param filterType
	 * @param itemCondition
	 */
	private void selectedConditionItem(int filterType,
			ConditionModel itemCondition) {

		// Writes the chosen label into both the request and the matching current* field, clears
		// that header's tag and label, then runs a fresh page-1 search and closes the dropdown.
		if (dataPoiParams == null)
			dataPoiParams = new DataPoiParams();

		switch (filterType) {
		case 0:
			dataPoiParams.category = itemCondition.label;
			currentCategory = itemCondition.label;
			categoryLy.setTag(null);
			setCategoryText();
			break;

		case 1:
			dataPoiParams.region = itemCondition.label;
			currentRegion = itemCondition.label;
			districtLy.setTag(null);
			setRegionText();
			break;

		case 2:
			// The request carries a number, not the label; see getSortNum.
			dataPoiParams.sort = getSortNum(itemCondition.label);
			currentSort = itemCondition.label;
			sortLy.setTag(null);
			setSortText();
			break;

		default:
			break;
		}

		// 刷新
		refreshPoi();
		closeConditionList(filterType);

	}

	/**
	 * 根据排序名称获取排序编号
	 * 
	 * @param sortString
	 * @return
	 */
	private int getSortNum(String sortString) {
		// Maps a label to a code by its position in sorts; null or unknown labels give 1. For
		// example, sorts[2] gives 6.
		int sortNum = 1;

		if (sortString == null || sortString.equals(sorts[0]))
			sortNum = 1;
		else if (sortString.equals(sorts[1]))
			sortNum = 7;
		else if (sortString.equals(sorts[2]))
			sortNum = 6;
		else if (sortString.equals(sorts[3]))
			sortNum = 8;
		else if (sortString.equals(sorts[4]))
			sortNum = 9;

		return sortNum;
	}

	/**
	 * 检查编辑输入框
	 */
	private boolean checkSearchParams() {

		// True when the trimmed text is non-empty. A null Editable also passes, and refreshPoi
		// then sends no keyword.
		return searchEdt.getText() == null
				|| searchEdt.getText().toString().trim().length() != 0;
	}

	/**
	 * 显示过滤列表
	 * 
	 * @param filterType
	 *            0:类别，1:地区，2:排序
	 */
	private void showConditionList(int filterType) {
		// The mask fades in and becomes visible at the start of the animation. The second list is
		// hidden so a new dropdown always begins at the first level.
		conditionPickerLy.startAnimation(showMaskAnim);
		conditionList01.setVisibility(View.VISIBLE);
		conditionList02.setVisibility(View.GONE);

		switch (filterType) {
		case 0:
			categoryNameTv.setTextColor(getResources().getColor(
					R.color.c_04a6e0));
			districtNameTv.setTextColor(getResources()
					.getColor(R.color.c_222222));
			sortNameTv.setTextColor(getResources().getColor(R.color.c_222222));
			cbl.setVisibility(View.INVISIBLE);
			dbl.setVisibility(View.VISIBLE);
			sbl.setVisibility(View.VISIBLE);
			categoryArrowImg.setImageResource(R.drawable.arrow_up_green);
			districtArrowImg.setImageResource(R.drawable.arrow_down_b);
			sortArrowImg.setImageResource(R.drawable.arrow_down_b);

			// The slide-in plays only when the panel is not already showing, so moving from one
			// open header to another just swaps colors, arrows and list contents.
			if (conditionPickerContentLy.getVisibility() != View.VISIBLE)
				conditionPickerContentLy.startAnimation(showConditionAnim00);
			break;

		case 1:
			categoryNameTv.setTextColor(getResources()
					.getColor(R.color.c_222222));
			districtNameTv.setTextColor(getResources().getColor(
					R.color.c_04a6e0));
			sortNameTv.setTextColor(getResources().getColor(R.color.c_222222));
			cbl.setVisibility(View.VISIBLE);
			dbl.setVisibility(View.INVISIBLE);
			sbl.setVisibility(View.VISIBLE);
			categoryArrowImg.setImageResource(R.drawable.arrow_down_b);
			districtArrowImg.setImageResource(R.drawable.arrow_up_green);
			sortArrowImg.setImageResource(R.drawable.arrow_down_b);

			if (conditionPickerContentLy.getVisibility() != View.VISIBLE)
				conditionPickerContentLy.startAnimation(showConditionAnim01);
			break;

		case 2:
			categoryNameTv.setTextColor(getResources()
					.getColor(R.color.c_222222));
			districtNameTv.setTextColor(getResources().getColor(
					R.color.c_222222));
			sortNameTv.setTextColor(getResources().getColor(R.color.c_04a6e0));
			cbl.setVisibility(View.VISIBLE);
			dbl.setVisibility(View.VISIBLE);
			sbl.setVisibility(View.INVISIBLE);
			categoryArrowImg.setImageResource(R.drawable.arrow_down_b);
			districtArrowImg.setImageResource(R.drawable.arrow_down_b);
			sortArrowImg.setImageResource(R.drawable.arrow_up_green);

			if (conditionPickerContentLy.getVisibility() != View.VISIBLE)
				conditionPickerContentLy.startAnimation(showConditionAnim02);
			break;

		}
	}

	/**
	 * 关掉过滤列表
	 * 
	 * @param filterType
	 *            0:类别，1:地区，2:排序，-1:所有
	 */
	private void closeConditionList(int filterType) {
		// For -1 the slide-out is chosen from the header tag still set; with no tag set no
		// animation plays, and only the header styling is reset.
		switch (filterType) {
		case 0:
			conditionPickerContentLy.startAnimation(closeConditionAnim00);
			break;

		case 1:
			conditionPickerContentLy.startAnimation(closeConditionAnim01);
			break;

		case 2:
			conditionPickerContentLy.startAnimation(closeConditionAnim02);
			break;

		default:
			if (categoryLy.getTag() != null) {
				conditionPickerContentLy.startAnimation(closeConditionAnim00);
			} else if (districtLy.getTag() != null) {
				conditionPickerContentLy.startAnimation(closeConditionAnim01);
			} else if (sortLy.getTag() != null) {
				conditionPickerContentLy.startAnimation(closeConditionAnim02);
			}
			break;

		}

		categoryNameTv.setTextColor(getResources().getColor(R.color.c_222222));
		districtNameTv.setTextColor(getResources().getColor(R.color.c_222222));
		sortNameTv.setTextColor(getResources().getColor(R.color.c_222222));
		cbl.setVisibility(View.VISIBLE);
		dbl.setVisibility(View.VISIBLE);
		sbl.setVisibility(View.VISIBLE);
		categoryArrowImg.setImageResource(R.drawable.arrow_down_b);
		districtArrowImg.setImageResource(R.drawable.arrow_down_b);
		sortArrowImg.setImageResource(R.drawable.arrow_down_b);

		// Tags are cleared last because the -1 case above reads them first to pick the animation.
		categoryLy.setTag(null);
		districtLy.setTag(null);
		sortLy.setTag(null);
	}

	private void closeSoftInput() {

		// The keyboard is toggled only when it is detected open and the window is not in
		// SOFT_INPUT_STATE_VISIBLE mode, since a toggle would otherwise show it.
		if (isOpenSoftInput) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			int softInputMode = params.softInputMode;
			if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		dianpingLy.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		// A back release while the dropdown is visible only closes the dropdown and is consumed.
		// All other key events go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (conditionPickerContentLy.getVisibility() == View.VISIBLE) {
				closeConditionList(-1);
			} else {
				flag = super.dispatchKeyEvent(event);
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}

	private void initAnim() {
		showConditionAnim00 = AnimationUtils.loadAnimation(mContext,
				R.anim.poi_condition_in_00);
		showConditionAnim01 = AnimationUtils.loadAnimation(mContext,
				R.anim.poi_condition_in_01);
		showConditionAnim02 = AnimationUtils.loadAnimation(mContext,
				R.anim.poi_condition_in_02);

		closeConditionAnim00 = AnimationUtils.loadAnimation(mContext,
				R.anim.poi_condition_out_00);
		closeConditionAnim01 = AnimationUtils.loadAnimation(mContext,
				R.anim.poi_condition_out_01);
		closeConditionAnim02 = AnimationUtils.loadAnimation(mContext,
				R.anim.poi_condition_out_02);

		showConditionAnim00.setAnimationListener(showConditionListener);
		showConditionAnim01.setAnimationListener(showConditionListener);
		showConditionAnim02.setAnimationListener(showConditionListener);

		closeConditionAnim00.setAnimationListener(closeConditionListener);
		closeConditionAnim01.setAnimationListener(closeConditionListener);
		closeConditionAnim02.setAnimationListener(closeConditionListener);

		showMaskAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_show);
		hideMaskAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.my_alpha_hidden);
		// The mask fades over 200 ms in both directions. Its visibility is set at the start of the
		// fade-in and at the end of the fade-out, so it never blocks touches once hidden.
		showMaskAnim.setDuration(200);
		hideMaskAnim.setDuration(200);
		showMaskAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				conditionPickerLy.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		hideMaskAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				conditionPickerLy.setVisibility(View.INVISIBLE);
			}
		});
	}

	Animation.AnimationListener showConditionListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// The content panel becomes visible as it starts sliding in; showConditionList checks
			// this visibility to skip a repeat slide.
			conditionPickerContentLy.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	Animation.AnimationListener closeConditionListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// After a slide-out finishes, the mask fades away and both lists are hidden, so the
			// next open starts from a clean panel.
			conditionPickerLy.startAnimation(hideMaskAnim);
			conditionPickerContentLy.setVisibility(View.INVISIBLE);
			conditionList01.setVisibility(View.GONE);
			conditionList02.setVisibility(View.GONE);
		}
	};

	/**
	 * Item click handler shared by both dropdown levels. filterType says which filter is changed,
	 * isList01 whether the tap is in the first list, hasMore whether a first-level tap may open a
	 * second list, and items holds the rows the list was built from.
	 */
	class ConditionItemOnClick implements AdapterView.OnItemClickListener {

		int filterType;
		boolean isList01, hasMore;
		List<ConditionModel> items;

		public ConditionItemOnClick(int filter, boolean list01, boolean more,
				List<ConditionModel> itemDatas) {
			this.filterType = filter;
			this.isList01 = list01;
			this.hasMore = more;
			this.items = itemDatas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			closeSoftInput();

			if (items != null && position >= 0 && items.size() > position) {
				ConditionModel itemCondition = items.get(position);
				if (itemCondition != null) {
					// Moves the highlight in the list that was tapped before deciding whether to
					// apply the filter or open a second level.
					if (isList01)
						condition01ListAdapter.update(items,
								itemCondition.label);
					else
						condition02ListAdapter.update(items,
								itemCondition.label);

					// Second-level taps and first-level rows without sublists apply the filter at
					// once.
					if (!isList01 || (isList01 && !hasMore)) {
						selectedConditionItem(filterType, itemCondition);
					} else if (isList01 && hasMore) {

						// Finds the tapped category or city by name and turns its subcategories or
						// neighborhoods into second-level rows. The current value is passed as the
						// highlighted selection. For example, a city with 3 neighborhoods shows 3
						// rows in conditionList02.
						String selected = null;
						List<ConditionModel> subDataList = new ArrayList<ChoiceDateAddressActivity.ConditionModel>();

						if (filterType == 0) {
							selected = currentCategory;
							for (PoiCategoryModel tempCategory : categories) {
								if (tempCategory != null
										&& tempCategory.categoryName != null
										&& tempCategory.categoryName
												.equals(itemCondition.label)
										&& tempCategory.subcategories != null
										&& tempCategory.subcategories.length > 0) {
									for (String subC : tempCategory.subcategories) {
										ConditionModel cm = new ConditionModel();
										cm.label = subC;
										cm.hasSubC = false;
										subDataList.add(cm);
									}
									break;
								}
							}
						} else if (filterType == 1) {
							selected = currentRegion;
							for (PoiRegionModel tempRegion : regions) {
								if (tempRegion != null
										&& tempRegion.cityName != null
										&& tempRegion.cityName
												.equals(itemCondition.label)
										&& tempRegion.neighborhoods != null
										&& tempRegion.neighborhoods.length > 0) {
									for (String subC : tempRegion.neighborhoods) {
										ConditionModel cm = new ConditionModel();
										cm.label = subC;
										cm.hasSubC = false;
										subDataList.add(cm);
									}
									break;
								}
							}
						}

						// An empty sublist applies the first-level label as the filter, so a city
						// without neighborhoods is selected directly.
						if (subDataList.size() > 0) {
							if (conditionList02 != null) {
								condition02ListAdapter = new Condition02ListAdapter(
										mContext, subDataList, selected);
								conditionList02.setAdapter(condition02ListAdapter);
								conditionList02
										.setOnItemClickListener(new ConditionItemOnClick(
												filterType, false, false,
												subDataList));
								if (conditionList02.getVisibility() != View.VISIBLE)
									conditionList02.setVisibility(View.VISIBLE);
							}
						} else
							selectedConditionItem(filterType, itemCondition);
					}
				}
			}
		}
	}

	/**
	 * One dropdown row: the text shown and sent as the filter value, and a flag marking whether
	 * selecting it can open a second level (always false for second-level rows).
	 */
	public static class ConditionModel {
		public String label;
		public Boolean hasSubC;
	}

	/**
	 * Supplies this screen's layout resource through the ParentActivity override.
	 */
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_choice_date_address;
	}
}
