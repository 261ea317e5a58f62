/*
 * Shows a paged grid of products loaded with GetSecooProductsTask and lets the user narrow it
 * through four drop-down panels: sort order, brand, category and other filters. Intent extras seed
 * one shared GetSecooProductsParams object. Every panel choice writes into that same object and
 * reloads from page one, while scrolling to the end fetches the next page. Each response fills the
 * grid and also rebuilds the panel data; brand sections are assembled through two local database
 * tables. One picker layer, holding a list, an A-Z index grid and clear/confirm buttons, is reused
 * by all four panels, and which panel is open is tracked only by which header label has the
 * highlight color.
 */
package co.tormefen.rent.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetSecooProductsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.db.dbmanager.SecooBrandDBManager;
import co.tormefen.rent.model.db.dbmanager.SecooBrandFilterDBManager;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.SecooBrandModel;
import co.tormefen.rent.pojo.SecooFilterItem;
import co.tormefen.rent.pojo.SecooFiltersModel;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.SecooProductsResultModel;
import co.tormefen.rent.pojo.dto.GetSecooProductsParams;
import co.tormefen.rent.view.adapter.SecooConditionGridAdapter;
import co.tormefen.rent.view.adapter.SecooConditionListAdapter;
import co.tormefen.rent.view.adapter.SecooProductGridAdapter;
import co.tormefen.rent.view.customview.MyGridView;
import co.tormefen.rent.view.customview.MyGridViewInner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SecooProductListActivity extends BaseActivity {

    /**
     * Public request code that callers may use when starting this screen for a result; nothing in
     * this class reads it.
     */
    public static final int ACTIVITY_REQUEST_CODE = 1125;
	
	MyGridView productGridView;
	
	String keyword;
	String brandId;
	String categoryItemId;
	String titleName;
	TextView nothingTv;
	/**
	 * Read from the launch intent and passed on unchanged to the detail screen.
	 */
	int optionType;
	
	View orderbyV,//排序
		brandV,//品牌
		categoryV,//商品分类
		filterV;//其他过滤
	
	View orderbyArrowV,//排序索引
		brandArrowV,//品牌索引
		categoryArrowV,//商品分类索引
		filterArrowV;//其他过滤索引
	
	TextView orderbyLabelTv,//排序Tv
		brandLabelTv,//品牌Tv
		categoryLabelTv,//商品分类Tv
		otherFilterLabelTv;//其他过滤Tv
	
	Animation showAlpha,hideAlpha,showPickerAnim,hidePickerAnim;
	
	View pickerBgV,//pickerBg
		pickerLy,//picker层
			chooseConditionBtnLy;//筛选条件按钮
						
	MyGridViewInner azGridView;
	ListView pickerListView;
				
	/**
	 * Panel data rebuilt from responses. orderByFilters holds the single sort group, brandFilters
	 * holds one section per index value, azFilterData holds those index values, categoryFilters
	 * holds either grouped sections or one flat section, and otherFilters holds every remaining
	 * group.
	 */
	SecooFiltersModel orderByFilters;
	List<SecooFiltersModel> brandFilters;//品牌
	List<String> azFilterData;//A-Z品牌
	List<SecooFiltersModel> categoryFilters;
	List<SecooFiltersModel> otherFilters;//其他过滤
			
	TextView clearConditionTv,//清除筛选条件按钮
		okConditionTv;//确认筛选条件按钮
		
	SecooConditionGridAdapter conditionGridAdapter;//索引适配器
	SecooConditionListAdapter conditionListAdapter;//条件适配器
	
	SecooProductGridAdapter productGridAdapter;
	
	/**
	 * Request state shared by every load: panel callbacks change its fields, and getProductList
	 * copies `page` into it before each request.
	 */
	GetSecooProductsParams getProductsParams;
	/**
	 * Set by buildCategoryFilters: true when the first category item has children, so each
	 * top-level item becomes its own section in the picker.
	 */
	boolean isCategoryGroupBy = false;
	Boolean isFromBrand;
	/**
	 * Next page to request. refreshProductList resets it to 1, and it only advances after a page
	 * that returned products; for example, after pages 1 and 2 both return items it is 3.
	 */
	int page = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initContentV();
		
		orderbyV = findViewById(R.id.activity_secoo_product_list_orderby_ly);//排序
		brandV = findViewById(R.id.activity_secoo_product_list_brand_ly);//品牌
		categoryV = findViewById(R.id.activity_secoo_product_list_category_ly);//商品分类
		filterV = findViewById(R.id.activity_secoo_product_list_filter_ly);//其他过滤
		
		orderbyArrowV = findViewById(R.id.activity_secoo_product_list_orderby_arrow);//排序索引
		orderbyLabelTv = (TextView) findViewById(R.id.activity_secoo_product_list_orderby_tv);//排序Tv
		brandArrowV = findViewById(R.id.activity_secoo_product_list_brand_arrow);//品牌索引
		brandLabelTv = (TextView) findViewById(R.id.activity_secoo_product_list_brand_tv);//品牌Tv
		categoryArrowV = findViewById(R.id.activity_secoo_product_list_category_arrow);//商品分类索引
		categoryLabelTv = (TextView) findViewById(R.id.activity_secoo_product_list_category_tv);//商品分类Tv
		filterArrowV = findViewById(R.id.activity_secoo_product_list_filter_arrow);//其他过滤索引
		otherFilterLabelTv = (TextView) findViewById(R.id.activity_secoo_product_list_filter_tv);//其他过滤Tv
		
		nothingTv = (TextView) findViewById(R.id.activity_secoo_product_list_nothing_tv);
		productGridView = (MyGridView) findViewById(R.id.activity_secoo_product_list_gridview);//商品列表
		
		pickerBgV = findViewById(R.id.activity_secoo_product_list_picker_bg);//pickerBg
		pickerLy = findViewById(R.id.activity_secoo_product_list_picker_ly);//picker层
			azGridView = (MyGridViewInner) findViewById(R.id.activity_secoo_product_list_a_z_gridview);//A-Z品牌索引
			pickerListView = (ListView) findViewById(R.id.activity_secoo_product_list_picker_listview);//筛选条件列表
			chooseConditionBtnLy = findViewById(R.id.activity_secoo_product_list_picker_choose_ly);//筛选条件按钮
				clearConditionTv = (TextView) findViewById(R.id.activity_secoo_product_list_picker_clear_tv);//清除筛选条件按钮
				okConditionTv = (TextView) findViewById(R.id.activity_secoo_product_list_picker_submit_tv);//确认筛选条件按钮
		
		// The params object must exist before initIntentParams, which writes brand, category and
		// isFromBrand into it.
		if (getProductsParams == null) {
			getProductsParams = new GetSecooProductsParams();
		}
		initIntentParams();
		
		initTitle(-1);
		
		init();
		
		// The keyword is copied only when non-empty, so an empty search string leaves the
		// request's keyword field untouched.
		if (keyword != null && keyword.length() > 0) {
			getProductsParams.keyword = keyword;
		}
		
		// The task callback calls hideProgressBar on every outcome, so this spinner is always
		// dismissed when the first load finishes.
		showProgressBar(R.string.loading);
		
		getProductList();
	}
	
	/**
	 * Reads the launch extras into fields. Brand and category ids are copied into the request only
	 * when present, so a missing extra leaves that request field as it was.
	 */
	private void initIntentParams() {
		Intent intent = getIntent();
		/*
		 * 搜索
		 */
		keyword = intent.getStringExtra("intentKeyKeyword");
		
		brandId = intent.getStringExtra("intentKeySecooBrandId");
		categoryItemId = intent.getStringExtra("intentKeySecooCategoryItemId");
		isFromBrand = intent.getBooleanExtra("intentKeySecooFromBrand", false);
		
		optionType = intent.getIntExtra("intentKeyOptionType", 0);
		
		titleName = intent.getStringExtra("titleName");
		
		if (brandId != null) {
			getProductsParams.brand = brandId;
		}
		
		if (categoryItemId != null) {
			getProductsParams.category = categoryItemId;
		}
		
		// getBooleanExtra defaults to false, so the request flag is false whenever the extra is
		// absent.
		if (isFromBrand != null && isFromBrand) {
			getProductsParams.isFromBrand = true;
		} else {
			getProductsParams.isFromBrand = false;
		}
	}
	
	/**
	 * Wires the adapters, animations and listeners. It must run after onCreate has found the
	 * views, because it dereferences them.
	 */
	private void init() {
						
					
			// Animations are loaded before any listener is attached, since conditionClick and
			// dispatchKeyEvent start them.
			initAnim();
			
			// Both picker adapters are created once and shared by all four panels. Each panel
			// swaps the list adapter's content through update when it opens.
			conditionGridAdapter = new SecooConditionGridAdapter(mContext, null);
			conditionListAdapter = new SecooConditionListAdapter(mContext);
			
			azGridView.setAdapter(conditionGridAdapter);
			pickerListView.setAdapter(conditionListAdapter);
			
			productGridAdapter = new SecooProductGridAdapter(mContext, null);
			productGridView.setAdapter(productGridAdapter);
			
			// Reaching the end requests `page`, which already points one past the last page that
			// returned products.
			productGridView.setOnLoadingMoreListener(new MyGridView.OnLoadingMoreListener() {
				
				@Override
				public void onLoadingMore() {
					getProductList();
				}
			});
			
			productGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The position is checked against the adapter's current list, so a tap when
					// the list is null or shorter than the position does nothing.
					List<SecooProductModel> productList = productGridAdapter.getmData();
					if (productList == null || productList.size() <= position) {
						return ;
					}
					SecooProductModel product = productList.get(position);
					if (product == null || product.id == null) {
						return ;
					}
					Intent intent = new Intent(mContext, SecooProductDetailActivity.class);
					intent.putExtra("intentKeySecooProductId", product.id);
					intent.putExtra("intentKeyOptionType", optionType);
					// If the detail screen returns OK with data, onActivityResult passes that
					// result up.
					startActivityForResult(intent, SecooProductDetailActivity.ACTIVITY_REQUEST_CODE);
				}
			});
			
			// The empty-state text doubles as a retry button: it empties the grid, shows it again
			// and reloads from page one.
			nothingTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nothingTv.setVisibility(View.GONE);
					productGridAdapter.update(null);
					productGridView.setVisibility(View.VISIBLE);
					refreshProductList();
				}
			});
			
			orderbyV.setOnClickListener(conditionClick);//排序
			brandV.setOnClickListener(conditionClick);//品牌
			categoryV.setOnClickListener(conditionClick);//商品分类
			filterV.setOnClickListener(conditionClick);//其他过滤
						
			clearConditionTv.setOnClickListener(conditionClick);//清除筛选条件按钮
			okConditionTv.setOnClickListener(conditionClick);//确认筛选条件按钮
				
			pickerBgV.setOnClickListener(conditionClick);//pickerBg
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result with data from the detail screen is forwarded to whoever started this list,
		// and this screen then closes; any other result is left to the base class.
		if (requestCode == SecooProductDetailActivity.ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Restarts from page one; when a page-1 response has products, getProductList clears the old
	 * rows before adding the new ones.
	 */
	private void refreshProductList() {
		showProgressBar(R.string.loading);
		page = 1;
		getProductList();
	}
	
	private void getProductList() {
		
		// The grid state set to 1 here is set back to 0 at the end of the callback, on both the
		// success and the failure path.
		productGridView.setState(1);

		// Copied on every call because `page` changes after each successful load.
		getProductsParams.page = page;
		
		new GetSecooProductsTask(mContext, new TaskOverCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				
				hideProgressBar();
				
				// The task delivers the error info first and the result model second; the error
				// info can be null, and a null result takes the failure branch.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				SecooProductsResultModel productsResult = (SecooProductsResultModel) obj[1];
				
				if (productsResult != null) {
					List<SecooProductModel> tempProducts = productsResult.productList;
					if (tempProducts != null && tempProducts.size() != 0) {
						
						hideEmptyRefresh();
						
						// The adapter's own list is reused. For page 1 it is cleared first, so a
						// refresh replaces the rows and later pages append. Example: 20 rows
						// shown, page 2 returns 20 more, giving 40 rows and page 3.
						List<SecooProductModel> dataList = productGridAdapter.getmData();
						if (dataList == null) {
							dataList = new ArrayList<SecooProductModel>();
						}
						if (page == 1) {//如果是第一页,清空原来数据
							dataList.clear();
						}
						dataList.addAll(tempProducts);
						productGridAdapter.update(dataList);
						page++;
					} else {
						// An empty later page leaves the grid as it is and does not advance
						// `page`. Only an empty first page shows the empty state.
						if (page == 1) {
							showEmptyRefresh();
						}
					}
					
					// Panel data is rebuilt only when the response carries filter groups;
					// otherwise the previous panel data stays. otherFilters is replaced on each
					// rebuild.
					if (productsResult.filtersModelList != null && productsResult.filtersModelList.size() > 0) {
						otherFilters = new ArrayList<SecooFiltersModel>();
						for (int f = 0;f < productsResult.filtersModelList.size();f++) {
							SecooFiltersModel filtersModel = productsResult.filtersModelList.get(f);
							if (filtersModel != null && filtersModel.key != null) {
								// Groups are routed by key: "orderType", "brandId" and
								// "categoryId" each feed their own panel, and any other key goes
								// to the other-filters panel. Groups with a null key are dropped.
								if ("orderType".equals(filtersModel.key)) {//排序
									orderByFilters = filtersModel;
									
								} else if ("brandId".equals(filtersModel.key)) {//品牌
									buildBrandFilters(filtersModel);
									
								} else if ("categoryId".equals(filtersModel.key)) {//品类
									buildCategoryFilters(filtersModel);
									
								} else {//其他过滤
									otherFilters.add(filtersModel);
								}
							}
						}
					}
					
				} else {
					// Shows the server's message when it is non-empty, otherwise a fixed fallback
					// text.
					Toast.makeText(mContext,
							errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ?
									errorInfo.errorMsg: "\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u5237\u65b0", Toast.LENGTH_SHORT).show();

					if (page == 1) {
						showEmptyRefresh();
					}
				}
				productGridView.setState(0);//恢复加载
			}
		}).start(getProductsParams);
	}
	
	/**
	 * The grid becomes INVISIBLE, so it keeps its space, while the tappable retry text appears.
	 */
	private void showEmptyRefresh() {
		nothingTv.setText(Html.fromHtml(getString(R.string.nothing_refresh)));
		productGridView.setVisibility(View.INVISIBLE);
		nothingTv.setVisibility(View.VISIBLE);
	}
	
	private void hideEmptyRefresh() {
		productGridView.setVisibility(View.VISIBLE);
		nothingTv.setVisibility(View.GONE);
	}
	
	/**
	 * Turns the brand group into index sections through two tables. The filter table is emptied
	 * first, each item id is looked up in the brand table, and the matches are inserted into the
	 * filter table. That table is then queried for its grouped index values and for the brands
	 * under each index. Items with no matching brand row are dropped.
	 */
	private void buildBrandFilters(SecooFiltersModel filtersModel) {
	
		//将数据库表清空
		new SecooBrandFilterDBManager(mContext).clearTable();
		
		List<SecooFilterItem> origItemList = filtersModel.filterItem;
		if (origItemList != null && origItemList.size() > 0) {
			
			brandFilters = new ArrayList<SecooFiltersModel>();
			
			List<SecooBrandModel> brandFs = new ArrayList<SecooBrandModel>();
			for (int f = 0;f < origItemList.size();f++) {
				SecooFilterItem origItem = origItemList.get(f);
				if (origItem != null) {
					
					SecooBrandModel brandModel = new SecooBrandDBManager(mContext).selectById(origItem.id);
					
					if (brandModel != null) {
						brandFs.add(brandModel);
					}
				}
			}
			
			// If no id matched, brandFilters stays an empty list, and the brand panel then ignores
			// taps.
			if (brandFs.size() > 0) {
				
				new SecooBrandFilterDBManager(mContext).insertList(brandFs);
				
				List<String> indexList = new SecooBrandFilterDBManager(mContext).selectGroupByIndex();
				
				if (indexList != null && indexList.size() > 0) {
					// azFilterData and brandFilters come from the same index list in the same
					// order, so letter i in the A-Z grid matches section i in the picker. For
					// example, indexes [A, C] give section A followed by section C.
					azFilterData = indexList;
					
					for (String index : indexList) {
						SecooFiltersModel fm = new SecooFiltersModel();
						fm.key = index;
						fm.name = index;
						List<SecooFilterItem> items = new SecooBrandFilterDBManager(mContext).selectByIndex(index);
						if (items != null) {
							fm.filterItem = items;
						}
						
						brandFilters.add(fm);
					}
				}
			}
		} else {
			// An empty or missing brand item list sets brandFilters to null, which keeps the brand
			// panel from opening.
			brandFilters = null;
		}
		
	}
	
	/**
	 * Only the first item decides the layout. A null or empty group returns early and leaves the
	 * previous categoryFilters and isCategoryGroupBy unchanged.
	 */
	private void buildCategoryFilters(SecooFiltersModel filtersModel) {
		
		if (filtersModel == null || filtersModel.filterItem == null || filtersModel.filterItem.size() <= 0) {
			return ;
		}
		
		SecooFilterItem item = filtersModel.filterItem.get(0);
		if (item == null) {
			return ;
		}
		
		// Example: items [Bags with children Tote and Clutch, Shoes with children] become two
		// sections keyed by the parent ids, with the children as options. Items without children
		// are wrapped as one section, the group itself.
		if (item.child != null) {//分类分组
			isCategoryGroupBy = true;
			
			List<SecooFilterItem> itemList = filtersModel.filterItem;
			List<SecooFiltersModel> result = new ArrayList<SecooFiltersModel>();
			
			for (SecooFilterItem fItem : itemList) {
				SecooFiltersModel model = new SecooFiltersModel();
				model.key = fItem.id;
				model.name = fItem.name;
				model.filterItem = fItem.child;						
				result.add(model);
			}
			categoryFilters = result;
		} else {
			isCategoryGroupBy = false;
			
			List<SecooFiltersModel> cflist = new ArrayList<SecooFiltersModel>();
			cflist.add(filtersModel);
			
			categoryFilters = cflist;
		}
	}
	
	/**
	 * The listeners make a view visible when its show animation starts and hide it when its hide
	 * animation ends. The visibility checks in conditionClick and dispatchKeyEvent rely on this.
	 */
	private void initAnim() {
		showAlpha = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
		hideAlpha = AnimationUtils.loadAnimation(mContext,R.anim.my_alpha_hidden);
		
		showPickerAnim = AnimationUtils.loadAnimation(mContext, R.anim.scale_y_show_top);
		hidePickerAnim = AnimationUtils.loadAnimation(mContext,R.anim.scale_y_hide_top);
		
		showAlpha.setAnimationListener(showPBGListener);
		hideAlpha.setAnimationListener(hidePBGListener);
		
		showPickerAnim.setAnimationListener(showPickerListener);
		hidePickerAnim.setAnimationListener(hidePickerListener);
	}
	
	/**
	 * One listener serves the four panel headers, the clear and confirm buttons, and the backdrop.
	 * The backdrop's id has no case, so a tap on it falls to default and only keeps the touch from
	 * reaching the views beneath.
	 */
	@SuppressWarnings("deprecation")
	View.OnClickListener conditionClick = new View.OnClickListener() {
		
		@SuppressWarnings("null")
		@Override
		public void onClick(View v) {
			// A panel counts as open when its label's colors equal the highlight color. Tapping a
			// highlighted header closes its panel; tapping any other header opens that panel and
			// greys the remaining labels.
			ColorStateList selectedColor = ColorStateList.valueOf(getResources().getColor(R.color.c_fb32a8));
			
			switch (v.getId()) {
				case R.id.activity_secoo_product_list_orderby_ly://排序
					if (selectedColor.equals(orderbyLabelTv.getTextColors())) {//已经显示,点击隐藏
						
						pickerLy.startAnimation(hidePickerAnim);
						pickerBgV.startAnimation(hideAlpha);
						
						orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						
					} else {
						// Tap is ignored until a response has carried an "orderType" group.
						if (orderByFilters == null) {
							return ;
						}
						
						List<SecooFiltersModel> data = new ArrayList<SecooFiltersModel>();
						data.add(orderByFilters);
						// The key string passed here is the same one used below to record the
						// chosen name in the adapter's selection map.
						conditionListAdapter.update(data,false,1,"orderByKey",new SecooConditionListAdapter.OnConditionClickListener() {
							
							@Override
							public void onConditionClick(SecooFiltersModel filtersModel,
									SecooFilterItem filterItem) {
								pickerLy.startAnimation(hidePickerAnim);
								pickerBgV.startAnimation(hideAlpha);
								
								orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
								
								if (filterItem != null) {
									orderbyLabelTv.setText(filterItem.name);
									orderbyArrowV.setVisibility(View.VISIBLE);
									
									// Picking a sort option closes the panel, shows the option's
									// name as the label, stores its id in the request and reloads
									// page one scrolled to the top.
									getProductsParams.orderBy = filterItem.id;
									
									productGridView.setSelection(0);
									refreshProductList();
									
									Map<String, List<String>> selectedMap = conditionListAdapter.getSelectedStrMap();
									if (selectedMap == null) {
										selectedMap = new HashMap<String, List<String>>();
									}
									List<String> orderBySelecteds = selectedMap.get("orderByKey");
									if (orderBySelecteds == null) {
										orderBySelecteds = new ArrayList<String>();
									}
									// The list is cleared before adding, so only one sort name is
									// ever marked as selected.
									orderBySelecteds.clear();
									orderBySelecteds.add(filterItem.name);
									selectedMap.put("orderByKey", orderBySelecteds);
									conditionListAdapter.setSelectedStrMap(selectedMap);
								}
							}
						});
						
						// Show animations run only for hidden views, so moving from one open panel
						// to another does not replay them.
						if (pickerLy.getVisibility() != View.VISIBLE) {
							pickerLy.startAnimation(showPickerAnim);
						}
						if (pickerBgV.getVisibility() != View.VISIBLE) {
							pickerBgV.startAnimation(showAlpha);
						}
						
						// The A-Z grid belongs to the brand panel only; the other panels hide it.
						azGridView.setVisibility(View.GONE);
						pickerListView.setVisibility(View.VISIBLE);
						
						// The clear/confirm row is only visible in the other-filters panel; sort,
						// brand and category apply as soon as an option is tapped.
						chooseConditionBtnLy.setVisibility(View.INVISIBLE);
						
						orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
						brandLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
					}
					break;
				case R.id.activity_secoo_product_list_brand_ly://品牌
					if (selectedColor.equals(brandLabelTv.getTextColors())) {//已经显示,点击隐藏
						
						pickerLy.startAnimation(hidePickerAnim);
						pickerBgV.startAnimation(hideAlpha);
						
						brandLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						
					} else {
						
						if (brandFilters == null || brandFilters.size() <= 0) {
							return ;
						}
						
						// The index grid appears only when index values exist; otherwise only the
						// section list is shown.
						if (azFilterData != null && azFilterData.size() > 0) {
							conditionGridAdapter.update(azFilterData);
							azGridView.setVisibility(View.VISIBLE);
							
							azGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The tapped letter's position is used as the list position,
									// pairing letter i with section i as built in
									// buildBrandFilters. Positions at or beyond the list adapter's
									// count are ignored.
									if (position >= conditionListAdapter.getCount()) {
										return ;
									}
									pickerListView.smoothScrollToPosition(position);
									
									List<String> azDatas = conditionGridAdapter.getmData();
									if (azDatas != null && azDatas.size() > position) {
										conditionGridAdapter.setSelectedStr(azDatas.get(position));
										conditionGridAdapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							azGridView.setVisibility(View.GONE);
						}
						
						conditionListAdapter.update(brandFilters,true,2,"brandKey",new SecooConditionListAdapter.OnConditionClickListener() {
							
							@Override
							public void onConditionClick(SecooFiltersModel filtersModel,
									SecooFilterItem filterItem) {
								pickerLy.startAnimation(hidePickerAnim);
								pickerBgV.startAnimation(hideAlpha);
								
								brandLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
								
								if (filterItem != null) {
									brandLabelTv.setText(filterItem.name);
									brandArrowV.setVisibility(View.VISIBLE);
									
									// The chosen brand replaces any brand id that came from the
									// launch intent.
									getProductsParams.brand = filterItem.id;
									
									productGridView.setSelection(0);
									refreshProductList();
									
									Map<String, List<String>> selectedMap = conditionListAdapter.getSelectedStrMap();
									if (selectedMap == null) {
										selectedMap = new HashMap<String, List<String>>();
									}
									List<String> brandSelecteds = selectedMap.get("brandKey");
									if (brandSelecteds == null) {
										brandSelecteds = new ArrayList<String>();
									}
									brandSelecteds.clear();
									brandSelecteds.add(filterItem.name);
									selectedMap.put("brandKey", brandSelecteds);
									conditionListAdapter.setSelectedStrMap(selectedMap);
								}
							}
						});
						
						if (pickerLy.getVisibility() != View.VISIBLE) {
							pickerLy.startAnimation(showPickerAnim);
						}
						if (pickerBgV.getVisibility() != View.VISIBLE) {
							pickerBgV.startAnimation(showAlpha);
						}
						
						pickerListView.setVisibility(View.VISIBLE);
						
						chooseConditionBtnLy.setVisibility(View.INVISIBLE);
						
						orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						brandLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
						categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
					}
					break;
				case R.id.activity_secoo_product_list_category_ly://商品分类
					if (selectedColor.equals(categoryLabelTv.getTextColors())) {//已经显示,点击隐藏
						
						pickerLy.startAnimation(hidePickerAnim);
						pickerBgV.startAnimation(hideAlpha);
						
						categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						
					} else {
						
						// Stays null until a response carries a non-empty "categoryId" group with
						// a non-null first item.
						if (categoryFilters == null) {
							return ;
						}
						
						// The two branches differ only in the arguments passed to update; both
						// callbacks apply a pick in the same way.
						if (isCategoryGroupBy) {
							conditionListAdapter.update(categoryFilters,true,3,"categoryKey",new SecooConditionListAdapter.OnConditionClickListener() {
								
								@Override
								public void onConditionClick(SecooFiltersModel filtersModel,
										SecooFilterItem filterItem) {
									pickerLy.startAnimation(hidePickerAnim);
									pickerBgV.startAnimation(hideAlpha);
									
									categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
									
									if (filterItem != null) {
										categoryLabelTv.setText(filterItem.name);
										categoryArrowV.setVisibility(View.VISIBLE);
										
										// The chosen category replaces any category id that came
										// from the launch intent.
										getProductsParams.category = filterItem.id;
										
										productGridView.setSelection(0);
										refreshProductList();
										
										Map<String, List<String>> selectedMap = conditionListAdapter.getSelectedStrMap();
										if (selectedMap == null) {
											selectedMap = new HashMap<String, List<String>>();
										}
										List<String> categorySelecteds = selectedMap.get("categoryKey");
										if (categorySelecteds == null) {
											categorySelecteds = new ArrayList<String>();
										}
										categorySelecteds.clear();
										categorySelecteds.add(filterItem.name);
										selectedMap.put("categoryKey", categorySelecteds);
										conditionListAdapter.setSelectedStrMap(selectedMap);
									}
								}
							});
						} else {
							
							conditionListAdapter.update(categoryFilters,false,1,"categoryKey",new SecooConditionListAdapter.OnConditionClickListener() {
								
								@Override
								public void onConditionClick(SecooFiltersModel filtersModel,
										SecooFilterItem filterItem) {
									pickerLy.startAnimation(hidePickerAnim);
									pickerBgV.startAnimation(hideAlpha);
									
									categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
									
									if (filterItem != null) {
										categoryLabelTv.setText(filterItem.name);
										categoryArrowV.setVisibility(View.VISIBLE);
										
										getProductsParams.category = filterItem.id;
										
										productGridView.setSelection(0);
										refreshProductList();
										
										Map<String, List<String>> selectedMap = conditionListAdapter.getSelectedStrMap();
										if (selectedMap == null) {
											selectedMap = new HashMap<String, List<String>>();
										}
										List<String> categorySelecteds = selectedMap.get("categoryKey");
										if (categorySelecteds == null) {
											categorySelecteds = new ArrayList<String>();
										}
										categorySelecteds.clear();
										categorySelecteds.add(filterItem.name);
										selectedMap.put("categoryKey", categorySelecteds);
										conditionListAdapter.setSelectedStrMap(selectedMap);
									}
								}
							});
						}
						
						if (pickerLy.getVisibility() != View.VISIBLE) {
							pickerLy.startAnimation(showPickerAnim);
						}
						if (pickerBgV.getVisibility() != View.VISIBLE) {
							pickerBgV.startAnimation(showAlpha);
						}
						
						azGridView.setVisibility(View.GONE);
						pickerListView.setVisibility(View.VISIBLE);
						
						chooseConditionBtnLy.setVisibility(View.INVISIBLE);
						
						orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						brandLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						categoryLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
						otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
					}
					break;
				case R.id.activity_secoo_product_list_filter_ly://其他过滤
					if (selectedColor.equals(otherFilterLabelTv.getTextColors())) {//已经显示,点击隐藏
						
						pickerLy.startAnimation(hidePickerAnim);
						pickerBgV.startAnimation(hideAlpha);
						
						otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						
					} else {
						
						// The panel opens only if at least one other-filter group exists.
						if (otherFilters == null || otherFilters.size() <= 0) {
							return ;
						}
						
						conditionListAdapter.update(otherFilters,true,3,"filterKey",new SecooConditionListAdapter.OnConditionClickListener() {
							
							@Override
							public void onConditionClick(SecooFiltersModel filtersModel,
									SecooFilterItem filterItem) {
								
								LogUtils.SystemOut(" ++ filtersModel.key = " + filtersModel.key);
								LogUtils.SystemOut(" ++ filtersModel.name = " + filtersModel.name);
								
								LogUtils.SystemOut(" ++ filterItem.id = " + filterItem.id);
								LogUtils.SystemOut(" ++ filterItem.name = " + filterItem.name);
							
								// In this panel a tap only records the pick; the request is not
								// changed until confirm is pressed.
								if (filterItem != null) {
									
									Map<String, List<String>> selectedMap = conditionListAdapter.getSelectedStrMap();
									if (selectedMap == null) {
										selectedMap = new HashMap<String, List<String>>();
									}
									List<String> filterSelecteds = selectedMap.get("filterKey");
									if (filterSelecteds == null) {
										filterSelecteds = new ArrayList<String>();
									}
									
									/*
									 * 单选 
									 */
									if (filtersModel != null && filtersModel.filterItem != null) {
										// The names of every option in the tapped group are
										// removed first, so a new pick replaces that group's
										// earlier one and picks in other groups stay. Example:
										// Size L and Color Red picked, then tapping Blue gives [L,
										// Blue].
										for (SecooFilterItem tempItem : filtersModel.filterItem) {
											if (filterSelecteds.contains(tempItem.name)) {
												filterSelecteds.remove(tempItem.name);
											}
										}
									}
									
									// Toggles the tapped name: it is removed if it is still
									// listed, otherwise it is appended.
									if (filterSelecteds.contains(filterItem.name)) {
										filterSelecteds.remove(filterItem.name);
									} else {
										filterSelecteds.add(filterItem.name);
									}
									
									selectedMap.put("filterKey", filterSelecteds);
									conditionListAdapter.setSelectedStrMap(selectedMap);
									conditionListAdapter.notifyDataSetChanged();
									
									if (filtersModel != null) {
										
										// The map is created on the first pick. Until then it is
										// null, and confirm treats null as nothing to apply.
										if (otherFilterParamsMap == null) {
											otherFilterParamsMap = new HashMap<String, String>();
										}
										
										// One option id is kept per group key, and later picks
										// overwrite earlier ones. Example: picking id 12 in group
										// "color" stores color to 12.
										otherFilterParamsMap.put(filtersModel.key, filterItem.id);
									}
								}
							}
						});
						
						if (pickerLy.getVisibility() != View.VISIBLE) {
							pickerLy.startAnimation(showPickerAnim);
						}
						if (pickerBgV.getVisibility() != View.VISIBLE) {
							pickerBgV.startAnimation(showAlpha);
						}
						
						azGridView.setVisibility(View.GONE);
						pickerListView.setVisibility(View.VISIBLE);
						
						chooseConditionBtnLy.setVisibility(View.VISIBLE);
						
						orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						brandLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
						otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
					}
					break;
				case R.id.activity_secoo_product_list_picker_clear_tv://清除筛选条件按钮
					// Clear resets only the other-filter picks. Sort, brand and category stay as
					// they are, the panel stays open, and no reload happens until confirm.
					Map<String, List<String>> selectedMap = conditionListAdapter.getSelectedStrMap();
					if (selectedMap == null) {
						selectedMap = new HashMap<String, List<String>>();
					}
					List<String> filterSelecteds = selectedMap.get("filterKey");
					if (filterSelecteds == null) {
						filterSelecteds = new ArrayList<String>();
					}
					filterSelecteds.clear();
					selectedMap.put("filterKey", filterSelecteds);
					conditionListAdapter.setSelectedStrMap(selectedMap);
					conditionListAdapter.notifyDataSetChanged();
					
					otherFilterLabelTv.setText(R.string.filter);
					filterArrowV.setVisibility(View.INVISIBLE);
					
					// The map is emptied, so a following confirm drops the filter from the request
					// and reloads.
					otherFilterParamsMap = new HashMap<String, String>();
					
					break;
				case R.id.activity_secoo_product_list_picker_submit_tv://确认筛选条件按钮
					
					// Confirm closes the panel and rebuilds the label from the selected names
					// joined with "/". For example, [Red, L] gives "Red/L"; with nothing selected,
					// the default label comes back.
					pickerLy.startAnimation(hidePickerAnim);
					pickerBgV.startAnimation(hideAlpha);
					otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
					
					Map<String, List<String>> selectedMap2 = conditionListAdapter.getSelectedStrMap();
					if (selectedMap2 == null) {
						selectedMap2 = new HashMap<String, List<String>>();
					}
					List<String> filterSelecteds2 = selectedMap2.get("filterKey");
					if (filterSelecteds2 == null) {
						filterSelecteds2 = new ArrayList<String>();
					}
					
					StringBuilder paramsStr = new StringBuilder();
					
					String pStr;
					for (int i = 0;i < filterSelecteds2.size();i++) {
						pStr = filterSelecteds2.get(i);
						paramsStr.append(pStr);
						if (i < (filterSelecteds2.size() - 1)) {
							paramsStr.append("/");
						}
					}
					
					if (paramsStr.length() > 0) {
						otherFilterLabelTv.setText(paramsStr.toString());
						filterArrowV.setVisibility(View.VISIBLE);
					} else {
						otherFilterLabelTv.setText(R.string.filter);
						filterArrowV.setVisibility(View.INVISIBLE);
					}

					if (otherFilterParamsMap != null) {
						// The filter is rebuilt once some other-filter option has been tapped or
						// the selections cleared. An empty map sends no filter.
						try {
							getProductsParams.filter = otherFilterParamsMap.isEmpty() ? null : new JSONObject(otherFilterParamsMap);
							productGridView.setSelection(0);
							refreshProductList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Maps each other-filter group key to its selected option id. It is null until the first pick
	 * and replaced by an empty map on clear.
	 */
	Map<String, String> otherFilterParamsMap;
	
	/**
	 * Makes the backdrop visible as soon as its fade-in starts, so the fade can be seen.
	 */
	Animation.AnimationListener showPBGListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			pickerBgV.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
		}
	};
	
	/**
	 * Sets the backdrop to INVISIBLE only after the fade-out ends, so the fade plays in full.
	 */
	Animation.AnimationListener hidePBGListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			pickerBgV.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Makes the picker layer visible as soon as its show animation starts.
	 */
	Animation.AnimationListener showPickerListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			pickerLy.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
		}
	};
	
	/**
	 * Sets the picker layer to GONE when its hide animation ends; the show checks in
	 * conditionClick then replay the show animation next time.
	 */
	Animation.AnimationListener hidePickerListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			pickerLy.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Tells the base class which view holds the title bar.
	 */
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_secoo_product_list_title;
	}
	
	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}
	
	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}
	
	/**
	 * A titleName extra is written straight into the title view and -1 is returned; without the
	 * extra, the default title string resource is used.
	 */
	@Override
	protected int getTitleNameResId() {
		if (titleName != null) {
			mTitleNameView.setText(titleName);
			return -1;
		}
		return R.string.goods_list;
	}
	/**
	 * A released Back key closes the picker while the picker or its backdrop is visible, greys all
	 * four labels and consumes the event. Any other key event, or Back with the picker closed,
	 * goes to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
			if (pickerLy.getVisibility() == View.VISIBLE || pickerBgV.getVisibility() == View.VISIBLE) {
				pickerLy.startAnimation(hidePickerAnim);
				pickerBgV.startAnimation(hideAlpha);
				
				orderbyLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
				brandLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
				categoryLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
				otherFilterLabelTv.setTextColor(getResources().getColor(R.color.c_999999));
			} else {
				return super.dispatchKeyEvent(keyEvent);
			}
		} else {
			return super.dispatchKeyEvent(keyEvent);
		}
		return true;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_secoo_product_list;
	}

}
