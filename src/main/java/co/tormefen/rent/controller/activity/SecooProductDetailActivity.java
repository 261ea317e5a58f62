/*
 * Shows one product's details and, depending on the option type passed in the intent, lets the
 * user pick it, add it to favorites, or pay for it and host it as a gift. onCreate binds the
 * views, reads the intent extras into fields, sets up the title bar in init, then loads the detail
 * in the background; the callback stores productDetail and setViewContent fills the image pager,
 * description, properties, brand and bottom button. Bottom-bar clicks branch on optionType:
 * choosing returns the product through setResult, favorites calls addToFavorite, and gift editing
 * checks the balance, then either hosts the gift directly or creates a payment order for the
 * shortfall. The order callback stores the trade number in TN, and onActivityResult needs TN to be
 * set before it treats returned extras as a payment result and retries hosting.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.DealTrustActionTask;
import co.tormefen.rent.model.business.FancySecooProductTask;
import co.tormefen.rent.model.business.FundDetailTask;
import co.tormefen.rent.model.business.GetSecooProductDetailTask;
import co.tormefen.rent.model.business.StoreOrderAndUnionPayTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.UnionPayReturnAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.FundDetailModel;
import co.tormefen.rent.pojo.SecooProductDetailModel;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.DealTrustActionParams;
import co.tormefen.rent.pojo.dto.FancySecooProductParams;
import co.tormefen.rent.pojo.dto.GetSecooProductDetailParams;
import co.tormefen.rent.pojo.dto.StoreOrderMethodParams;
import co.tormefen.rent.pojo.dto.UnionPayReturnMethodParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EPayGateway;
import co.tormefen.rent.pojo.enums.ETrustActionType;
import co.tormefen.rent.view.customview.ScrollViewForNesting;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 商品详情 /进入的Option Type 0 choose; 1 favorites; 2 gift edit; 3 gift;<br/>
 */
public class SecooProductDetailActivity extends ParentActivity implements View.OnClickListener {
    // 请求码
    public static final int ACTIVITY_REQUEST_CODE = 1122;
    // 上下文
    Context mContext;
    // 左侧返回按钮
    View backV;
    // 上部图片
    ViewPager topViewPager;
    /**
     * Holds one dot per top picture; buildIndicator fills it and imgPagerChange recolours the dots
     * as pages change.
     */
    ViewGroup indicatorRootLy;
    // 商品名称
    TextView nameTv;
    // 零售价
    TextView priceTv;
    // 标题栏右侧按钮
    TextView titleRightTv;
    /**
     * Favorites icon on the right of the title bar; init shows it and makes it clickable only in
     * option type 1 for a female user.
     */
    ImageView titleRightImgV;
    /**
     * Red dot beside the favorites icon; addToFavorite shows it after a successful add, and
     * tapping the icon hides it again.
     */
    TextView rightRedPointTv;
    // 滚动容器
    ScrollViewForNesting mScrollView;
    // 商品详情 属性 品牌
    View detailTitleV;
    /**
     * Title rows of the property and brand sections, next to the detail title row above.
     */
    View propertyTitleV;
    View brandTitleV;
    /**
     * Arrow images of the three section title rows; this class only binds them and never changes
     * them.
     */
    ImageView detailArrow;
    ImageView propertyArrow;
    ImageView brandArrow;
    /**
     * Containers that setViewContent empties and refills with generated image, text or key-value
     * rows.
     */
    ViewGroup detailVG;
    ViewGroup propertyVG;
    /**
     * Brand logo, name and description; for the RMB product, init and setViewContent hide all
     * three.
     */
    ImageView brandImgV;
    TextView brandNameTv;
    TextView brandDetailTv;
    // 底部
    View bottomLy;
    /**
     * Label of the bottom bar; setViewContent sets its text per option type, and bottomLy carries
     * the click.
     */
    TextView bottomTv;
    // 当前用户
    UserModel user;
    // 商品id
    int productId;
    // 商品详细描述
    SecooProductDetailModel productDetail;
    // 屏幕宽度
    int screenWidth = 0;
    // 当前进入商品详情的选项
    int optionType = 0;
    // 支付的人民币数量
    String rmbNumStr = "0";
    // 是否首次托管
    Boolean isFirst = false;
    // 交易信息
    String dealSignStr;
    /**
     * Deal id from the intent, -1 if absent; ensureHosted sends it with dealSignStr in the trust
     * action request.
     */
    int dealId;
    // 交易托管id
    Integer trustId;

