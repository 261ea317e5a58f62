/*
 * Lets the user pick a gift and returns it to the caller through setResult under the CHOOSE_GIFT
 * extra. Categories from AppConstant fill the left list; tapping one with a positive code shows
 * its gifts on the right, taken from the giftMap cache or else from preloaded JSON while
 * GetGiftListTask fetches the page stored in pageMap. A category code of zero or below swaps the
 * right pane for a form that submits a suggested brand and gift via GiftSubmitTask. A cash
 * red-packet entry, rmbGift, is put at the head of category 10; choosing an amount for it returns
 * at once. The click handlers share currentChoiceGift, currentCategoryCode, giftMap, pageMap and
 * recordScrollIndexMap.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.UiWidgetUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.GetGiftListTask;
import co.tormefen.rent.model.business.GiftSubmitTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.GiftModelParserUtil;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.BrandModel;
import co.tormefen.rent.pojo.GiftCategoryModel;
import co.tormefen.rent.pojo.GiftModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.GiftListMethodParams;
import co.tormefen.rent.pojo.dto.GiftSubmitMethodParams;
import co.tormefen.rent.view.adapter.GiftCategoryListAdapter;
import co.tormefen.rent.view.adapter.GiftListAdapter;
import co.tormefen.rent.view.customview.MyListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChoiceGiftActivity extends BaseActivity {
    public static final int ACTIVITY_REQUEST_CODE = 14103;
    /**
     * Extra key under which choiceOK puts the chosen GiftModel in the result intent.
     */
    public static final String CHOOSE_GIFT = "choose_gift";

    ListView categoryListView;
    MyListView giftListView;
    ViewGroup submitGiftLayout;
    EditText commendBrandET;
    EditText commendGiftET;
    Button submitGiftBtn;
    RelativeLayout scrollTipsLayout;

    GiftListAdapter giftListAdapter;
    GiftCategoryListAdapter categoryListAdapter;

    /**
     * Gift highlighted by a gift click that passed the level check. The OK button returns it, and
     * the category handler uses it to restore the highlight on revisit.
     */
    GiftModel currentChoiceGift;
    /**
     * Gifts per category code. Stays null until the first non-empty fetch; later pages are
     * appended to the same list.
     */
    Map<Integer, List<GiftModel>> giftMap;
    /**
     * Next page to request per category. The category handler sets it to 1 on a cache miss, and
     * each non-empty response adds one.
     */
    Map<Integer, Integer> pageMap;
    List<GiftCategoryModel> categoryList;

    /**
     * Stays -1 until a category with a positive code is opened; the scroll-end listener records
     * positions only after that.
     */
    Integer currentCategoryCode = -1;
    /**
     * Last scroll position per category, restored when a category is reopened with no selected
     * gift in it.
     */
    Map<Integer, Integer> recordScrollIndexMap = new HashMap<>();

    /**
     * Sentinel id that marks rmbGift; the gift click handler compares against it to open the
     * amount dialog instead of selecting.
     */
    public static final int RMB_ID = -10000;
    /**
     * One shared instance. Its brand name is overwritten with the chosen amount just before it is
     * returned.
     */
    GiftModel rmbGift;

    UserModel mUserModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        categoryListView = (ListView) findViewById(R.id.activity_choice_gift_left_listview);
        giftListView = (MyListView) findViewById(R.id.activity_choice_gift_right_listview);
        submitGiftLayout = (ViewGroup) findViewById(R.id.activity_choice_gift_submit_gift_layout);
        commendBrandET = (EditText) findViewById(R.id.activity_choice_gift_commend_brand_et);
        commendGiftET = (EditText) findViewById(R.id.activity_choice_gift_commend_gift_et);
        submitGiftBtn = (Button) findViewById(R.id.activity_choice_gift_commend_submit_btn);
        scrollTipsLayout = (RelativeLayout) findViewById(R.id.activity_choice_gift_left_tips_laout);

        initTitle(-1);
        mUserModel = UserModelPreferences.getInstance(this).getUserModel();
        // Must come before initView, which performs the first category click and can reach
        // addRMBGift, which inserts rmbGift.
        initRMBBag();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the gift rows each time the activity comes back to the foreground.
        giftListAdapter.notifyDataSetChanged();
        MobclickAgent.onPageStart("ChoiceGiftActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChoiceGiftActivity");
        MobclickAgent.onPause(this);
    }


    /**
     * The brand name set here is a placeholder; rmbScopeClickListener replaces it with the amount
     * picked from rmbScope.
     */
    private void initRMBBag() {
        rmbGift = new GiftModel();
        BrandModel brand = new BrandModel();
        brand.name = "人民币";
        rmbGift.brand = brand;
        rmbGift.name = "现金红包";
        rmbGift.id = RMB_ID;
    }

    private void initView() {
        categoryListAdapter = new GiftCategoryListAdapter(mContext);
        giftListAdapter = new GiftListAdapter(mContext);
        categoryListView.setAdapter(categoryListAdapter);
        giftListView.setAdapter(giftListAdapter);
        categoryListView.setOnItemClickListener(new CategoryListOnItemClick());
        giftListView.setOnItemClickListener(new GiftListOnItemClick());
        giftListView.setOnScrollEndListener(new MyListView.OnScrollEndListener() {
            @Override
            public void onScrollEnd(int selection) {
                // The selection reported by MyListView when scrolling stops is stored under the
                // open category. Nothing is recorded while no positive category is open.
                if (currentCategoryCode>=0){
                    recordScrollIndexMap.put(currentCategoryCode,selection);
                }
            }

        });

        submitGiftBtn.setOnClickListener(submitGiftClickListener);
        // Created before the simulated click below, because the category handler writes into
        // pageMap.
        pageMap = new HashMap<>();
        setCategory();
        // Simulates a tap on row 0 so the right pane is filled on open. The row view is built only
        // to pass to performItemClick.
        categoryListView.performItemClick(categoryListView.getAdapter().getView(0,null,null),0,0);
    }

    private void setCategory() {
        categoryList = AppConstant.ConstantUtils.getGiftCategories();
        // Index 0 highlights the first category, matching the click performed in initView.
        categoryListAdapter.updateList(categoryList,0);

        AppPreference apf = AppPreference.getInstance(mContext);
        // The tip shows only once: the flag is cleared as soon as it is shown, so later launches
        // hide it.
        if (apf.getGiftCategoryScrollTips()) {
            scrollTipsLayout.setVisibility(View.VISIBLE);
            apf.setGiftCategoryScrollTips(false);
        } else {
            scrollTipsLayout.setVisibility(View.GONE);
        }

        categoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch drag hides the tip; flings that follow a drag or programmatic
                // scrolls do not trigger it on their own.
                if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) && (scrollTipsLayout.getVisibility() == View.VISIBLE)) {
                    scrollTipsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    // Category 10 always starts with the cash red-packet entry
    private List<GiftModel> addRMBGift(int categoryCode, List<GiftModel> gifts) {
        // A null list becomes an empty one, so callers always get a non-null list. The list is
        // changed in place: for category 10, [A, B] becomes [rmbGift, A, B], and other codes come
        // back unchanged.
        if (gifts == null) {
            gifts = new ArrayList<>();
        }
        // Inserts only when contains reports the entry absent, so repeated calls on the same list
        // do not stack it.
        if ((categoryCode == 10) && (!gifts.contains(rmbGift))) {
            gifts.add(0, rmbGift);
        }
        return gifts;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_choice_gift_title;
    }

    @Override
    protected void initTitleLeftButton() {
        this.setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // Returns the highlighted gift to the caller; with nothing selected, it only shows a
        // toast.
        this.setTitleButton(false, true, -1, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentChoiceGift != null) {
                    choiceOK(currentChoiceGift);
                } else {
                    Toast.makeText(mContext, R.string.donot_choice_gift, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void removeTitleRightBtn() {
        // Hides the right title button while the suggestion form is shown, since there is no gift
        // to confirm.
        this.setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.choice_gift;
    }

    /**
     * True shows the suggestion form and drops the OK button; false shows the gift list and puts
     * the OK button back.
     */
    private void changeRightView(boolean isSubmitGift) {
        if (isSubmitGift) {
            giftListView.setVisibility(View.GONE);
            submitGiftLayout.setVisibility(View.VISIBLE);
            removeTitleRightBtn();
        } else {
            giftListView.setVisibility(View.VISIBLE);
            submitGiftLayout.setVisibility(View.GONE);
            initTitleRightButton();
        }
    }

    class CategoryListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int headCount = categoryListView.getHeaderViewsCount();
            // Positions include header views, so they are shifted to index categoryList.
            int index = position - headCount;

            if (categoryList.size() > index) {
                GiftCategoryModel categoryModel = categoryList.get(index);
                if (categoryModel != null) {
                    categoryListAdapter.updateList(categoryList, index);
                    Integer categoryCode = categoryModel.code;
                    LogUtils.SystemOut("------------- categoryCode = " + categoryCode);
                    // A positive code is a gift category; any other code opens the suggestion
                    // form.
                    if (categoryCode > 0) {
                        currentCategoryCode = categoryCode;
                        changeRightView(false);
                        // Cache hit: no request is made and the page counter is left as is, so
                        // later loads continue from the next page.
                        if ((giftMap != null) && (giftMap.get(categoryCode) != null) && (giftMap.get(categoryCode).size()>0)) {

                            List<GiftModel> gifts = giftMap.get(categoryCode);
                            int chooseIndex = -1;
                            // If the selected gift is in this category, its row is highlighted and
                            // shown. Otherwise the saved scroll position is used, or the top on
                            // the first visit, with 0 recorded.
                            if ((currentChoiceGift!=null )&&(gifts.contains(currentChoiceGift)) ) {
                                chooseIndex = gifts.indexOf(currentChoiceGift);
                            }
                            LogUtils.SystemOut(" chooseIndex = "+ chooseIndex);

                            giftListAdapter.updateList(gifts, chooseIndex);
                            if (chooseIndex>=0){
                                giftListView.setSelection(chooseIndex);
                            }else {
                                if (!recordScrollIndexMap.containsKey(categoryCode)){
                                    recordScrollIndexMap.put(categoryCode,0);
                                    giftListView.setSelection(0);
                                }else {
                                    int selection = recordScrollIndexMap.get(categoryCode);
                                    // A saved position is applied only while it is still inside
                                    // the list.
                                    if (gifts.size()>selection){
                                        giftListView.setSelection(selection);
                                    }
                                }
                            }



                        } else {

                            // Cache miss: preloaded JSON, if any, is shown at once as a
                            // placeholder. It is not put in giftMap, and a parse failure is
                            // swallowed so the fetch below still runs.
                            String giftJArray = ContentsPreference.getInstance(mContext).getPreloadGift(categoryCode);
                            if (giftJArray != null) {
                                try {

                                    List<GiftModel> localGifts = GiftModelParserUtil.parse(new JSONArray(giftJArray));
                                    if (localGifts != null && localGifts.size() > 0) {

                                        localGifts = addRMBGift(categoryCode, localGifts);
                                        giftListAdapter.updateList(localGifts, -1);
                                        giftListView.setSelection(0);
                                        recordScrollIndexMap.put(categoryCode,0);
                                    } 

                                } catch (Exception e) {
                                }
                            }


                            // Resets to page 1 so the fetch starts from the first page of this
                            // category.
                            pageMap.put(categoryCode, 1);
                            getGiftListByCategoryCode(categoryCode);

                        }

                    } else {
                        changeRightView(true);
                    }
                }
            }
        }
    }

    class GiftListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            int headCount = giftListView.getHeaderViewsCount();
            int index = position - headCount;

            // Uses the category highlighted in the category adapter, not currentCategoryCode.
            if (categoryListAdapter.getCurrentClickItem() >= 0) {
                GiftCategoryModel categoryModel = categoryList.get(categoryListAdapter.getCurrentClickItem());
                // Until some fetch has created giftMap, clicks do nothing. Once it exists but this
                // category has no entry, as with a preload placeholder, the click starts a fetch
                // instead of selecting.
                if ((categoryModel != null) && (giftMap != null)) {
                    List<GiftModel> gifts = giftMap.get(categoryModel.code);
                    if (gifts == null) {
                        getGiftListByCategoryCode(categoryModel.code);
                    } else {
                        // The index maps into the cached list, which is the list the adapter shows
                        // after a fetch.
                        GiftModel giftModel = gifts.get(index);
                        if ((giftModel != null) && (giftModel.id == RMB_ID)) {
                            alertRMBDialog();
                        } else {

                            UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
                            // The check runs only when both levels are known. For example, a user
                            // at level 1 clicking a level-3 gift gets the prefix, the three-heart
                            // member label and the suffix. Levels other than 1 to 3 get only the
                            // prefix and suffix.
                            if (userModel != null
                                    && userModel.level != null
                                    && giftModel.level != null
                                    && userModel.level < giftModel.level) {
                                int mustLevel = giftModel.level;
                                String tips = getString(R.string.level_need_upgrade_prefix);
                                switch (mustLevel) {
                                    case 1:
                                        tips = tips + "[" + getString(R.string.one_heart_member) + "]";
                                        break;
                                    case 2:
                                        tips = tips + "[" + getString(R.string.two_heart_member) + "]";
                                        break;
                                    case 3:
                                        tips = tips + "[" + getString(R.string.three_heart_member) + "]";
                                        break;
                                }
                                tips = tips + getString(R.string.just_can_choose_this_gift);
                                AlertDialogUtil.AlertDialogParams alertParams = new AlertDialogUtil.AlertDialogParams();
                                alertParams.mTitleStr = tips;
                                alertParams.mItems = new String[]{getString(R.string.up_now), getString(R.string.cancel)};
                                alertParams.mSingleItemsClickListener = new DialogItemClickListener() {
                                    @Override
                                    public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                        dialog.dismiss();
                                        // Item 0 opens the membership level view; item 1, cancel,
                                        // only dismisses.
                                        if (position == 0) {
                                            AlertDialogUtil.showMemberLevelAndRightView(mContext);
                                        }
                                    }
                                };
                                alertParams.fragmentManager = getSupportFragmentManager();
                                alertParams.fragmentTag = "upNowAlert";
                                AlertDialogUtil.singleChoseAlert(mContext, alertParams, -1);
                            }else {
                                // Highlights and remembers the gift without returning; the OK
                                // button does the return.
                                giftListAdapter.updateList(gifts, index);
                                currentChoiceGift = giftModel;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * The brand is checked first, and only the first blank field gets the error and focus. Text
     * made only of whitespace counts as blank. Returns true only when both fields have non-blank
     * text.
     */
    private boolean checkSubmitParams() {
        boolean z = false;
        CharSequence brandCS = commendBrandET.getText();
        if (brandCS != null && brandCS.toString().trim().length() != 0) {
            CharSequence giftCS = commendGiftET.getText();
            if (giftCS != null && giftCS.toString().trim().length() != 0) {
                z = true;
            } else {
                UiWidgetUtil.setEditTextErrorWithColor(commendGiftET, 0xff000000, getString(R.string.gift_cannot_empty));
                commendGiftET.requestFocus();
            }
        } else {
            UiWidgetUtil.setEditTextErrorWithColor(commendBrandET, 0xff000000, getString(R.string.brand_cannot_empty));
            commendBrandET.requestFocus();
        }
        return z;
    }

    View.OnClickListener submitGiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkSubmitParams()) {
                GiftSubmitMethodParams params = new GiftSubmitMethodParams();
                // Sends the text untrimmed, exactly as typed.
                params.brand = commendBrandET.getText().toString();
                params.name = commendGiftET.getText().toString();
                Toast.makeText(mContext, R.string.submiting, Toast.LENGTH_SHORT).show();
                new GiftSubmitTask(mContext, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        // obj[0] carries the result. Only an error code of 0 counts as success,
                        // and the fields are cleared only then, so a failed submit can be retried
                        // without retyping.
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        if ((errorInfo != null) && errorInfo.errorCode == 0) {
                            Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_SHORT).show();
                            commendBrandET.setText(null);
                            commendGiftET.setText(null);
                        } else {
                            Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(params);
            }
        }
    };

    private void getGiftListByCategoryCode(final Integer categoryCode) {
        giftListView.setRefreshStatus(4);
        GiftListMethodParams params = new GiftListMethodParams();
        // Falls back to page 1 when the category has no entry.
        params.page = (pageMap.get(categoryCode) != null) ? (pageMap.get(categoryCode)) : 1;
        params.categoryId = categoryCode;
        new GetGiftListTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                // obj[1] is the page of gifts, possibly null.
                List<GiftModel> tempGifts = (List<GiftModel>) obj[1];

                // When nothing is cached yet for the category, a null result becomes an empty list
                // here. For category 10 the cash entry is added to it, so even an empty first
                // server response for that category still lands in the cache.
                if ((giftMap == null) || (giftMap.get(categoryCode) == null)) {
                    tempGifts = addRMBGift(categoryCode, tempGifts);
                }
                // A non-empty page is stored, or appended if the category is cached, and the page
                // counter is advanced. For example, category 5 returning 20 items leaves
                // giftMap[5] with 20 items and pageMap[5] at 2; the next call asks for page 2 and
                // appends to it.
                if ((tempGifts != null) && (tempGifts.size() > 0)) {
                    if (giftMap == null) {
                        giftMap = new HashMap<>();
                    }
                    if (giftMap.get(categoryCode) == null) {
                        giftMap.put(categoryCode, tempGifts);
                    } else {
                        List<GiftModel> aboveGifts = giftMap.get(categoryCode);
                        aboveGifts.addAll(tempGifts);
                    }
                    // Relies on the entry put in pageMap by the category handler before the first
                    // fetch for that category.
                    int giftPage = pageMap.get(categoryCode);
                    giftPage++;
                    pageMap.put(categoryCode, giftPage);
                    // Shows the whole cached list with no row highlighted.
                    giftListAdapter.updateList(giftMap.get(categoryCode), -1);
                } else {
                    // An empty page alone is silent; a toast appears only for a nonzero error
                    // code, using the server message when it is non-empty and a generic string
                    // otherwise.
                    if ((errorInfo != null) && (errorInfo.errorCode != 0)) {
                        Toast.makeText(mContext, (errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                // Load-more state ends whether the fetch succeeded or not.
                if (giftListView.isLoadingMore()) {
                    giftListView.onLoadingMoreComplete();
                }
            }
        }).start(params);
    }

    DialogItemClickListener rmbScopeClickListener = new DialogItemClickListener() {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
            dialog.dismiss();
            // Positions outside rmbScope only dismiss. A valid one writes that amount label into
            // rmbGift's brand name and returns it at once.
            if (position >= 0 && position < AppConstant.ConstantUtils.rmbScope.length) {
                String rmbStr = AppConstant.ConstantUtils.rmbScope[position];
                rmbGift.brand.name = rmbStr;
                choiceOK(rmbGift);
            }
        }
    };

    /**
     * Cancelable, also by touching outside; cancelling leaves the current selection unchanged.
     */
    private void alertRMBDialog() {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = "选红包额度（元）";
        params.mItems = AppConstant.ConstantUtils.rmbScope;
        params.fragmentManager = getSupportFragmentManager();
        params.isCancelable = true;
        params.isCancelOnTouchOutside = true;
        params.mSingleItemsClickListener = rmbScopeClickListener;
        AlertDialogUtil.singleChoseAlert(this, params, -1);
    }

    /**
     * Hands the gift back with RESULT_OK and closes the picker.
     */
    private void choiceOK(GiftModel giftModel) {
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_GIFT, giftModel);
        setResult(RESULT_OK, intent);
        ChoiceGiftActivity.this.finish();
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_choice_gift;
    }
}
