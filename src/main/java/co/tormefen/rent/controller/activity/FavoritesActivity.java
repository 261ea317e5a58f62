/*
 * Shows a paged grid of the user's favourite products and lets the user pick one as a gift or
 * delete one; optionType decides the title, the bottom button and which option type the grid
 * passes to the detail screen. refreshList and load-more both go through getFavoriteList, which
 * shares the page counter and a reused params object with the response handler. A pick from the
 * grid, from the gift screen or from the detail screen ends this activity with a RESULT_OK intent
 * for its caller. Deleting removes the item locally first, then sends a cancel request.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.FancySecooProductTask;
import co.tormefen.rent.model.business.GetSecooFancyListTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.FancySecooProductParams;
import co.tormefen.rent.pojo.dto.GetSecooFancyListParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.view.adapter.FavoritesGridAdapter;
import co.tormefen.rent.view.customview.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 心愿单，购物车，送她心愿单的共用界面
 */
public class FavoritesActivity extends BaseActivity {

    public static final int ACTIVITY_REQUEST_CODE = 1117;

    /**
     * 收藏的grid
     */
    MyGridView mGridView;


    /**
     * 界面的使用方式，决定底部按钮、点击行为和标题
     */
    int optionType;

    /**
     * 用户id
     */
    Integer uid;


    /**
     * 收藏列表的adapter
     */
    FavoritesGridAdapter fGridAdapter;

    /**
     * 底部选好礼
     */
    View bottomLy;

    /**
     * 赞无可赞
     */
    TextView emptyTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to exist before any findViewById below.
        initContentV();
        mGridView = (MyGridView) findViewById(R.id.activity_favorites_girdview);
        bottomLy = findViewById(R.id.activity_favorites_bottom_ly);

        emptyTv = (TextView) findViewById(R.id.activity_favorites_empty_tv);
        // The prompt is rendered from HTML markup in the string resource. The view becomes visible
        // only through showEmptyRefresh and doubles as the retry button set up in init.
        emptyTv.setText(Html.fromHtml(getString(R.string.nothing_refresh)));
        // optionType and uid must be read before init, which hands optionType to the adapter and
        // chooses the bottom button and click handlers from it.
        getIntentParams();
        initTitle(-1);