    // 支付订单号
    String TN = null;

    // region 生命周期
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are bound before getIntentParams and init, because init reads optionType and
        // productId and changes those views.
        super.onCreate(savedInstanceState);
        initContentV();
        // mContext is set before init, which uses it to load the user model from preferences.
        mContext = this;
        mScrollView = (ScrollViewForNesting) findViewById(R.id.activity_secoo_product_detail_scrollview);
        backV = findViewById(R.id.activity_secoo_product_detail_leftimgv);
        titleRightImgV = (ImageView) findViewById(R.id.activity_secoo_product_detail_rightimgv);
        rightRedPointTv = (TextView) findViewById(R.id.activity_secoo_product_detail_right_redpoint);
        titleRightTv = (TextView) findViewById(R.id.activity_secoo_product_detail_right_title_tv);
        topViewPager = (ViewPager) findViewById(R.id.activity_secoo_product_detail_imgs_viewpager);
        indicatorRootLy = (ViewGroup) findViewById(R.id.activity_secoo_product_detail_indicator_ly);
        nameTv = (TextView) findViewById(R.id.activity_secoo_product_detail_pname_tv);
        priceTv = (TextView) findViewById(R.id.activity_secoo_product_detail_rp_tv);
        detailTitleV = findViewById(R.id.activity_secoo_product_detail_pdetail_title_ly);
        propertyTitleV = findViewById(R.id.activity_secoo_product_detail_property_title_ly);
        brandTitleV = findViewById(R.id.activity_secoo_product_detail_brand_title_ly);
        detailArrow = (ImageView) findViewById(R.id.activity_secoo_product_detail_pdetail_arrow);
        propertyArrow = (ImageView) findViewById(R.id.activity_secoo_product_detail_property_arrow);
        brandArrow = (ImageView) findViewById(R.id.activity_secoo_product_detail_brand_arrow);
        detailVG = (ViewGroup) findViewById(R.id.activity_secoo_product_detail_product_detail_ly);
        propertyVG = (ViewGroup) findViewById(R.id.activity_secoo_product_detail_property_ly);
        brandImgV = (ImageView) findViewById(R.id.activity_secoo_product_detail_brandimg);
        brandNameTv = (TextView) findViewById(R.id.activity_secoo_product_detail_brandname);
        brandDetailTv = (TextView) findViewById(R.id.activity_secoo_product_detail_branddetail_tv);
        bottomLy = findViewById(R.id.activity_secoo_product_detail_bottom_ly);
        bottomTv = (TextView) findViewById(R.id.activity_secoo_product_detail_bottom_tv);

