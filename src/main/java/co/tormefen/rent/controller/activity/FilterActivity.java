/*
 * Lets the user choose search filters for a post list and hands them back to the caller. onCreate
 * takes a PostsListMethodParams from the intent, or a new one if none is there, and
 * buildFilterItems turns it into the rows shown in the list. Tapping a row opens a single-choice
 * dialog. The dialog's option array and its preselected index come from getDefaultSelectedIndex.
 * FilterDialogItemClick then writes the chosen position back into both the row label and the
 * shared params object. The OK button returns that same object with RESULT_OK, reset clears it and
 * rebuilds the basic rows, and the close icon finishes with RESULT_CANCELED.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.FilterItemModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.PostsListMethodParams;
import co.tormefen.rent.pojo.enums.EFilter;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EOccupation;
import co.tormefen.rent.pojo.enums.utils.EAgeLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EIncomeLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;
import co.tormefen.rent.pojo.enums.utils.ETallLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EWeightLevelUtil;
import co.tormefen.rent.view.adapter.MainFilterListAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**搜索条件筛选的界面
 * 
 */
public class FilterActivity extends ParentActivity {

	//筛选条件的启动请求码
	public static final int REQUEST_CODE = 2318;
	//筛选条件传值的key
	public static final String MAIN_LIST_FILTER_PARAMS = "mainListFilterParams";
	//各个项目的选择项
	private static final String[] ORDER_BY_ITEMS = {"附近", "最新", "最热"};
	/**
	 * The array index of each option is the dialog position that FilterDialogItemClick and
	 * getDefaultSelectedIndex translate to and from parameter values, so reordering or inserting
	 * entries here shifts every mapping for that filter; index 0 is the "no limit" choice that
	 * clears the field.
	 */
	private static final String[] GENDER_ITEMS = {"不限", "男", "女"};
	private static final String[] AGE_ITEMS = {"不限", "18-24岁", "25-29岁", "30以上"};
	private static final String[] PHOTO_ITEMS = {"不限", "有照片", "无照片"};
	private static final String[] VERIFY_ITEMS = {"不限", "已认证", "未认证"};
	private static final String[] RICH_CARD_ITEMS = {"不限", "有富豪卡", "无富豪卡"};
	private static final String[] HEIGHT_ITEMS = {"不限", "150-159cm", "160-169cm", "170-179cm", "180cm以上"};
	private static final String[] WEIGHT_ITEMS = {"不限", "40-49kg", "50-59kg", "60-69kg", "70kg以上"};
	/**
	 * The last entry, index 14, is the one the occupation branches special-case; positions 1 to 13
	 * are converted by adding or subtracting one against EOccupationUtil's numbers.
	 */
	private static final String[] EDUCATE_ITEMS = {"不限", "学生", "IT/互联网/通信", "媒体/公关", "金融", "法律", "咨询", "文化/艺术", "影视/娱乐", "教育/科研", "房地产/建筑", "医药/健康", "能源/环保", "政府机构", "其他"};
	/**
	 * Positions 1 to 5 line up with the five income cases handled in getDefaultSelectedIndex and
	 * with EIncomeLevelUtil.toEnum.
	 */
	private static final String[] INCOME_ITEMS = {"不限","10万以下", "10-30万", "30-50万", "50-100万", "100万以上"};
	private static final String[] VIP_ITEMS = {"不限", "会员" , "非会员"};
	//--
	private PostsListMethodParams mPostsListMethodParams;
	//--
	MainFilterListAdapter filterListAdapter;
	ListView filterListView;
	Button resetBtn;
	Button okBtn;
	/**
	 * Set to this activity in onCreate and used for string lookups, dp conversion and dialogs,
	 * including from the anonymous listeners.
	 */
	Context mContext;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initContentV();
		//初始化各个UI界面
		filterListView = (ListView) findViewById(R.id.activity_filter_listview);
		resetBtn = (Button) findViewById(R.id.activity_filter_reset_button);
		okBtn = (Button) findViewById(R.id.activity_filter_ok_button);
		//
		mPostsListMethodParams = (PostsListMethodParams) getIntent().getSerializableExtra(MAIN_LIST_FILTER_PARAMS);
		// Later code such as the dialog callback, getDefaultSelectedIndex and the reset button
		// uses the params without null checks, so a missing extra is replaced by a fresh object
		// that carries no filters.
		if(mPostsListMethodParams == null)
			mPostsListMethodParams = new PostsListMethodParams();
		initTitle();
		initFilterList();
		initBtn();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 友盟分析
		MobclickAgent.onPageStart("FilterActivity");
		// The page name given to onPageStart here matches the one given to onPageEnd in onPause,
		// so each visit is reported as one page view.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟分析
		MobclickAgent.onPageEnd("FilterActivity");
		MobclickAgent.onPause(this);
	}

	/**初始化筛选列表
	 * 
	 */
	private void initFilterList() {
		//
		filterListAdapter = new MainFilterListAdapter(this, buildFilterItems(false));
		filterListView.setAdapter(filterListAdapter);
		filterListView.setOnItemClickListener(mainFilterItemClick);
	}
	
	/**初始化按钮
	 * 
	 */
	private void initBtn() {
		//
		resetBtn.setOnClickListener(btnOnClick);
		okBtn.setOnClickListener(btnOnClick);
	}
	
	/** 构建过滤的项目数据
	 * @return
	 */
	private List<FilterItemModel> buildFilterItems(boolean isVIP) {
		// Each row's values is null when its parameter is unset, otherwise a one-element array
		// holding the display text for the current value. Rows come in a fixed order: order-by,
		// gender and age, then either the six advanced rows (height, weight, occupation, income,
		// verify, VIP) or one senior-filter row. Rebuilding from the params means choices already
		// made survive a switch between the two layouts.
		List<FilterItemModel> result = new ArrayList<FilterItemModel>();
		//构建 排序 的模型数据
		FilterItemModel fimOrderBy = new FilterItemModel();
		fimOrderBy.filterItem = EFilter.ORDER_BY;
		fimOrderBy.label = getString(R.string.order_by);
		fimOrderBy.belongGender = null;
		fimOrderBy.isNeedVIP = false;
		// With no order_by the label reads "最新", which agrees with getDefaultSelectedIndex
		// preselecting index 1 in that case. A string toggleOrderByStr does not recognise yields a
		// one-element array holding null.
		if(mPostsListMethodParams != null && mPostsListMethodParams.order_by != null)
			fimOrderBy.values = new String[]{toggleOrderByStr(mPostsListMethodParams.order_by)};
		else
			fimOrderBy.values = new String[]{"最新"};
		//构建 年龄 的模型数据
		FilterItemModel fimAge = new FilterItemModel();
		fimAge.filterItem = EFilter.AGE;
		fimAge.label = getString(R.string.age);
		fimAge.belongGender = null;
		fimAge.isNeedVIP = false;
		if(mPostsListMethodParams != null && mPostsListMethodParams.age != null)
			fimAge.values = new String[]{EAgeLevelUtil.toString(mPostsListMethodParams.age)};
		else
			fimAge.values = null;
		//构建 性别 的模型数据
		FilterItemModel fimGender = new FilterItemModel();
		fimGender.filterItem = EFilter.GENDER;
		fimGender.label = "性别";
		fimGender.belongGender = null;
		fimGender.isNeedVIP = false;
		if(mPostsListMethodParams != null && mPostsListMethodParams.gender != null)
			fimGender.values = new String[]{(mPostsListMethodParams.gender == EGender.MALE) ? "男": "女"};
		else
			fimGender.values = null;
		//--
		result.add(fimOrderBy);
		result.add(fimGender);
		result.add(fimAge);
		//
		if(isVIP) {
			//构建 身高 的模型数据
			FilterItemModel fimHeight = new FilterItemModel();
			fimHeight.filterItem = EFilter.HEIGHT;
			fimHeight.label = getString(R.string.height);
			fimHeight.belongGender = null;
			fimHeight.isNeedVIP = true;
			if(mPostsListMethodParams != null && mPostsListMethodParams.tall != null)
				fimHeight.values = new String[]{ETallLevelUtil.toString(mPostsListMethodParams.tall)};
			else
				fimHeight.values = null;
			//构建 体重 的模型数据
			FilterItemModel fimWeight = new FilterItemModel();
			fimWeight.filterItem = EFilter.WEIGHT;
			fimWeight.label = getString(R.string.weight);
			fimWeight.belongGender = null;
			fimWeight.isNeedVIP = true;
			if(mPostsListMethodParams != null && mPostsListMethodParams.weight != null)
				fimWeight.values = new String[]{EWeightLevelUtil.toString(mPostsListMethodParams.weight)};
			else
				fimWeight.values = null;
			//--
			result.add(fimHeight);
			result.add(fimWeight);
			//构建 职业 的模型数据
			FilterItemModel fimEducate = new FilterItemModel();
			fimEducate.filterItem = EFilter.OCCUPATION;
			fimEducate.label = "职业";
			fimEducate.belongGender = EGender.MALE;
			fimEducate.isNeedVIP = true;
			if(mPostsListMethodParams != null && mPostsListMethodParams.occupation_id != null)
				fimEducate.values = new String[]{EOccupationUtil.toString(mPostsListMethodParams.occupation_id)};
			else
				fimEducate.values = null;
			result.add(fimEducate);
			//构建 年收入 的模型数据
			FilterItemModel fimIncome = new FilterItemModel();
			fimIncome.filterItem = EFilter.INCOME;
			fimIncome.label = getString(R.string.revenue);
			fimIncome.belongGender = EGender.FEMALE;
			fimIncome.isNeedVIP = true;
			if(mPostsListMethodParams != null && mPostsListMethodParams.income != null)
				fimIncome.values = new String[]{EIncomeLevelUtil.toString(mPostsListMethodParams.income)};
			else
				fimIncome.values = null;
			result.add(fimIncome);
			//构建 认证 的模型数据
			FilterItemModel fimVerify = new FilterItemModel();
			fimVerify.filterItem = EFilter.VERIFY;
			fimVerify.label = getString(R.string.verify);
			fimVerify.belongGender = EGender.MALE;
			fimVerify.isNeedVIP = false;
			if(mPostsListMethodParams != null && mPostsListMethodParams.verify != null)
				fimVerify.values = new String[]{mPostsListMethodParams.verify ? getString(R.string.has_auth) : getString(R.string.no_auth)};
			else
				fimVerify.values = null;
			result.add(fimVerify);
			//--
			FilterItemModel fimVip = new FilterItemModel();
			fimVip.filterItem = EFilter.VIP;
			fimVip.label = getString(R.string.vip);
			fimVip.belongGender = EGender.FEMALE;
			fimVip.isNeedVIP = false;
			if(mPostsListMethodParams != null && mPostsListMethodParams.vip != null)
				fimVip.values = new String[]{mPostsListMethodParams.vip ? getString(R.string.is_vip) : getString(R.string.is_not_vip)};
			else
				fimVip.values = null;
			result.add(fimVip);
		}else {
			//构建 高级筛选 的模型数据
			FilterItemModel fimSenior = new FilterItemModel();
			fimSenior.filterItem = EFilter.SENIOR_FILTER;
			fimSenior.label = getString(R.string.senior_filter);
			fimSenior.belongGender = null;
			fimSenior.isNeedVIP = false;
			fimSenior.values = null;
			result.add(fimSenior);
		}
		//--
		initFilterIndexCache(result);
		return result;
	}
	
	/** 初始化缓存
	 * @param itemModels
	 */
	Map<EFilter, Integer> filterIndexCache;//所有过滤条件,key=EFilter,value=索引值
	/**
	 * Maps each row's EFilter to its position in the given list. For example, the basic list gives
	 * ORDER_BY 0, GENDER 1, AGE 2, SENIOR_FILTER 3. Null rows are skipped, a repeated filter keeps
	 * its last position, and a null list drops the cache entirely.
	 */
	private void initFilterIndexCache(List<FilterItemModel> itemModels) {
		//缓存对应的 项目的 索引值
		if(itemModels != null) {
			if(filterIndexCache == null)
				filterIndexCache = new HashMap<EFilter, Integer>();
			filterIndexCache.clear();
			for(int i = 0 ; i < itemModels.size() ; i++) {
				FilterItemModel itemModel = itemModels.get(i);
				if(itemModel != null)
					filterIndexCache.put(itemModel.filterItem, i);
			}
		}else {
			filterIndexCache = null;
		}
	}
	
	/**打开选择的对话框
	 * @param title 对话框标题
	 * @param items 对话框的项目
	 * @param itemClickListener 对话框的项目的点击事件
	 * @param defaultSelected 对话框默认的选择选项的索引
	 */
	private void openSelectDialog(String title, String[] items, DialogItemClickListener itemClickListener, int defaultSelected) {
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr = title;
		params.mItems = items;
		params.fragmentManager = getSupportFragmentManager();
		params.mSingleItemsClickListener = itemClickListener;
		params.isCancelOnTouchOutside = true;
		params.isCancelable = true;
		params.defaultSelectedIndex = defaultSelected;
		// The dialog is cancelable and closes on an outside touch; cancelling leaves the params
		// and the row untouched because only the item click listener changes them.
		AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}
	
	/**
	 * Holds the list, row and row index captured when the dialog was opened, together with the
	 * option strings that were shown, so the chosen position can be turned back into a label and a
	 * parameter value.
	 */
	class FilterDialogItemClick extends DialogItemClickListener {
		List<FilterItemModel> itemList;
		FilterItemModel item;
		int index;
		String[] itemsStr;
		
		public FilterDialogItemClick(List<FilterItemModel> itemList, FilterItemModel item, int index, String[] itemStr) {
			this.itemList = itemList;
			this.item = item;
			this.index = index;
			this.itemsStr = itemStr;
		}
		
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
			// The dialog is dismissed before the state is changed, so a selection closes it even
			// if the later mapping does nothing for this filter.
			dialog.dismiss();
			// The row text is always the tapped option string, so for example picking position 0
			// shows "不限" rather than an empty value.
			item.values = new String[]{itemsStr[position]};
			itemList.set(index, item);
			// The adapter is refreshed with the captured list, which is the list that was current
			// when the row was tapped.
			filterListAdapter.updateList(itemList);
			//
			switch(item.filterItem) {
			case ORDER_BY:
				// Order-by has no "no limit" option; positions 0, 1 and 2 become the sort keys for
				// nearby, newest and hottest, the same strings getDefaultSelectedIndex and
				// toggleOrderByStr recognise.
				if(position == 0) 
					mPostsListMethodParams.order_by =  "stick,distance";
				else if(position == 1) 
					mPostsListMethodParams.order_by = "stick";
				else if(position == 2) 
					mPostsListMethodParams.order_by = "stick,hot_point";
				break;
			case GENDER://不限,男,女
				if(position == 1) 
					mPostsListMethodParams.gender = EGender.MALE;
				else if(position == 2) 
					mPostsListMethodParams.gender = EGender.FEMALE;
				else
					mPostsListMethodParams.gender = null;
				break;
			case AGE:
				// Position 0 clears the filter; any other position is passed straight to the enum
				// converter, for example position 2 "25-29岁" gives EAgeLevelUtil.toEnum(2).
				if(position > 0)
					mPostsListMethodParams.age = EAgeLevelUtil.toEnum(position);
				else
					mPostsListMethodParams.age = null;
				break;
			case VERIFY:
				if(position == 1)
					mPostsListMethodParams.verify = true;
				else if(position == 2)
					mPostsListMethodParams.verify = false;
				else
					mPostsListMethodParams.verify = null;
				break;
			case HEIGHT:
				if(position > 0)
					mPostsListMethodParams.tall = ETallLevelUtil.toEnum(position);
				else
					mPostsListMethodParams.tall = null;
				break;
			case WEIGHT:
				if(position > 0)
					mPostsListMethodParams.weight = EWeightLevelUtil.toEnum(position);
				else
					mPostsListMethodParams.weight = null;
				break;	
			case OCCUPATION:
				if(position > 0)
					mPostsListMethodParams.occupation_id = (position == 14) ? EOccupation.OTHER : EOccupationUtil.toEnum(position + 1);
				else
					mPostsListMethodParams.occupation_id = null;
				break;	
			case INCOME:
				if(position > 0)
					mPostsListMethodParams.income = EIncomeLevelUtil.toEnum(position);
				else
					mPostsListMethodParams.income = null;
				break;	
			case VIP:
				if(position == 0) 
					mPostsListMethodParams.vip = null;
				else if(position == 1) 
					mPostsListMethodParams.vip = true;
				else if(position == 2) 
					mPostsListMethodParams.vip = false;
				break;	
			}
		}
		
	}
	
	/**获取被选中的索引值
	 * @param filter
	 * @return
	 */
	private int getDefaultSelectedIndex(EFilter filter) {
		// Reverses the mapping in FilterDialogItemClick so the dialog opens with the current value
		// checked. The result starts at 0, the "no limit" entry, and stays there when the
		// parameter is null or its value has no case below.
		int selected = 0;
		switch(filter) {
		case ORDER_BY:
			// With no sort set, index 1 ("最新") is preselected, matching the label buildFilterItems
			// shows.
			selected = 1;
			if(mPostsListMethodParams.order_by != null) {
				if("stick,distance".equals(mPostsListMethodParams.order_by)) 
					selected = 0;
				else if("stick".equals(mPostsListMethodParams.order_by)) 
					selected = 1;
				else if("stick,hot_point".equals(mPostsListMethodParams.order_by)) 
					selected = 2;
			}
			break;
		case GENDER://不限,男,女
			if(mPostsListMethodParams.gender != null) {
				if(mPostsListMethodParams.gender == EGender.MALE)
					selected = 1;
				else
					selected = 2;
			}
			break;
		case AGE:
			if(mPostsListMethodParams.age != null) {
				switch(mPostsListMethodParams.age) {
				case ONE_18_24:
					selected = 1;
					break;
				case TWO_25_29:
					selected = 2;
					break;
				case THREE_30_PLUS:
					selected = 3;
					break;
				}
			}
			break;
		case VERIFY:
			if(mPostsListMethodParams.verify != null) {
				if(mPostsListMethodParams.verify)
					selected = 1;
				else
					selected = 2;
			}
			break;
		case HEIGHT:
			if(mPostsListMethodParams.tall != null) {
				switch(mPostsListMethodParams.tall) {
				case ONE_150_159:
					selected = 1;
					break;	
				case TWO_160_169:
					selected = 2;
					break;	
				case THREE_170_179:
					selected = 3;
					break;		
				case FOUR_180_PLUS:
					selected = 4;
					break;	
				}
			}
			break;
		case WEIGHT:
			if(mPostsListMethodParams.weight != null) {
				switch(mPostsListMethodParams.weight) {
				case ONE_40_49:
					selected = 1;
					break;	
				case TWO_50_59:
					selected = 2;
					break;	
				case THREE_60_69:
					selected = 3;
					break;	
				case FOUR_70_PLUS:
					selected = 4;
					break;
				}
			}
			break;
		case OCCUPATION://"不限", "学生", "IT/互联网/通信", "媒体/公关", "金融", "法律", "咨询", "文化/艺术", "影视/娱乐",  "教育/科研", "房地产/建筑", "医药/健康", "能源/环保", "政府机构", "其他"
			if(mPostsListMethodParams.occupation_id != null) {
				// OTHER is the special case for the last option; other values go through toInt
				// minus one. For example, toInt of 3 gives position 2.
				if(mPostsListMethodParams.occupation_id == EOccupation.OTHER)
					selected = 14;
				else
					selected = EOccupationUtil.toInt(mPostsListMethodParams.occupation_id) - 1;
			}
			break;
		case INCOME:
			if(mPostsListMethodParams.income != null) {
				switch(mPostsListMethodParams.income) {
				case ONE_0_10:
					selected = 1;
					break;
				case TWO_10_30:
					selected = 2;
					break;
				case THREE_30_50:
					selected = 3;
					break;
				case FOUR_50_100:
					selected = 4;
					break;
				case FIVE_100_PLUS:
					selected = 5;
					break;
				}
			}
			break;
		case VIP://不限,会员 ,非会员
			if(mPostsListMethodParams.vip != null) {
				if(mPostsListMethodParams.vip)
					selected = 1;
				else
					selected = 2;
			}
		default:
			break;
		}
		return selected;
	}

	/**在排序参数值与排序的显示文字之间互相转换
	 * @param str
	 * @return
	 */
	private String toggleOrderByStr(String str) {
		// Converts both ways. A known sort key gives its localized label, a known label gives its
		// sort key, and anything else gives null. The key checks run first, so a string that is
		// both a key and a label is read as a key.
		return ("stick,distance".equals(str)) ? mContext.getString(R.string.nearby) : (
		       ("stick".equals(str)) ? mContext.getString(R.string.newest) : (
		       ("stick,hot_point".equals(str)) ? mContext.getString(R.string.hottest) : (
		       (mContext.getString(R.string.nearby).equals(str)) ? "stick,distance" : (
		       (mContext.getString(R.string.newest).equals(str)) ? "stick" : (
		       (mContext.getString(R.string.hottest).equals(str)) ? "stick,hot_point" : null)))));
	}
	
	/**初始化标题
	 * 
	 */
	private void initTitle() {
		TextView mTitleTV = (TextView) findViewById(R.id.module_activity_title_textView);
		mTitleTV.setText(R.string.filter);
		//
		ImageView leftImgV = (ImageView) findViewById(R.id.module_activity_title_image_left);
		// The text button on the left is hidden so that only the close image responds on that
		// side.
		findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
		//调整左右边距,增加点击区域
		leftImgV.setPadding(AppTools.dip2px(mContext, 15), AppTools.dip2px(mContext, 15), AppTools.dip2px(mContext, 20), AppTools.dip2px(mContext, 15));
		leftImgV.setImageResource(R.drawable.close);
		leftImgV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing returns RESULT_CANCELED with no data, so the caller's params are not
				// replaced by the edits made here.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_filter;
	}

	//--------------------//
	//事件处理
	View.OnClickListener btnOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.activity_filter_reset_button://重置的按钮
				// After clearing, the rows are rebuilt from the cleared params in the collapsed
				// layout, so any expanded advanced rows disappear as well.
				mPostsListMethodParams.clearAllFilter();
				filterListAdapter.updateList(buildFilterItems(false));
				break;
			case R.id.activity_filter_ok_button://确定的按钮
				Intent intent = new Intent();
				// Returns the same params object that the dialogs modified, so the result holds
				// every choice made since the screen opened or was last reset.
				intent.putExtra(MAIN_LIST_FILTER_PARAMS, mPostsListMethodParams);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener mainFilterItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			//--
			int headCount = filterListView.getHeaderViewsCount();
			// ListView positions count header views, so they are subtracted to get the index into
			// the adapter's data list.
			int index = (position - headCount);
			final List<FilterItemModel> itemList = filterListAdapter.getDataList();
			
			// Taps at or past the end of the data list are ignored.
			if(itemList != null && itemList.size() > index) {
				FilterItemModel item = itemList.get(index);
				if(item != null) {
					switch(item.filterItem) {
					case ORDER_BY:
						openSelectDialog(mContext.getString(R.string.order_by), ORDER_BY_ITEMS, new FilterDialogItemClick(itemList, item, index, ORDER_BY_ITEMS), getDefaultSelectedIndex(EFilter.ORDER_BY));
						break;
					case GENDER:
						openSelectDialog("性别", GENDER_ITEMS, new FilterDialogItemClick(itemList, item, index, GENDER_ITEMS), getDefaultSelectedIndex(EFilter.GENDER));
						break;
					case AGE:
						openSelectDialog("年龄", AGE_ITEMS, new FilterDialogItemClick(itemList, item, index, AGE_ITEMS), getDefaultSelectedIndex(EFilter.AGE));
						break;
					case VERIFY:
						openSelectDialog("认证", VERIFY_ITEMS, new FilterDialogItemClick(itemList, item, index, VERIFY_ITEMS), getDefaultSelectedIndex(EFilter.VERIFY));
						break;
					case HEIGHT:
						openSelectDialog("身高", HEIGHT_ITEMS, new FilterDialogItemClick(itemList, item, index, HEIGHT_ITEMS), getDefaultSelectedIndex(EFilter.HEIGHT));
						break;
					case WEIGHT:
						openSelectDialog("体重", WEIGHT_ITEMS, new FilterDialogItemClick(itemList, item, index, WEIGHT_ITEMS), getDefaultSelectedIndex(EFilter.WEIGHT));
						break;	
					case OCCUPATION:
						openSelectDialog("职业", EDUCATE_ITEMS, new FilterDialogItemClick(itemList, item, index, EDUCATE_ITEMS), getDefaultSelectedIndex(EFilter.OCCUPATION));
						break;	
					case INCOME:
						openSelectDialog("年收入", INCOME_ITEMS, new FilterDialogItemClick(itemList, item, index, INCOME_ITEMS), getDefaultSelectedIndex(EFilter.INCOME));
						break;	
					case VIP://"不限", "会员" , "非会员"
						openSelectDialog("VIP", VIP_ITEMS, new FilterDialogItemClick(itemList, item, index, VIP_ITEMS), getDefaultSelectedIndex(EFilter.VIP));
						break;
					case SENIOR_FILTER:
						UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
						// The advanced rows are shown when the stored user has VIP status, and
						// also when there is no stored user or the VIP flag is null. Only a user
						// whose flag is explicitly false gets the VIP-required dialog instead.
						if(um == null || um.vip == null || um.vip) {//如果是会员的话,展开高级选项
							filterListAdapter.updateList(buildFilterItems(true));
						} else {//不是会员的话,提示需要VIP才可以使用高级筛选
							String sdesc = "可筛选包括:职业、年收入、身高、体重、VIP、富豪、认证";
							AlertDialogUtil.showVIPNecessaryDialog(FilterActivity.this, sdesc);
						}
					}
				}
			}
		}
		
	};

}