        init();
    }

    private void init() {

        if (mGridView != null) {
            // The adapter starts with no data and getFavoriteList fills it. productActionListener
            // is a field initialised with the instance, so it is already non-null here.
            fGridAdapter = new FavoritesGridAdapter(mContext, null, optionType, productActionListener);
            mGridView.setAdapter(fGridAdapter);
            // Load-more requests the current page value without resetting it, so its results are
            // appended after the items already shown.
            mGridView.setOnLoadingMoreListener(new MyGridView.OnLoadingMoreListener() {
                @Override
                public void onLoadingMore() {
                    getFavoriteList();
                }
            });
            // The default handler opens product detail with option type 1. Options 0 and 3 replace
            // it below with one that passes 0, and results from the detail screen come back
            // through onActivityResult.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<SecooProductModel> dataList = fGridAdapter.getmData();
                    // Skips positions beyond the adapter's current list and products without an
                    // id, so a stale click opens nothing.
                    if (dataList != null && dataList.size() > position) {
                        SecooProductModel product = dataList.get(position);
                        if (product != null && product.id != null) {
                            Intent intent = new Intent(mContext, SecooProductDetailActivity.class);
                            intent.putExtra("intentKeyOptionType", 1);
                            intent.putExtra("intentKeySecooProductId", product.id);
                            startActivityForResult(intent, SecooProductDetailActivity.ACTIVITY_REQUEST_CODE);
                        }
                    }
                }
            });
        }


        // Options 0 and 3 both show the bottom button and open detail with option 0; they differ
        // only in the option type passed on to the gift screen. Option 1 hides the button and
        // keeps the default click handler, and any other value leaves the button as the layout
        // defines it.
        if (optionType == 0) {

            bottomLy.setVisibility(View.VISIBLE);
            bottomLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SecooGiftActivity.class);
                    intent.putExtra("intentKeyOptionType", 0);
                    startActivityForResult(intent, SecooGiftActivity.ACTIVITY_REQUEST_CODE);
                }
            });

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<SecooProductModel> dataList = fGridAdapter.getmData();
                    if (dataList != null && dataList.size() > position) {
                        SecooProductModel product = dataList.get(position);
                        if (product != null && product.id != null) {
                            Intent intent = new Intent(mContext, SecooProductDetailActivity.class);
                            intent.putExtra("intentKeyOptionType", 0);
                            intent.putExtra("intentKeySecooProductId", product.id);
                            startActivityForResult(intent, SecooProductDetailActivity.ACTIVITY_REQUEST_CODE);
                        }
                    }
                }
            });

        } else if (optionType == 1) {
            bottomLy.setVisibility(View.GONE);
        } else if (optionType == 3) {
            bottomLy.setVisibility(View.VISIBLE);

            bottomLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SecooGiftActivity.class);
                    intent.putExtra("intentKeyOptionType", 3);
                    startActivityForResult(intent, SecooGiftActivity.ACTIVITY_REQUEST_CODE);
                }
            });


            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<SecooProductModel> dataList = fGridAdapter.getmData();
                    if (dataList != null && dataList.size() > position) {
                        SecooProductModel product = dataList.get(position);
                        if (product != null && product.id != null) {
                            Intent intent = new Intent(mContext, SecooProductDetailActivity.class);
                            intent.putExtra("intentKeyOptionType", 0);
                            intent.putExtra("intentKeySecooProductId", product.id);
                            startActivityForResult(intent, SecooProductDetailActivity.ACTIVITY_REQUEST_CODE);
                        }
                    }
                }
            });
        }

        // Tapping the empty prompt hides it and reloads from page 1.
        emptyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyTv.setVisibility(View.GONE);
                refreshList();
            }
        });
        // The first load runs as a refresh, with the progress bar shown.
        refreshList();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        //选礼物页面返回的结果
        if (((requestCode == SecooGiftActivity.ACTIVITY_REQUEST_CODE)
                //或者是详情页面
                || (requestCode == SecooProductDetailActivity.ACTIVITY_REQUEST_CODE))
                && RESULT_OK == resultCode && null != data) {
            setResult(RESULT_OK, data);
            finish();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        // A missing option type defaults to 0 and a missing user id defaults to -1.
        optionType = intent.getIntExtra("intentKeyOptionType", 0);
        uid = intent.getIntExtra("userId", -1);
    }


    /**
     * 从新加载数据
     */
    private void refreshList() {
        // Setting page back to 1 makes the response handler clear the existing items before adding
        // the new ones.
        page = 1;
        showProgressBar(R.string.loading);
        getFavoriteList();
    }

    /**
     * Created on the first request and then reused; page and uid are overwritten before every
     * request.
     */
    GetSecooFancyListParams params;
    /**
     * The next page to request. refreshList sets it to 1 and each non-empty response adds one, so
     * load-more asks for the page after the last one received.
     */
    int page;

    /**
     * 请求 心愿单周礼园列表
     */
    private void getFavoriteList() {
        if (params == null) {
            params = new GetSecooFancyListParams();
        }
        params.page = page;
        params.uid = uid;
        new GetSecooFancyListTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // The progress bar is hidden after every response, including load-more responses
                // that never showed it.
                hideProgressBar();
                // The task delivers the error info in slot 0 and the product list in slot 1; a
                // null list is treated as a failed request.
                BaseAPI.ErrorInfo e = (BaseAPI.ErrorInfo) obj[0];
                List<SecooProductModel> productList = (List<SecooProductModel>) obj[1];
                if (productList != null) {
                    if (productList.size() == 0) {//空列表
                        // On a later page an empty list only means there is no more data. page is
                        // not incremented, so the next load-more asks for the same page again.
                        if (page == 1) {
                            showEmptyRefresh();
                        }
                    } else {
                        // Example: a refresh gets 10 items, so the list is cleared, filled with
                        // those 10, and page becomes 2. A load-more that returns 10 more appends
                        // them for 20 items and page becomes 3.
                        List<SecooProductModel> dataList = fGridAdapter.getmData();
                        if (dataList == null) {
                            dataList = new ArrayList<SecooProductModel>();
                        }
                        if (page == 1) {//刷新操作时候清空以前数据
                            dataList.clear();
                        }
                        dataList.addAll(productList);
                        //更新adapter
                        fGridAdapter.update(dataList);
                        page++;
                    }
                } else {
                    // Failures on later pages are silent. On page 1 the server message is shown if
                    // it is non-empty, otherwise a fixed fallback, and then the retry prompt
                    // appears.
                    if (page == 1) {//刷新操作时候获取数据失败提示刷新数据
                        Toast.makeText(mContext, e != null && e.errorMsg != null && e.errorMsg.length() > 0 ? e.errorMsg : "数据加载失败，请刷新", Toast.LENGTH_SHORT).show();
                        showEmptyRefresh();
                    }
                }

            }
        }).start(params);
    }


    /**
     * 收藏的界面出现listview为空时显示刷新按钮
     */
    private void showEmptyRefresh() {
        emptyTv.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the buttons inside grid items: choosing a gift ends the screen with a result, and
     * deleting removes a favourite.
     */
    FavoritesGridAdapter.FavoriteProductActionListener productActionListener = new FavoritesGridAdapter.FavoriteProductActionListener() {
        @Override
        public void onChoiceGift(SecooProductModel productModel, int position) {
            if (productModel != null) {

                // The red-packet product first asks the user for an amount from rmbScope. Any
                // other product is returned at once with its title, id and price.
                if (SecooProductModel.RMB_PRODUCT_ID.equals(productModel.id)) {//选择RMB红包
                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    params.mTitleResId = R.string.please_choice_rmb_sum;
                    params.mItems = AppConstant.ConstantUtils.rmbScope;
                    params.fragmentManager = getSupportFragmentManager();
                    params.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                            dialog.dismiss();
                            // The index is checked against rmbScope, so a position outside it only
                            // closes the dialog.
                            if (position >= 0 && position < AppConstant.ConstantUtils.rmbScope.length) {

                                String rmbNum = AppConstant.ConstantUtils.rmbScope[position];
                                //返回选中的红包
                                Intent intent = new Intent();
                                intent.putExtra("productModelId", SecooProductModel.RMB_PRODUCT_ID);
                                intent.putExtra("productModelName", "红包 " + rmbNum);
                                // The amount sent back is the chosen entry without its last two
                                // characters, so every rmbScope entry needs at least two
                                // characters. The display name uses the full entry.
                                intent.putExtra("productModelRMB", rmbNum.substring(0, rmbNum.length() - 2));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    };

                    AlertDialogUtil.singleChoseAlert(mContext, params, -1);

                } else {
                    // This result uses different keys from the red-packet case: it carries
                    // productPrice instead of productModelRMB.
                    Intent intent = new Intent();
                    intent.putExtra("productModelName", productModel.title);
                    intent.putExtra("productModelId", productModel.id);
                    intent.putExtra("productPrice", productModel.price);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }

        @Override
        public void onDeleteFavorite(SecooProductModel productModel, int position) {
            List<SecooProductModel> dataList = fGridAdapter.getmData();
            // The item leaves the grid before the request so it disappears at once. indexOf must
            // match position, so a stale position, or an equal item at a lower index, skips the
            // local removal.
            if (dataList != null && dataList.indexOf(productModel) == position) {//先移出一遍保证快速
                dataList.remove(position);
                fGridAdapter.update(dataList);
            }
            // The cancel request is sent even when the local removal was skipped; is_cancel set to
            // 1 asks for the favourite to be removed.
            if (productModel != null) {
                FancySecooProductParams params = new FancySecooProductParams();
                params.product_id = productModel.id;
                params.is_cancel = 1;
                new FancySecooProductTask(mContext, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        BaseAPI.ErrorInfo e = (BaseAPI.ErrorInfo) obj[0];
                        // A failed request only shows a toast. An item already removed locally
                        // stays out of the grid until the next refresh.
                        if (e != null && e.errorCode == 0) {

                            if (e != null && e.errorCode == 0) {
                                UserModelPreferences.getInstance(mContext).getUserModel();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start(params);
            }
        }
    };


    @Override
    protected int getTitleViewResId() {
        return R.id.activity_favorites_title;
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
        UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();

        // Option 1 always gets the own-list title. For options 0 and 3 the title follows the
        // stored user's gender: female gets the own-list title, male gets the her-list title, and
        // a missing user or any other gender gets the generic title, as do all other options.
        if (optionType == 1) {
            return R.string.my_favorite_list;
        } else if (optionType == 0 || optionType == 3) {
            //显示我的心愿单还是TA的
            if (user == null) {
                return R.string.favorite_list;
            } else if (user.gender == EGender.FEMALE) {//自己为女
                return R.string.my_favorite_list;

            } else if (user.gender == EGender.MALE) {//自己为男
                return R.string.her_favorite_list;
            }
            return R.string.favorite_list;

        }
        return R.string.favorite_list;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_favorites;
    }


}
