/*
 * A three-tab gift picker: hot products, hot brands and categories, shown as pages of a ViewPager,
 * with a keyword search box and an optional favorites shortcut. Each tab first fills its adapter
 * from a JSON string cached in ContentsPreference, then starts a background task whose callback
 * replaces that data or shows a tap-to-retry tip. Hot products are paged: hotPage names the next
 * page to request, and results are appended as more are loaded. Taps open product list or detail
 * screens for a result, and a RESULT_OK that carries data is passed on to the host activity, which
 * then finishes.
 */
package co.tormefen.rent.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.FavoritesActivity;
import co.tormefen.rent.controller.activity.SecooProductDetailActivity;
import co.tormefen.rent.controller.activity.SecooProductListActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.AlertDialogUtil.AlertDialogParams;
import co.tormefen.rent.model.business.GetSecooBrandsTask;
import co.tormefen.rent.model.business.GetSecooCategoriesTask;
import co.tormefen.rent.model.business.GetSecooHotProductsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.SecooBrandParseUtil;
import co.tormefen.rent.model.http.parseutils.SecooCategoriesParseUtil;
import co.tormefen.rent.model.http.parseutils.SecooProductParserUtil;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.SecooBrandModel;
import co.tormefen.rent.pojo.SecooCategoriesModel;
import co.tormefen.rent.pojo.SecooCategoryItem;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.GetSecooBrandsParams;
import co.tormefen.rent.pojo.dto.GetSecooHotProductsParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.view.adapter.SecooBrandGridAdapter;
import co.tormefen.rent.view.adapter.SecooCategoryLeftListAdapter;
import co.tormefen.rent.view.adapter.SecooCategoryRightGridAdapter;
import co.tormefen.rent.view.adapter.SecooHotGridAdapter;
import co.tormefen.rent.view.customview.MyGridView;
import co.tormefen.rent.view.customview.MyGridView.OnLoadingMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnClickListener itself so that the favorites icon and the three tab labels share one
 * handler, onClick, which dispatches on view id.
 */
public class SecooGiftFragment extends Fragment implements Serializable, OnClickListener {

	/**
	 * The three pager pages, inflated in onCreateView and put in pages in this order: hot, brand,
	 * category.
	 */
	View view1, view2, view3;
	Context mContext;
	
	/**
	 * Read from the arguments: whether the title bar shows a back arrow, and a mode value that is
	 * forwarded to every screen opened from here.
	 */
	boolean haveBackV = false;
	int optionType = 1;
	/**
	 * Next hot-products page to request; it starts at 1 and is only advanced after a non-empty
	 * batch arrives.
	 */
	int hotPage = 1;
	
	ImageView backImgV;
	EditText searchEdt;
	View searchCloseV, myFavoriteV, searchLy;
	ViewPager mViewPager;
	TextView hotLabelTv, brandLabelTv, categoryLabelTv, emptyTipsTv;
	View hotUnderline, brandUnderline, categoryUnderline;
	
	/**
	 * Backing list for ThreeTabsAdapter, so pager position 0, 1 and 2 map to view1, view2 and
	 * view3.
	 */
	List<View> pages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments Bundle must be set before this view is created, because it is read here
		// with no null check.
		Bundle bundle = getArguments();
        haveBackV = bundle.getBoolean("titleHasLeftBack", false);
        optionType = bundle.getInt("intentKeyOptionType", 1);
		View v = inflater.inflate(R.layout.module_secoogift_fragment, null);
		mContext = getActivity();
		