        // Order matters: the extras must be read before init and getProductDetail, since both
        // branch on productId and optionType.
        getIntentParams();
        init();
        getProductDetail();
    }

    /**
     * 从意图里获取数据
     */
    private void getIntentParams() {
        Intent intent = getIntent();
        // A missing product id falls back to -1, which getProductDetail rejects by showing a toast
        // and closing.
        productId = intent.getIntExtra("intentKeySecooProductId", -1);
        optionType = intent.getIntExtra("intentKeyOptionType", 0);
        // getStringExtra returns null when the extra is missing, which replaces the "0" default;
        // later code checks rmbNumStr for null before most uses.
        rmbNumStr = intent.getStringExtra("intentKeyRMBNum");
        // The int is boxed into trustId with -1 as the default, so after this line trustId is
        // never null, and the gift-edit payment path runs only for 0 or above.
        trustId = intent.getIntExtra("intentKeyTrustId", -1);
        isFirst = intent.getBooleanExtra("intentKeyIsFirst", false);
        dealSignStr = intent.getStringExtra("intentKeyDealSignStr");
        dealId = intent.getIntExtra("intentKeyDealId", -1);

    }

    /**
     * 初始化
     */
    private void init() {
        // The user may be null; every gender check below tests for null first and treats a null
        // user like a non-female one.
        user = UserModelPreferences.getInstance(mContext).getUserModel();
        backV.setOnClickListener(this);
        // The RMB product has no detail images, properties or brand, so those views are hidden up
        // front; its price is shown only in option type 2, where the amount comes from the intent.
        if (productId == SecooProductModel.RMB_PRODUCT_ID) {
            if (optionType == 2) {
                priceTv.setText(getString(R.string.reference_price) + rmbNumStr + getString(R.string.yuan));
            } else {
                priceTv.setVisibility(View.GONE);
            }
            detailVG.setVisibility(View.GONE);
            propertyVG.setVisibility(View.GONE);
            brandImgV.setVisibility(View.GONE);
            brandNameTv.setVisibility(View.GONE);
            brandDetailTv.setVisibility(View.GONE);
        }
        // Each branch sets all three right-hand title views, so no view keeps a state from the
        // layout XML; the text button is clickable only in types 0, 2 and first-time 3.
        switch (optionType) {
            case 0:// 选择
                titleRightImgV.setVisibility(View.INVISIBLE);
                rightRedPointTv.setVisibility(View.GONE);
                titleRightTv.setText(R.string.cancel);
                titleRightTv.setVisibility(View.VISIBLE);
                titleRightTv.setOnClickListener(this);
                break;
            case 1:// 收藏
                // Only female users get the favorites icon; for anyone else, including a null
                // user, the right side of the title bar stays empty.
                if (user != null && user.gender == EGender.FEMALE) {
                    titleRightTv.setVisibility(View.GONE);
                    titleRightImgV.setVisibility(View.VISIBLE);
                    rightRedPointTv.setVisibility(View.GONE);
                    titleRightImgV.setOnClickListener(this);
                } else {
                    titleRightTv.setVisibility(View.GONE);
                    titleRightImgV.setVisibility(View.GONE);
                    rightRedPointTv.setVisibility(View.GONE);
                }
                break;
            case 2:// 礼物编辑
                titleRightImgV.setVisibility(View.INVISIBLE);
                rightRedPointTv.setVisibility(View.GONE);
                titleRightTv.setText(R.string.edit_gift);
                titleRightTv.setVisibility(View.VISIBLE);
                titleRightTv.setOnClickListener(this);
                break;
            case 3:// 礼物
                titleRightImgV.setVisibility(View.INVISIBLE);
                rightRedPointTv.setVisibility(View.GONE);
                // isFirst is a Boolean, so it is checked for null before unboxing; only a
                // first-time gift offers the edit button.
                if (isFirst != null && isFirst) {
                    titleRightTv.setText(R.string.edit_gift);
                    titleRightTv.setVisibility(View.VISIBLE);
                    titleRightTv.setOnClickListener(this);
                } else {
                    titleRightTv.setVisibility(View.GONE);
                }
                break;
            default:
                titleRightImgV.setVisibility(View.INVISIBLE);
                rightRedPointTv.setVisibility(View.GONE);
                titleRightTv.setVisibility(View.GONE);
                break;
        }
        mScrollView.setOnScrollChanged(new ScrollViewForNesting.OnScrollChanged() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }
        });
    }

    /**
     * 获取详情
     */
    private void getProductDetail() {
        // The detail request runs only for a non-negative id; the progress dialog shown here is
        // hidden first thing in the callback, on success and on failure alike.
        if (productId >= 0) {
            showProgressBar(R.string.loading);
            GetSecooProductDetailParams params = new GetSecooProductDetailParams();
            params.productId = productId;
            new GetSecooProductDetailTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    hideProgressBar();
                    // The callback gets an ErrorInfo at index 0 and the model at index 1; a null
                    // model counts as failure whatever the error says.
                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                    SecooProductDetailModel detailModel = (SecooProductDetailModel) obj[1];

                    // On failure the activity stays open with empty views and shows the server
                    // message, or the fixed text when the message is empty.
                    if (detailModel != null) {
                        productDetail = detailModel;
                        setViewContent();
                    } else {
                        Toast.makeText(
                                mContext,
                                errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : "商品获取失败，请重新进入",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }).start(params);
        } else {
            Toast.makeText(mContext, "数据不完整，请重新进入", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 设置视图内容
     */
    private void setViewContent() {
        if (productDetail != null) {
            // The screen width must be known before the detail images are built below, because it
            // sets their width and maximum width.
            getScreenWidth();
            // 底部
            switch (optionType) {
                case 0:// 选择
                    bottomTv.setText(R.string.ensure_choice);
                    bottomLy.setVisibility(View.VISIBLE);
                    bottomLy.setOnClickListener(this);
                    break;
                case 1:// 收藏
                    // 根据当前商品是否收藏确定底部处理
                    if (user != null && user.gender == EGender.FEMALE) {
                        // A null fancied flag counts as not favorited, so the add button is
                        // offered; once favorited, the bottom bar is hidden.
                        if (productDetail.fancied != null && productDetail.fancied) {
                            bottomLy.setVisibility(View.GONE);
                        } else {
                            bottomTv.setText(R.string.add_to_favorite);
                            bottomLy.setVisibility(View.VISIBLE);
                            bottomLy.setOnClickListener(this);
                        }
                    } else if (user != null && user.gender == EGender.MALE) {
                        bottomLy.setVisibility(View.GONE);
                    }
                    break;
                case 2:// 礼物编辑
                    bottomTv.setText(R.string.ensure_pay);
                    bottomLy.setVisibility(View.VISIBLE);
                    bottomLy.setOnClickListener(this);
                    break;
                case 3:// 礼物
                    if (isFirst != null && isFirst) {
                        bottomLy.setVisibility(View.VISIBLE);
                        // A first-time gift shows a waiting message, and the listener is cleared
                        // so the bar does nothing when tapped.
                        bottomTv.setText(R.string.wait_man_trustee_gift);
                        bottomLy.setOnClickListener(null);
                    } else {
                        bottomTv.setText(R.string.confirm_edit);
                        bottomLy.setVisibility(View.VISIBLE);
                        bottomLy.setOnClickListener(this);
                    }
                    break;
                default:
                    bottomLy.setVisibility(View.GONE);
                    bottomLy.setOnClickListener(null);
                    break;
            }
            // 顶部图片
            String[] pics = productDetail.pictures;
            // With no pictures, no adapter or page listener is set, and the indicator keeps its
            // layout contents.
            if (pics != null && pics.length > 0) {
                topViewPager.setAdapter(new PicsPagerAdapter(pics));
                buildIndicator(pics.length);
                topViewPager.setOnPageChangeListener(imgPagerChange);
            }
            // 非人民币
            if (productId != SecooProductModel.RMB_PRODUCT_ID) {
                nameTv.setText(productDetail.title);
                priceTv.setText(getString(R.string.reference_price) + productDetail.price + getString(R.string.yuan));
                // 商品详情
                String[] detailPics = productDetail.detail;
                // Each detail image is added only if its URL is non-empty; removeAllViews first
                // keeps a second call from adding duplicate rows.
                if (detailPics != null && detailPics.length > 0) {
                    detailVG.removeAllViews();
                    for (int d = 0; d < detailPics.length; d++) {
                        String detailPic = detailPics[d];
                        if (detailPic != null && detailPic.length() > 0) {
                            ImageView dimgv = new ImageView(mContext);
                            // The width is the screen width when known, otherwise MATCH_PARENT;
                            // with adjustViewBounds and unlimited max height, the height follows
                            // the image's aspect ratio.
                            LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
                                    screenWidth > 0 ? screenWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Only the last image gets a 15 px bottom margin, spacing the list
                            // from the section below.
                            if (d == detailPics.length - 1) {
                                imgLP.setMargins(0, 0, 0, 15);
                            }
                            dimgv.setLayoutParams(imgLP);
                            dimgv.setScaleType(ImageView.ScaleType.FIT_XY);
                            dimgv.setAdjustViewBounds(true);
                            dimgv.setMaxWidth(screenWidth);
                            dimgv.setMaxHeight(Integer.MAX_VALUE);
                            ImageManager.from(mContext).displayImage(dimgv, detailPic, -1);
                            detailVG.addView(dimgv);
                        }
                    }
                }
                // 属性
                List<SecooProductDetailModel.ProductProperty> properties = productDetail.properties;
                // Each non-null property becomes one horizontal row: a grey "name:" label followed
                // by a darker value, both at 10 sp, with 10 px below the row.
                if (properties != null && properties.size() > 0) {
                    propertyVG.removeAllViews();
                    for (int p = 0; p < properties.size(); p++) {
                        SecooProductDetailModel.ProductProperty pp = properties.get(p);
                        if (pp != null) {
                            LinearLayout itemGp = new LinearLayout(mContext);
                            LinearLayout.LayoutParams groupLP = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            groupLP.setMargins(0, 0, 0, 10);
                            itemGp.setLayoutParams(groupLP);
                            itemGp.setOrientation(LinearLayout.HORIZONTAL);
                            TextView keyTv = new TextView(mContext);
                            keyTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            keyTv.setText(pp.name + getString(R.string.colon));
                            keyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            keyTv.setTextColor(getResources().getColor(R.color.c_7B7B7B));
                            TextView valueTv = new TextView(mContext);
                            valueTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            valueTv.setText(pp.value);
                            valueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                            valueTv.setTextColor(getResources().getColor(R.color.c_3B3B3B));
                            itemGp.addView(keyTv);
                            itemGp.addView(valueTv);
                            propertyVG.addView(itemGp);
                        }
                    }
                }
                // 品牌
                SecooProductDetailModel.ProductBrandDesc brandDesc = productDetail.brandDesc;
                // Missing brand data leaves the brand views as they are; the logo is loaded only
                // for a non-empty URL, while title and content are set even if null.
                if (brandDesc != null) {
                    String brandImg = brandDesc.image;
                    if (brandImg != null && brandImg.length() > 0) {
                        ImageManager.from(mContext).displayImage(brandImgV, brandImg, -1);
                    }
                    brandNameTv.setText(brandDesc.title);
                    brandDetailTv.setText(brandDesc.content);
                }
            } else {
                // For the RMB product the amount is appended to the title, so a title T and amount
                // "50" give "T50"; a null amount leaves the title alone.
                nameTv.setText(productDetail.title + (rmbNumStr != null ? rmbNumStr : ""));
                if (rmbNumStr != null && rmbNumStr.length() > 0) {
                    priceTv.setText(getString(R.string.reference_price) + rmbNumStr + getString(R.string.yuan));
                } else {
                    priceTv.setText(null);
                }
                propertyVG.setVisibility(View.GONE);
                brandImgV.setVisibility(View.GONE);
                brandNameTv.setVisibility(View.GONE);
                brandDetailTv.setVisibility(View.GONE);

                // The RMB product shows its excerpt as one 12 sp text in the detail area in place
                // of images, and the area is hidden when there is no excerpt.
                if (productDetail.excerpt != null && productDetail.excerpt.length() > 0) {
                    detailVG.setVisibility(View.VISIBLE);
                    detailVG.removeAllViews();
                    TextView excerptTv = new TextView(mContext);
                    LinearLayout.LayoutParams elp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    elp.setMargins(0, 0, 0, 15);
                    excerptTv.setLayoutParams(elp);
                    excerptTv.setText(productDetail.excerpt);
                    excerptTv.setTextColor(getResources().getColor(R.color.c_222222));
                    excerptTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    detailVG.addView(excerptTv);
                } else {
                    detailVG.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取屏幕宽度
     */
    private void getScreenWidth() {
        // 获得屏幕宽度
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // Display.getSize exists only from HONEYCOMB_MR2 (API 13), so older devices fall back
            // to getWidth.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                screenWidth = defaultDisplay.getWidth();
            } else {
                Point outSize = new Point();
                defaultDisplay.getSize(outSize);
                screenWidth = outSize.x;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.activity_secoo_product_detail_leftimgv://返回
                // Returning 0, the value of RESULT_CANCELED, tells the caller nothing was chosen.
                setResult(0);
                finish();
                break;
            case R.id.activity_secoo_product_detail_rightimgv://收藏夹图标
                Intent intent = new Intent(mContext, FavoritesActivity.class);
                intent.putExtra("intentKeyOptionType", optionType);
                if (user != null) {
                    intent.putExtra("userId", user.userId);
                }
                // CLEAR_TOP makes Android reuse a FavoritesActivity already in the task, closing
                // anything above it rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                rightRedPointTv.setVisibility(View.GONE);
                break;
            case R.id.activity_secoo_product_detail_right_title_tv://取消或者更换礼物
                // In gift modes the button opens the gift picker in type 3 and waits for its
                // result, which onActivityResult forwards to this screen's caller; in other modes
                // it acts as cancel.
                if (optionType == 2 || optionType == 3) {
                    Intent intentSG = new Intent(mContext, SecooGiftActivity.class);
                    intentSG.putExtra("intentKeyOptionType", 3);
                    intentSG.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intentSG, SecooGiftActivity.ACTIVITY_REQUEST_CODE);
                } else {
                    setResult(0);
                    finish();
                }
                break;
            case R.id.activity_secoo_product_detail_bottom_ly://确认
                // The bottom bar does a different thing per option type; this matches the
                // listeners that setViewContent attached for each type.
                if (optionType == 1) {
                    addToFavorite();
                } else if (optionType == 0 || optionType == 3) {
                    // Choosing needs the loaded detail, so a tap before the request returns does
                    // nothing.
                    if (productDetail != null) {
                        // For the RMB product the user first picks an amount from
                        // AppConstant.ConstantUtils.rmbScope in a single-choice dialog; the result
                        // is sent only from the dialog's click callback.
                        if (productId == SecooProductModel.RMB_PRODUCT_ID) {
                            AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                            params.mTitleResId = R.string.please_choice_rmb_sum;
                            params.mItems = AppConstant.ConstantUtils.rmbScope;
                            params.fragmentManager = getSupportFragmentManager();
                            params.mSingleItemsClickListener = new DialogItemClickListener() {
                                @Override
                                public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
                                    dialog.dismiss();
                                    // Out-of-range positions only close the dialog, and the
                                    // activity stays open.
                                    if (position >= 0 && position < AppConstant.ConstantUtils.rmbScope.length) {
                                        String rmbNum = AppConstant.ConstantUtils.rmbScope[position];
                                        Intent intent = new Intent();
                                        intent.putExtra("productModelId", SecooProductModel.RMB_PRODUCT_ID);
                                        intent.putExtra("productModelName", "红包 " + rmbNum);
                                        // The last two characters of the chosen label are dropped,
                                        // so only its leading part goes back as productModelRMB,
                                        // while the full label goes into the name.
                                        intent.putExtra("productModelRMB", rmbNum.substring(0, rmbNum.length() - 2));
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            };
                            AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                        } else {
                            // A normal product returns its id, title and price to the caller under
                            // the product extras, then closes.
                            Intent intent1 = new Intent();
                            intent1.putExtra("productModelId", productDetail.id);
                            intent1.putExtra("productModelName", productDetail.title);
                            intent1.putExtra("productPrice", productDetail.price);
                            setResult(RESULT_OK, intent1);
                            finish();
                        }
                    }
                } else if (optionType == 2) {
                    // Gift editing runs only with a non-negative trust id; the progress dialog
                    // shown next is hidden later by the hosting or order callbacks, or by
                    // onActivityResult.
                    if (trustId != null && trustId >= 0) {
                        showProgressBar(R.string.loading);
                        new FundDetailTask(mContext, new TaskOverCallback() {
                            @Override
                            public <T> void onTaskOver(T... obj) {
                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                                FundDetailModel fdm = (FundDetailModel) obj[1];
                                // Enough free balance means the gift can be hosted at once; for
                                // example, free 80 against rmbNumStr "50" passes, since 80 >= 50.
                                if (fdm != null && fdm.free != null && rmbNumStr != null && fdm.free >= Float.valueOf(rmbNumStr)) {
                                    // 余额足够，调用托管方法
                                    ensureHosted();
                                } else {
                                    if (fdm != null && rmbNumStr != null) {
                                        // A null free balance counts as 0, so the full amount is
                                        // ordered; free 30 against "50" orders
                                        // String.valueOf(20f), which is "20.0".
                                        if (fdm.free == null) {
                                            fdm.free = 0f;
                                        }
                                        createOrderAndHost(String.valueOf((Float.valueOf(rmbNumStr) - fdm.free)));
                                    } else {
                                        // When the balance can't be read, hosting is still tried;
                                        // if the server answers 30032, dealTrustHostedOver creates
                                        // the order for the amount it reports.
                                        Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg
                                                : "无法获取账户余额", Toast.LENGTH_SHORT).show();
                                        // 直接调用托管方法
                                        ensureHosted();
                                    }
                                }
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    // 托管
    private void ensureHosted() {
        // Builds a hosted-type trust action for this deal at the gift amount; dealTrustHostedOver
        // closes the screen on success or starts a payment order on code 30032.
        DealTrustActionParams trustActionParams = new DealTrustActionParams();
        trustActionParams.action_type = ETrustActionType.ACTION_HOSTED;
        trustActionParams.deal_sign_str = dealSignStr;
        trustActionParams.deal_id = dealId;
        // The amount string is parsed as a float, then formatted by
        // AppTools.numberToString2Decimal before it goes into the request.
        trustActionParams.price = AppTools.numberToString2Decimal(Float.valueOf(rmbNumStr));
        new DealTrustActionTask(mContext, dealTrustHostedOver).start(trustActionParams);
    }

    // 生成订单并进行托管
    private void createOrderAndHost(String fundNum) {
        // Creates an order on the UNION_MOBILE gateway for the given amount;
        // getOrderForUnionPayCallback stores the returned trade number in TN.
        StoreOrderMethodParams params = new StoreOrderMethodParams();
        params.action_type = EPayGateway.UNION_MOBILE;
        // The amount comes in as text, such as "20.0" from the shortfall, and is parsed back to a
        // float here.
        params.payment_amount = Float.valueOf(fundNum);
        new StoreOrderAndUnionPayTask(mContext, getOrderForUnionPayCallback).start(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return to this screen hides the progress dialog, including the one left up while a
        // payment order was pending.
        hideProgressBar();
        LogUtils.SystemOut("---|||-- SecooProductDetailActivity onActivityResult ---|||---");
        LogUtils.SystemOut("+++ requestCode = " + requestCode);
        LogUtils.SystemOut("+++ resultCode = " + resultCode);
        // A gift picked in the picker is passed straight on to this screen's caller, and this
        // screen closes; the payment check below still runs afterwards.
        if (requestCode == SecooGiftActivity.ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {// 更换礼物的返回
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
        // 处理银联支付返回的支付结果
        if (TN != null && data != null && data.getExtras() != null) {
            String msg = null;
            boolean isNeedReturn = false;
            String str = data.getExtras().getString("pay_result");
            // pay_result is compared case-insensitively; any value other than success, fail or
            // cancel gives no message and no further action.
            if ("success".equalsIgnoreCase(str)) {
                msg = "支付成功！";
                isNeedReturn = true;
                // After a successful payment, hosting is retried, now that the balance should
                // cover the gift.
                ensureHosted();
            } else if ("fail".equalsIgnoreCase(str)) {
                msg = "支付失败！";
            } else if ("cancel".equalsIgnoreCase(str)) {
                msg = "您取消了支付";
            }

            if (msg != null) {
                AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.pay_result), msg);
                if (isNeedReturn) {
                    // The server is told about the paid order on a new thread, off the UI thread;
                    // its response is ignored.
                    new Thread() {
                        @Override
                        public void run() {
                            UnionPayReturnMethodParams params = new UnionPayReturnMethodParams();
                            params.chongai_order_no = TN;
                            new UnionPayReturnAPI(mContext).send(params);
                        }
                    }.start();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 添加到收藏夹
    private void addToFavorite() {
        if (productDetail != null) {
            // The button is hidden as soon as the request starts, so it can't be tapped again
            // while waiting; this method does not show it again.
            bottomLy.setVisibility(View.GONE);
            FancySecooProductParams params = new FancySecooProductParams();
            params.product_id = productDetail.id;
            // is_cancel 0 makes this an add request, not a removal.
            params.is_cancel = 0;
            new FancySecooProductTask(mContext, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                    // Only errorCode 0 counts as success; a null ErrorInfo is treated as failure.
                    if (errorInfo != null && errorInfo.errorCode == 0) {
                        Toast.makeText(mContext, R.string.add_success, Toast.LENGTH_SHORT).show();
                        rightRedPointTv.setVisibility(View.VISIBLE);
                        // 更新账户个人资料，此刻更新收藏数量
                        UserModelPreferences.getInstance(mContext).updateAccountProfile(null);
                    } else {
                        Toast.makeText(
                                mContext,
                                errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.submit_failed),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }).start(params);
        }
    }
    // endregion

    /**
     * 描述: 图片ViewPager适配器 <br/>
     */
    class PicsPagerAdapter extends PagerAdapter {
        /**
         * One ImageView per non-empty URL, built once in the constructor; pages stays null when no
         * pictures are given, and getCount then returns 0.
         */
        List<ImageView> pages;

        /**
         * Empty or null URLs are skipped, so the page count can be smaller than the array length.
         */
        public PicsPagerAdapter(String[] pics) {
            if (pics != null && pics.length > 0) {
                pages = new ArrayList<>();
                for (int p = 0; p < pics.length; p++) {
                    String s = pics[p];
                    if (s != null && s.length() > 0) {
                        ImageView imgItem = new ImageView(mContext);
                        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imgItem.setLayoutParams(vlp);
                        imgItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageManager.from(mContext).displayImage(imgItem, s, -1);
                        pages.add(imgItem);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return pages != null ? pages.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are kept and reused; adding a view that still has a parent throws in Android,
            // so it is first detached from any previous container.
            ViewGroup group = (ViewGroup) pages.get(position).getParent();
            if (group != null) {
                group.removeView(pages.get(position));
            }
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages so instantiateItem can add it again later.
            container.removeView(pages.get(position));
        }
    }

    /**
     * 创建指示器
     *
     * @param count 数量
     */
    private void buildIndicator(int count) {
        // Each dot is 5 dp square with a 10 px right margin; the first dot starts highlighted
        // because the pager opens on page 0.
        int pointSize = AppTools.dip2px(mContext, 5);
        indicatorRootLy.removeAllViews();
        for (int i = 0; i < count; i++) {
            View iv = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            lp.setMargins(0, 0, 10, 0);
            iv.setLayoutParams(lp);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.circle_stroke3_bg);
            } else {
                iv.setBackgroundResource(R.drawable.circle_stroke2_bg);
            }
            indicatorRootLy.addView(iv);
        }
    }

    /**
     * 上端viewpager滚动改变事件
     */
    ViewPager.OnPageChangeListener imgPagerChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int cc = indicatorRootLy.getChildCount();
            // Positions beyond the dot count are ignored; otherwise the selected dot is
            // highlighted and only its two neighbours are reset. For example, with 4 dots and page
            // 2, dot 2 is highlighted and dots 1 and 3 are reset.
            if (cc > position) {
                indicatorRootLy.getChildAt(position).setBackgroundResource(R.drawable.circle_stroke3_bg);
                if (position - 1 >= 0) {
                    View bcView = indicatorRootLy.getChildAt(position - 1);
                    bcView.setBackgroundResource(R.drawable.circle_stroke2_bg);
                }
                if (position + 1 < cc) {
                    View acView = indicatorRootLy.getChildAt(position + 1);
                    acView.setBackgroundResource(R.drawable.circle_stroke2_bg);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 获取支付订单的回调
     */
    TaskOverCallback getOrderForUnionPayCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            // The task returns the ErrorInfo at index 0 and the trade number at index 1.
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            String tradeNo = (String) obj[1];
            // On success only TN is stored, and the progress dialog stays up; it is hidden in
            // onActivityResult when the payment screen returns.
            if (errorInfo != null && errorInfo.errorCode == 0) {
                if (tradeNo != null) {
                    TN = tradeNo;
                }
            } else if (errorInfo != null && errorInfo.errorMsg != null) {
                hideProgressBar();
                // The dialog is shown only while the activity is not finishing, so it is not
                // attached to a closing window.
                if (SecooProductDetailActivity.this != null && !SecooProductDetailActivity.this.isFinishing()) {
                    AlertDialogUtil.simpleTextAlert(mContext, mContext.getString(R.string.store_order_get_failed), errorInfo.errorMsg);
                }
            } else {
                hideProgressBar();
                Toast.makeText(mContext, R.string.store_order_get_failed, Toast.LENGTH_LONG).show();
            }
        }
    };

    // region ProgressDialog
    @Override
    protected void showProgressBar(int resId) {
        // Negative resource ids show nothing; the dialog is also skipped while the activity is
        // finishing.
        if (resId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mMessageResId = resId;
            if (!isFinishing()) {
                ProgressDialogUtil.showProgressDialog(this, params);
            }
        }
    }

    @Override
    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }
    // endregion

    @Override
    protected int getContentViewLayout() {
        // Layout whose view ids onCreate binds; all of them must exist in it, or the casts and
        // setters there fail.
        return R.layout.activity_secoo_product_detail;
    }

    // region 托管结果回调
    TaskOverCallback dealTrustHostedOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            // Hosting succeeded: the caller gets RESULT_OK with pay_success set to true, and this
            // screen closes.
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, "礼物托管成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("pay_success", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // For code 30032, a payment order is created for errorInfo.fundNum; any other
                // error only hides the progress dialog and shows no message.
                if (errorInfo != null && errorInfo.errorCode == 30032) {//余额不足
                    createOrderAndHost(String.valueOf(errorInfo.fundNum));
                }
            }
        }
    };
    // endregion
}