		backImgV = (ImageView) v.findViewById(R.id.module_secoogift_fragment_backimg);
		searchLy = v.findViewById(R.id.module_secoogift_fragment_search_ly);
		searchEdt = (EditText) v.findViewById(R.id.module_secoogift_fragment_search_edt);
		searchCloseV = v.findViewById(R.id.module_secoogift_fragment_search_close);
		myFavoriteV = v.findViewById(R.id.module_secoogift_fragment_myfavorite_img);
		hotLabelTv = (TextView) v.findViewById(R.id.module_secoogift_fragment_hot_label);
		brandLabelTv = (TextView) v.findViewById(R.id.module_secoogift_fragment_brand_label);
		categoryLabelTv = (TextView) v.findViewById(R.id.module_secoogift_fragment_category_label);
		hotUnderline = v.findViewById(R.id.module_secoogift_fragment_hot_underline);
		brandUnderline = v.findViewById(R.id.module_secoogift_fragment_brand_underline);
		categoryUnderline = v.findViewById(R.id.module_secoogift_fragment_category_underline);
		mViewPager = (ViewPager) v.findViewById(R.id.module_secoogift_fragment_viewpager);
		emptyTipsTv = (TextView) v.findViewById(R.id.module_secoogift_fragment_empty_tv);
		
		// With a back arrow the search box sits flush against it with no left margin; without one
		// it gets a 20dp left margin, converted to pixels by AppTools.dip2px.
		if(haveBackV) {
			backImgV.setVisibility(View.VISIBLE);
			MarginLayoutParams slp = (MarginLayoutParams) searchLy.getLayoutParams();
			slp.setMargins(0, 0, 0, 0);
			searchLy.setLayoutParams(slp);
			backImgV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}else {
			backImgV.setVisibility(View.GONE);
			MarginLayoutParams slp = (MarginLayoutParams) searchLy.getLayoutParams();
			slp.setMargins(AppTools.dip2px(mContext, 20), 0, 0, 0);
			searchLy.setLayoutParams(slp);
		}
		
		UserModel thisUser = UserModelPreferences.getInstance(mContext).getUserModel();
		// The favorites icon appears only in mode 1 for a logged-in user whose gender is FEMALE;
		// in every other case it is INVISIBLE, so it keeps its space in the layout.
		if(optionType == 1 && thisUser!=null && thisUser.gender!=null && thisUser.gender == EGender.FEMALE) {
			myFavoriteV.setVisibility(View.VISIBLE);
		}else {
			myFavoriteV.setVisibility(View.INVISIBLE);
		}
		
		// The pages must be inflated before initView, which looks up the grids and lists inside
		// them.
		view1 = inflater.inflate(R.layout.module_hot_secoogift_page, null);
		view2 = inflater.inflate(R.layout.module_brand_secoo_page, null);
		view3 = inflater.inflate(R.layout.module_categories_secoo_page, null);
		
		// Order matters: initView creates the adapters that initOption then fills from the cache
		// and the network.
		initView();
		initOption();
		
		return v;
	}
	
	/**
	 * Wires the pager to the three pages, finds each page's grid or list, gives each an adapter
	 * with no data yet, and attaches click and load-more listeners.
	 */
	private void initView() {
		searchEdt.clearFocus();
		//viewpager
		pages = new ArrayList<View>();
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
		// The pager keeps the same three View instances for its whole life; see instantiateItem
		// for how they are re-attached.
		ThreeTabsAdapter	viewPagerAdapter = new ThreeTabsAdapter();
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setOnPageChangeListener(onPagerChange);
		
		
		//热销礼品
		hotGridView = (MyGridView) view1.findViewById(R.id.module_hot_secoogift_page_gridview);
		//品牌列表
		brandGridView = (GridView) view2.findViewById(R.id.module_brand_secoo_page_gridview);
		//分类列表
		categoryLeftListView = (ListView) view3.findViewById(R.id.module_categories_secoo_page_left_listview);
		categoryRightGridView = (GridView) view3.findViewById(R.id.module_categories_secoo_page_right_gridview);
		categoryLeftListView.setCacheColorHint(getResources().getColor(R.color.transparent));
		
		//adapter
		hotGridAdapter = new SecooHotGridAdapter(mContext, null);
		brandGridAdapter = new SecooBrandGridAdapter(mContext, null);
		categoryLeftListAdapter = new SecooCategoryLeftListAdapter(mContext, null);
		categoryRightGridAdapter = new SecooCategoryRightGridAdapter(mContext, null);
		hotGridView.setAdapter(hotGridAdapter);
		brandGridView.setAdapter(brandGridAdapter);
		categoryLeftListView.setAdapter(categoryLeftListAdapter);
		categoryRightGridView.setAdapter(categoryRightGridAdapter);
		
		// One listener class serves three lists, told apart by the type code: 0 hot, 1 brand, 2
		// category items on the right-hand grid.
		hotGridView.setOnItemClickListener(new XOnItemClick(0));
		brandGridView.setOnItemClickListener(new XOnItemClick(1));
		// The left category list gets its own listener, because a tap there only changes the
		// selection and refills the right-hand grid; it opens no screen.
		categoryLeftListView.setOnItemClickListener(leftCategoryItemClick);
		categoryRightGridView.setOnItemClickListener(new XOnItemClick(2));
		
		// Each load-more event requests page hotPage, which already points past the last page that
		// was appended.
		hotGridView.setOnLoadingMoreListener(new OnLoadingMoreListener() {
			@Override
			public void onLoadingMore() {
				getHotProducts();
			}
		});
	}
	/**
	 * Hooks up the search box and the tab clicks, then starts loading all three tabs at once.
	 */
	private void initOption() {
		searchEdt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled; other actions return false so the
				// default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
			    	AppTools.closeSoftKeyboard(mContext);
			    	// 搜索操作
			    	if(searchEdt.getText().toString().trim().length()>0) {
			    		jumpToProductListAndSearch(searchEdt.getText().toString().trim());
			    	}
			    	return true;
			    }
			    return false;
			}
		});
		
		myFavoriteV.setOnClickListener(this);
		hotLabelTv.setOnClickListener(this);
		brandLabelTv.setOnClickListener(this);
		categoryLabelTv.setOnClickListener(this);
		
		// All three loads run side by side; each callback only touches its own adapter, plus the
		// one shared empty-tip view.
		setHotProducts();
		setBrandList();
		setCategoriesList();
	}
	
	/**
	 * Shows cached hot products at once, then always requests page hotPage from the network.
	 */
	private void setHotProducts() {
		String cachedHot = ContentsPreference.getInstance(mContext).getSecooHotGift();
		if(cachedHot!=null) {
			try {
				// An empty or malformed cache string is skipped; a parse failure is only printed,
				// so the network request below still runs.
				if(cachedHot.length()>0) {
					JSONArray a = new JSONArray(cachedHot);
					List<SecooProductModel> cachedHotList = SecooProductParserUtil.parse(a);
					if(cachedHotList!=null && cachedHotList.size()>0){
						hotGridAdapter.update(cachedHotList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// With hotPage at 1 the callback clears the list before adding, so the fresh page replaces
		// the cached items instead of adding to them.
		getHotProducts();
	}
	/**
	 * Shows the shared empty tip; the type code decides what a tap reloads: 0 hot products from
	 * page 1, 1 brands, 2 categories.
	 */
	private void showEmptyRefresh(final int refreshType) {
		// 0 is View.VISIBLE; on tap, 8 (View.GONE) hides the tip again before the reload starts.
		emptyTipsTv.setVisibility(0);
		try {
			emptyTipsTv.setText(Html.fromHtml(getString(R.string.nothing_refresh)));
			emptyTipsTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					emptyTipsTv.setVisibility(8);
					switch (refreshType) {
					case 0:
						// Resetting to page 1 makes the next result replace whatever the grid
						// holds instead of appending to it.
						hotPage = 1;
						getHotProducts();
						break;
					case 1:
						setBrandList();
						break;
					case 2:
						setCategoriesList();
						break;
					default:
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requests one page of hot products; the callback either appends it and advances hotPage, or
	 * reports failure only when the first page failed.
	 */
	private void getHotProducts() {
		// The grid is put into state 1 for the length of the request, and the callback sets it
		// back to 0 on every path.
		hotGridView.setState(1);
		GetSecooHotProductsParams params = new GetSecooHotProductsParams();
		params.page = hotPage;
		GetSecooHotProductsTask task = new GetSecooHotProductsTask(mContext, new TaskOverCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				// The task passes an error info first and the product list second; a null list
				// means the request failed.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				List<SecooProductModel> products = (List<SecooProductModel>) obj[1];
				if(products != null){
					// An empty batch on page 1 means there is nothing to show, so the retry tip
					// appears; on a later page it just means the end was reached, and hotPage
					// stays unchanged.
					if(products.size() == 0){
						if(hotPage == 1){
							showEmptyRefresh(0);
						}
					}else {
						// The adapter's current list is reused so that later pages add to it; it
						// is created here if the adapter still has no data.
						List<SecooProductModel> dataList = hotGridAdapter.getmData();
						if(dataList==null) {
							dataList = new ArrayList<SecooProductModel>();
						}
						if(hotPage == 1){
							dataList.clear();
						}
						dataList.addAll(products);
						hotGridAdapter.update(dataList);
						// Example: page 1 arrives, the list is cleared and refilled, and hotPage
						// becomes 2; the next load-more asks for page 2, appends it, and hotPage
						// becomes 3.
						hotPage++;
					}
				}else{
					// A failed later page is silent; only a failed first page shows a toast with
					// the server message, or a fallback text when that message is null or empty,
					// plus the retry tip.
					if(hotPage == 1){
						Toast.makeText(mContext, (errorInfo!=null && errorInfo.errorMsg!=null && errorInfo.errorMsg.length()>0) ? errorInfo.errorMsg : "数据加载失败，请刷新", Toast.LENGTH_SHORT).show();
						showEmptyRefresh(0);
					}
				}
				hotGridView.setState(0);
			}
		});
		task.start(params);
	}
	/**
	 * Shows cached brands, then always asks for hot brands; getBrandsOver handles the reply.
	 */
	private void setBrandList() {
		String cachedBrand = ContentsPreference.getInstance(mContext).getSecooHotBrand();
		if(cachedBrand!=null) {
			try {
				if(cachedBrand.length()>0) {
					JSONArray a = new JSONArray(cachedBrand);
					List<SecooBrandModel> cachedBrands = SecooBrandParseUtil.parse(a);
					if(cachedBrands!=null && cachedBrands.size()>0) {
						brandGridAdapter.update(cachedBrands);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		GetSecooBrandsParams gsbp = new GetSecooBrandsParams();
		// The hot flag of 1 is sent with the request, which has no paging, so the reply replaces
		// the whole grid.
		gsbp.hot = 1;
		GetSecooBrandsTask gsbTask = new GetSecooBrandsTask(mContext, getBrandsOver);
		gsbTask.start(gsbp);
	}
	/**
	 * Shows cached categories on the left, then always refetches them; getCategoryOver handles the
	 * reply.
	 */
	private void setCategoriesList() {
		String cachedCategories = ContentsPreference.getInstance(mContext).getSecooCategory();
		if(cachedCategories!=null) {
			try {
				if(cachedCategories.length()>0) {
					JSONArray a = new JSONArray(cachedCategories);
					List<SecooCategoriesModel> cachedCategoryList = SecooCategoriesParseUtil.parse(a);
					if(cachedCategoryList!=null && cachedCategoryList.size()>0) {
						categoryLeftListAdapter.update(cachedCategoryList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		GetSecooCategoriesTask task = new GetSecooCategoriesTask(mContext, getCategoryOver);
		task.start();
	}
	/**
	 * A non-empty reply replaces the left list and selects its first entry; a null or empty reply
	 * shows a toast and the category retry tip.
	 */
	TaskOverCallback getCategoryOver = new TaskOverCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			List<SecooCategoriesModel> categoriesList = (List<SecooCategoriesModel>) obj[1];
			if(categoriesList!=null && categoriesList.size()>0) {
				// Builds the view for position 0 and runs performItemClick on it, which calls
				// leftCategoryItemClick so the right-hand grid fills with the first category's
				// items.
				categoryLeftListAdapter.update(categoriesList);
				//默认选中第一项：模拟点击第一个viewitem
				categoryLeftListView.performItemClick(categoryLeftListView.getAdapter().getView(0, null, null), 0, 0);
			}else {
				// The server message is used only when it is non-null and non-empty; otherwise a
				// fixed fallback text is shown.
				Toast.makeText(mContext, (errorInfo!=null && errorInfo.errorMsg!=null && errorInfo.errorMsg.length()>0) ? errorInfo.errorMsg : "没有获取到任何分类，请刷新", Toast.LENGTH_LONG).show();
				showEmptyRefresh(2);
			}
		}
	};
	/**
	 * Same rule as the category callback: a non-empty reply replaces the brand grid, anything else
	 * shows a toast and the brand retry tip.
	 */
	TaskOverCallback getBrandsOver = new TaskOverCallback() {
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			List<SecooBrandModel> brandModels = (List<SecooBrandModel>) obj[1];
			if(brandModels!=null && brandModels.size()>0) {
				brandGridAdapter.update(brandModels);
			}else {
				Toast.makeText(mContext, (errorInfo!=null && errorInfo.errorMsg!=null && errorInfo.errorMsg.length()>0) ? errorInfo.errorMsg : "没有获取到任何品牌，请刷新", Toast.LENGTH_LONG).show();
				showEmptyRefresh(1);
			}
		}
	};
	
	/**
	 * Marks the tapped category as selected, clears the flag on the adapter's earlier
	 * selectedModel when its id differs, and shows the tapped category's items on the right.
	 */
	AdapterView.OnItemClickListener leftCategoryItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header rows shift positions, so they are subtracted to get an index into the adapter
			// data; a negative or too-large index is ignored.
			int headCount = categoryLeftListView.getHeaderViewsCount();
			int i = position - headCount;
			List<SecooCategoriesModel> categoriesList = categoryLeftListAdapter.getmData();
			if( categoriesList==null || categoriesList.size()<=i || i<0) return;
			SecooCategoriesModel cm = categoriesList.get(i);
			// A category with no item list is ignored, so the right-hand grid keeps its old
			// content.
			if(cm!=null && cm.categoryItems!=null) {
				cm.selected = true;
				//adapter  update selectedView
				if(categoryLeftListAdapter.selectedModel!=null && !cm.id.equals(categoryLeftListAdapter.selectedModel.id)) {
					int lsi = categoriesList.indexOf(categoryLeftListAdapter.selectedModel);
					if(lsi >= 0){
						categoryLeftListAdapter.selectedModel.selected = false;
						categoriesList.set(lsi, categoryLeftListAdapter.selectedModel);
					}
				}
				
				// Writing cm back and calling update refreshes the left list so the changed
				// selected flags are drawn.
				categoriesList.set(i, cm);
				categoryLeftListAdapter.update(categoriesList);
				categoryRightGridAdapter.update(cm.categoryItems);
			}
		}
	};
	
	/**
	 * Pass-through for picks: when a product list or detail screen opened from here returns
	 * RESULT_OK with non-null data, that Intent becomes the host activity's result and the host
	 * finishes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.SystemOut("*****------ SecooGiftFragment  onActivityResult ------*****");
		LogUtils.SystemOut("--- requestCode = " + requestCode);
		LogUtils.SystemOut("--- resultCode = " + resultCode);
		LogUtils.SystemOut("--- data = " + data);
		if(requestCode == SecooProductListActivity.ACTIVITY_REQUEST_CODE || requestCode == SecooProductDetailActivity.ACTIVITY_REQUEST_CODE) {
			if(resultCode == getActivity().RESULT_OK) {
				if(data!=null) {
					getActivity().setResult(getActivity().RESULT_OK, data);
					getActivity().finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Handles taps on the hot, brand and category-item grids; the list position is used directly
	 * as the index into the adapter data, after a bounds check.
	 */
	class XOnItemClick implements OnItemClickListener {
		
		int itemType = 0; //0: hot 1brand 2category
		public XOnItemClick(int type) {
			itemType = type;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (itemType) {
			case 0:
				List<SecooProductModel> productList = hotGridAdapter.getmData();
				if(productList!=null && productList.size() > position) {
					final SecooProductModel productModel = productList.get(position);
					if(productModel!=null && productModel.id!=null) {
						// The special cash product, in modes 0 and 3 only, asks for an amount in a
						// single-choice dialog instead of opening a detail screen.
						if(SecooProductModel.RMB_PRODUCT_ID.equals(productModel.id)
								&& (optionType==0 || optionType==3)) {
							//现金，选择面值 单选
							AlertDialogParams alertParams = new AlertDialogParams();
							alertParams.mTitleResId = R.string.please_choice_rmb_sum;
							alertParams.mItems = AppConstant.ConstantUtils.rmbScope;
							alertParams.fragmentManager = getFragmentManager();
							alertParams.mSingleItemsClickListener = new DialogItemClickListener() {
								@Override
								public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
									dialog.dismiss();
									// The picked position is checked against rmbScope before
									// indexing it, so an index outside the array does nothing
									// beyond closing the dialog.
									if(position >= 0 && position < AppConstant.ConstantUtils.rmbScope.length) {
										String rmbNum = AppConstant.ConstantUtils.rmbScope[position];
										
										Intent intent = new Intent();
										intent.putExtra("productModelId", SecooProductModel.RMB_PRODUCT_ID);
										intent.putExtra("productModelName", "红包 "+rmbNum);
										// The amount sent back drops the last two characters of
										// the chosen entry; for example, a five-character entry
										// keeps its first three.
										intent.putExtra("productModelRMB", rmbNum.substring(0, rmbNum.length()-2));
										getActivity().setResult(getActivity().RESULT_OK, intent);
										getActivity().finish();
									}
								}
							};
							AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);
							
						}else {
							// Every other product opens its detail screen for a result, so a pick
							// made there reaches onActivityResult.
							Intent intent = new Intent(mContext, SecooProductDetailActivity.class);
							intent.putExtra("intentKeySecooProductId", productModel.id);
							intent.putExtra("intentKeyOptionType", optionType);
							startActivityForResult(intent, SecooProductDetailActivity.ACTIVITY_REQUEST_CODE);
						}
					}
				}
				break;
			case 1:
				List<SecooBrandModel> brandList = brandGridAdapter.getmData();
				if(brandList!=null && brandList.size() > position) {
					SecooBrandModel brandModel = brandList.get(position);
					if(brandModel!=null && brandModel.id!=null) {
						// A brand opens the product list filtered by brand; the id is sent as a
						// string, with the brand name as the title.
						Intent intent = new Intent(mContext, SecooProductListActivity.class);
						intent.putExtra("intentKeySecooBrandId", String.valueOf(brandModel.id));
						intent.putExtra("intentKeySecooFromBrand", true);
						intent.putExtra("intentKeyOptionType", optionType);
						intent.putExtra("titleName", brandModel.name);
						startActivityForResult(intent, SecooProductListActivity.ACTIVITY_REQUEST_CODE);
					}
				}
				break;
			case 2:
				List<SecooCategoryItem> categoryItemList = categoryRightGridAdapter.getmData();
				if(categoryItemList!=null && categoryItemList.size() > position) {
					SecooCategoryItem categoryItem = categoryItemList.get(position);
					if(categoryItem!=null && categoryItem.id!=null) {
						// A category item opens the product list filtered by that item's id, with
						// no title extra.
						Intent intent = new Intent(mContext, SecooProductListActivity.class);
						intent.putExtra("intentKeySecooCategoryItemId", categoryItem.id);
						intent.putExtra("intentKeyOptionType", optionType);
						startActivityForResult(intent, SecooProductListActivity.ACTIVITY_REQUEST_CODE);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Search results open with startActivity, not for a result, so a pick made there does not come
	 * back through onActivityResult.
	 */
	private void jumpToProductListAndSearch(String keyword) {
		Intent intent = new Intent(mContext, SecooProductListActivity.class);
		intent.putExtra("intentKeyKeyword", keyword);
		intent.putExtra("titleName", keyword);
		intent.putExtra("intentKeyOptionType", optionType);
		startActivity(intent);
	}
	/**
	 * Does nothing when no user is stored; otherwise opens favorites for that user, always in mode
	 * 1 rather than the current optionType.
	 */
	private void jumpToMyFavorite() {
		UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
		if(user!=null) {
			Intent intent = new Intent(mContext, FavoritesActivity.class);
			intent.putExtra("intentKeyOptionType", 1);
			intent.putExtra("userId", user.userId);
			startActivity(intent);
		}
		
	}
	
	
	/**
	 * The tab labels only move the pager; onPagerChange then updates the label colors and
	 * underlines.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.module_secoogift_fragment_myfavorite_img:
			jumpToMyFavorite();
			break;
		case R.id.module_secoogift_fragment_hot_label:
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.module_secoogift_fragment_brand_label:
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.module_secoogift_fragment_category_label:
			mViewPager.setCurrentItem(2, true);
			break;
		default:
			break;
		}
	}
	/**
	 * Only page selection matters: the chosen tab's label turns highlight pink and its underline
	 * shows, while the other two turn grey and hide theirs.
	 */
	OnPageChangeListener onPagerChange = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				hotUnderline.setVisibility(View.VISIBLE);
				brandUnderline.setVisibility(View.INVISIBLE);
				categoryUnderline.setVisibility(View.INVISIBLE);
				hotLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
				brandLabelTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				categoryLabelTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				break;
			case 1:
				hotUnderline.setVisibility(View.INVISIBLE);
				brandUnderline.setVisibility(View.VISIBLE);
				categoryUnderline.setVisibility(View.INVISIBLE);
				hotLabelTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				brandLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
				categoryLabelTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				break;
			case 2:
				hotUnderline.setVisibility(View.INVISIBLE);
				brandUnderline.setVisibility(View.INVISIBLE);
				categoryUnderline.setVisibility(View.VISIBLE);
				hotLabelTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				brandLabelTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
				categoryLabelTv.setTextColor(getResources().getColor(R.color.c_fb32a8));
				break;
			default:
				break;
			}
		}
	};
	
	
	
	
	/**
	 * Assigned in initView; they are null before onCreateView runs.
	 */
	MyGridView hotGridView;
	GridView brandGridView, categoryRightGridView;
	ListView categoryLeftListView;
	
	SecooHotGridAdapter hotGridAdapter;
	SecooBrandGridAdapter brandGridAdapter;
	SecooCategoryLeftListAdapter categoryLeftListAdapter;
	SecooCategoryRightGridAdapter categoryRightGridAdapter;
	
	/**
	 * Serves the three fixed page views from pages; each page is the view itself, so that view is
	 * also the key object the pager keeps.
	 */
	class ThreeTabsAdapter extends PagerAdapter {
		public ThreeTabsAdapter() {
			
		}
	
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check, since instantiateItem returns the page view itself as the key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same View instances are reused, so a page still attached to a parent is detached
			// first; adding a View that already has a parent throws IllegalStateException.
			ViewGroup group = (ViewGroup) pages.get(position).getParent();
			if (group != null) {
				group.removeView(pages.get(position));
			}
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached, not dropped; it stays in pages and is added again by
			// instantiateItem.
			container.removeView(pages.get(position));
		}
	}
	


}
