/*
 * Shows one user's profile page: a header and three tab pages, all filled from a single combined
 * HTTP request. onPareObject turns the keyed parts of that response into a UserDetailModel, and
 * setDetail renders it. onCreate takes the user from the "postModel" extra and registers itself as
 * the UserHomeThreeTabsView content setter. It then starts two loads side by side: the
 * relationship lookup that fills mRelModel and the detail load. mUserModel, userDetailModel and
 * mRelModel are shared state read by later click handlers, so actions such as the phone lookup or
 * invitations only do something once those loads have returned. The page also plays the user's
 * voice introduction, offers a paid unlock of the verification video, and sends reports,
 * invitations and date sign-ups through task classes whose TaskOverCallback results come back to
 * the inner callback classes.
 */
package co.tormefen.rent.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.DealActionHelper;
import co.tormefen.rent.common.helper.EventReportHelper;
import co.tormefen.rent.common.helper.RenderHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.AudioPlayUtil;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.DownloadFileUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.callback.PostsListCallback;
import co.tormefen.rent.controller.listener.DealOptionClickListener;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.listener.PhotoActionClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.TipsUtil;
import co.tormefen.rent.model.business.AppTipTask;
import co.tormefen.rent.model.business.DatesSignTask;
import co.tormefen.rent.model.business.FeedbackAddTask;
import co.tormefen.rent.model.business.InviteTask;
import co.tormefen.rent.model.business.RelDetailTask;
import co.tormefen.rent.model.business.StoreVerifyVideoAssetTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.InterestSubjectModelParserUtil;
import co.tormefen.rent.model.http.parseutils.PhotoModelParserUtil;
import co.tormefen.rent.model.http.parseutils.QuestionModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserRentActivityModelParser;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.AppTipModel;
import co.tormefen.rent.pojo.Evaluation;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.QAMatchModel;
import co.tormefen.rent.pojo.QuestionModel;
import co.tormefen.rent.pojo.RelDetailResultModel;
import co.tormefen.rent.pojo.StoreGetMPResultModel;
import co.tormefen.rent.pojo.UserDetailModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.VerifyModel;
import co.tormefen.rent.pojo.dto.DatesSignMethodParams;
import co.tormefen.rent.pojo.dto.FeedbackAddMethodParams;
import co.tormefen.rent.pojo.dto.InviteMethodParams;
import co.tormefen.rent.pojo.dto.RelDetailMethodParams;
import co.tormefen.rent.pojo.dto.TipMethodParams;
import co.tormefen.rent.pojo.dto.VerifyVideoAssetMethodParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EPostType;
import co.tormefen.rent.pojo.enums.ETextNotifyType;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.pojo.enums.utils.EVerifyStatusUtil;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;
import co.tormefen.rent.view.adapter.PhotosGridAdapter;
import co.tormefen.rent.view.adapter.UserInterestsGridAdapter;
import co.tormefen.rent.view.adapter.UserPostsListAdapter;
import co.tormefen.rent.view.customview.CallbackImageView;
import co.tormefen.rent.view.customview.CheckButton;
import co.tormefen.rent.view.customview.CircularImage;
import co.tormefen.rent.view.customview.UserHomeThreeTabsView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ViewContentSetter so the tab view can hand its header and three pages to initView and
 * ask for refreshContent. Implements PhotoActionClickListener so the photo grid adapter created in
 * setDetail reports taps back to onPhotoClick.
 */
public class UserTimeLineActivity extends BaseActivity implements
        UserHomeThreeTabsView.ViewContentSetter, PhotoActionClickListener {
    /**
     * Request code used by both question-and-answer screens launched from qaEnterTv.
     * onActivityResult reloads the whole profile whenever this code returns, whatever the result
     * code, so answers and the match line stay current.
     */
    public final static Integer ANSWER_REQUEST_CODE = 150;

    /**
     * Request code for the PublishDateSecondActivity launch in invated. onActivityResult only acts
     * on ANSWER_REQUEST_CODE, so returning with this code changes nothing on the page.
     */
    int inviteRequestCode = 520;

    ListView datesListView;

    /**
     * Created in setDetail only when the user has at least one activity. DatesSignTaskOverCallback
     * reads its mDataList, so it stays null until such a list has been shown.
     */
    UserPostsListAdapter datesListAdapter = null;// 约会Adapter

    // 头部控件

    UserModel mUserModel = null;

    /**
     * Last successfully parsed combined response, always with a non-null user when assigned in
     * getUserDetail. Click handlers created by setDetail read it later, so they rely on it not
     * being cleared.
     */
    UserDetailModel userDetailModel;

    ImageView backImgV;

    /**
     * 背景图片
     */
    CallbackImageView headBgImg;

    ImageView bgMaskImg;

    CircularImage avatorImg;

    /**
     * 编辑头像按钮
     */
    ImageView editAvatorImg;

    Button rightBtn;

    TextView editProfileTv, publishPhotoNowTv;// 立即发布照片布局

    TextView userProfileTv;

    UserHomeThreeTabsView contentView;// 自定义的三视图

    TextView dealCountTv;

    LinearLayout rentLy;// 给租租布局

    View interestEmptyTv, interestSplitLine;// 没有标签生成

    /**
     * 我要租该人
     */
    TextView tormeFenTv;

    /**
     * 请该人租我
     */
    TextView chuZuTv;

    GridView interestGridView;

    TextView evaluationPraiseTv;

    TextView titleTv;

    ProgressBar loadingPB;

    ViewPager mViewPager;

    // 照片

    GridView photoGridView;

    LinearLayout evaluationLy;

    TextView evaluationHeadTv;

    TextView evaluationUserNameTv;

    TextView evaluationTimeTv;

    TextView evaluationContentTv;

    ImageView evaluationStarImg1;

    ImageView evaluationStarImg2;

    ImageView evaluationStarImg3;

    ImageView evaluationStarImg4;

    ImageView evaluationStarImg5;

    /**
     * 活跃时间
     */
    TextView activeTimeTv;

    ImageView distanceIconImg;

    TextView distanceTv;

    ImageView idauthIconImg;

    TextView idauthStatusTv;

    LinearLayout headVipIcon;

    LinearLayout headRichCardIcon;

    Animation showMaskAnim;

    /**
     * Set by the getUserRelationship callback and null until that returns. startGetMp reads
     * rel.deal_status and mp from it, so the phone option does nothing while it is null.
     */
    RelDetailResultModel mRelModel;

    PhotosGridAdapter photosGridAdapter;

    LinearLayout noPhotoLayout;

    LinearLayout noDatesLayout;

    TextView publishDatesNowTv;

    LinearLayout recordVoiceClickLayout;

    RelativeLayout audioPBLayout;

    LinearLayout inviteRVideoLayout;

    ProgressBar audioProgressBar;

    /**
     * The plain tag of this view records playback state: true while playing, false after
     * audioPause, and null before the first play or after playback completes. Its
     * R.id.playImageViewSrcKey tag holds the id of the icon currently shown.
     */
    ImageView audioPlayImgView;

    /**
     * Created lazily by the first setDetail call that finds an audio file, then reused on reloads.
     * onDestroy stops both the playback and its timer.
     */
    AudioPlayUtil audioPlayer;

    TextView inviteRAudioTv;

    TextView noVipTv;

    TextView audioDuraionTv;

    ViewGroup noAudioLayout;

    TextView audioDescTv;

    TextView videoDescTv;

    TextView videoAuthNowTv;

    ImageView authPhotoImg;

    /**
     * Side length in pixels of the square video preview, computed once in setVideoPreview. The
     * value 0 means it has not been computed yet.
     */
    int videoPreviewImgWidth = 0;

    FrameLayout videoPreviewLayout;

    ImageView videoPreviewImg;

    TextView occupationAuthTitleLabel;

    ImageView occupationAuthImg;

    TextView occupationAuthTv;

    ImageView vipIconImg;

    TextView vipDescTv;

    LinearLayout noVideoAuthLayout;

    ImageView noVideoBigIcon;

    LinearLayout videoShowLayout;

    TextView qaMatchDescTv;

    TextView qaQ1Tv;

    TextView qaA1Tv;

    TextView qaQ2Tv;

    TextView qaA2Tv;

    TextView qaQ3Tv;

    TextView qaA3Tv;

    TextView qaEnterTv;

    TextView interestMatchDescTv;

    TextView seeMoreInterest;

    Button moreEvaluateBtn;

    /**
     * Holds the dialog from the more menu so onPause can dismiss it.
     */
    DialogFragment optionMenuDialog;

    /**
     * Dismissed in onPause when non-null.
     */
    DialogFragment moreDialogFragment;

    /**
     * Labels of the more menu. OptionItemClickListener acts on them by position (0 and 1), so the
     * order here must match its switch.
     */
    String[] options = { "租约TA", "查看手机", "发送消息" };

    /**
     * View-tag key under which avatorImg and authPhotoImg store the file name of their image. The
     * click handlers in setViewClick open that name.
     */
    int tagImgKey = R.id.imgTagKey;

    /**
     * Tab index to show first, taken from the "default_selected" extra; 0 when the extra is
     * absent.
     */
    int defaultSelected = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        Intent intent = getIntent();

        // The extra may hold either a UserModel or a PostModel, in which case its user is taken.
        // Any other type, or a missing extra, leaves mUserModel null and leads into the error path
        // below.
        Serializable obj = intent.getSerializableExtra("postModel");
        if (obj instanceof UserModel) {
            mUserModel = (UserModel) obj;
        } else if (obj instanceof PostModel) {
            mUserModel = ((PostModel) obj).user;
        }

        defaultSelected = intent.getIntExtra("default_selected", 0);

        if (mUserModel == null) {
            // While the activity is still running, a one-item dialog offers the way back. If it is
            // already finishing, a toast and finish are used instead of a dialog.
            if (!isFinishing()) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = mContext.getString(R.string.get_data_fail)
                        + "\n"
                        + mContext.getString(R.string.reclick_comein);
                params.mItems = new String[] { mContext
                        .getString(R.string.go_back) };
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(
                            DialogFragment dialog, int position,
                            Integer indexId, View view) {
                        dialog.dismiss();
                        // Position 0 is the only item, the go-back entry.
                        if (position == 0) {
                            UserTimeLineActivity.this.finish();
                        }
                    };
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "tipsDialog";
                AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            } else {
                Toast.makeText(this, R.string.get_data_fail, Toast.LENGTH_LONG)
                        .show();
                finish();
            }
        } else {
            // Only reached with a non-null mUserModel, which initView needs for the
            // gender-dependent button texts.
            contentView = (UserHomeThreeTabsView) findViewById(R.id.activity_user_time_line_contentview);
            contentView.setViewContentSetter(this);
            contentView.setViewPageSelected(defaultSelected);

            // The two callbacks swap the title text, the back icon and the report button between
            // two looks. onOver switches them to the main text colour with nav_back_btn_new.
            // onDone switches them back to white with nav_back_btn_w, the same look initTitle sets
            // at start.
            contentView
                    .setScrollStatusCallBack(new UserHomeThreeTabsView.ScrollStatusChangeCallback() {

                        @Override
                        public void onOver() {
                            LogUtils.SystemOut("滚动到顶");
                            titleTv.setTextColor(mContext.getResources()
                                    .getColor(R.color.color_main_text));
                            backImgV.setImageResource(R.drawable.nav_back_btn_new);
                            rightBtn.setTextColor(mContext.getResources()
                                    .getColor(R.color.color_main_text));
                        };

                        @Override
                        public void onDone() {
                            LogUtils.SystemOut("滚动到底");
                            titleTv.setTextColor(mContext.getResources()
                                    .getColor(R.color.color_white));
                            backImgV.setImageResource(R.drawable.nav_back_btn_w);
                            rightBtn.setTextColor(mContext.getResources()
                                    .getColor(R.color.color_white));
                        };
                    });

            // Must come after the content view setup. initTitle assigns titleTv, backImgV and
            // rightBtn, which the scroll callbacks above use when they fire.
            initTitle(R.color.transparent);
            // The edit and publish-now controls are bound in initView, so they can only be hidden
            // after contentView is set up.
            editAvatorImg.setVisibility(View.GONE);
            editProfileTv.setVisibility(View.GONE);

            publishPhotoNowTv.setVisibility(View.GONE);

            initAnim();

            // The two requests run independently and may finish in either order. The relationship
            // result only feeds mRelModel, while the detail result drives all rendering.
            getUserRelationship();

            getUserDetail();

            // 上报访问用户主页事件
            EventReportHelper.report(mContext, "visit_user_home", "User",
                    mUserModel.userId, mUserModel.userId);

            // The analytics event is wrapped so any exception from building or sending it is
            // swallowed and cannot stop onCreate.
            try {
                HashMap<String, String> mapValue = new HashMap<String, String>();
                mapValue.put("userName", mUserModel.name);
                mapValue.put("userId", String.valueOf(mUserModel.userId));
                MobclickAgent.onEvent(mContext, "favouritePeople", mapValue);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserTimeLineActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Open dialogs are closed when the page pauses. Playing audio is paused below so it does
        // not keep running in the background.
        if (moreDialogFragment != null) {
            moreDialogFragment.dismiss();
        }

        if (optionMenuDialog != null) {
            optionMenuDialog.dismiss();
        }

        // 音频播放按钮的处理
        if (audioPlayImgView != null && audioPlayImgView.getTag() != null
                && (Boolean) audioPlayImgView.getTag() == true) {
            // 暂停音乐播放
            audioPause(audioPlayImgView);
        }

        super.onPause();
        MobclickAgent.onPageEnd("UserTimeLineActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases playback when the page is destroyed. The null check covers users without an
        // audio introduction, for whom no player was ever created.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.stopTimer();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from either QA screen reloads every section, not just the QA part, because the
        // combined request is all-or-nothing.
        if (requestCode == ANSWER_REQUEST_CODE) {
            getUserDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the relationship with the profile user through RelDetailTask. The callback hides the
     * progress bar and stores the result, which may be null, in mRelModel, replacing any earlier
     * value. It is also run by refreshContent and after a successful phone lookup.
     */
    private void getUserRelationship() {
        // 访问关系详情
        RelDetailMethodParams params = new RelDetailMethodParams();
        params.uid = mUserModel.userId;
        new RelDetailTask(mContext, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();

                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                RelDetailResultModel relModel = (RelDetailResultModel) obj[1];
                mRelModel = relModel;
            }
        }).start(params);
    }

    /**
     * Packs seven GET sub-requests into one POST to combined-requests. Each entry's "key" becomes
     * the name of its part under "data" in the response, and onPareObject looks parts up by those
     * names, so the order they are added here does not matter. Does nothing when mUserModel is
     * null.
     */
    private void getUserDetail() {
        if (mUserModel != null) {
            // Shown here and hidden again by the CompleteCallback passed to RentApi.post below.
            loadingPB.setVisibility(View.VISIBLE);

            List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>();
            Map<String, Object> userRequests = new HashMap<String, Object>();
            userRequests.put("key", "user");
            userRequests.put("uri", "users/" + mUserModel.userId);
            userRequests.put("method", "GET");

            Map<String, Object> interestRequests = new HashMap<String, Object>();
            interestRequests.put("key", "interests");
            interestRequests.put("uri", "users/" + mUserModel.userId
                    + "/interested-subjects");
            interestRequests.put("method", "GET");

            Map<String, Object> qaRequests = new HashMap<String, Object>();
            qaRequests.put("key", "qa");
            qaRequests.put("uri", "qa-questions?user_id=" + mUserModel.userId);
            qaRequests.put("method", "GET");

            Map<String, Object> verifiesRequests = new HashMap<String, Object>();
            verifiesRequests.put("key", "verifies");
            verifiesRequests.put("uri", "user-verifies?user_id="
                    + mUserModel.userId + "&type="
                    + EVerifyTypeUtil.toInt(EVerifyTye.TYPE_VIDEO));
            verifiesRequests.put("method", "GET");

            Map<String, Object> evaluationsRequests = new HashMap<String, Object>();
            evaluationsRequests.put("key", "evaluations");
            evaluationsRequests.put("uri", "evaluations?include=user&target_id="
                    + mUserModel.userId);
            evaluationsRequests.put("method", "GET");

            Map<String, Object> activityRequests = new HashMap<String, Object>();
            // The key is spelt "activitys", and onPareObject reads the part under the same
            // spelling; the two must stay identical.
            activityRequests.put("key", "activitys");
            activityRequests.put("uri", "activities?user_id="
                    + mUserModel.userId + "&include=poi");
            activityRequests.put("method", "GET");

            Map<String, Object> photoRequests = new HashMap<String, Object>();
            photoRequests.put("key", "photos");
            photoRequests.put("uri", "photos?user_id=" + mUserModel.userId);
            photoRequests.put("method", "GET");

            requests.add(activityRequests);
            requests.add(evaluationsRequests);
            requests.add(verifiesRequests);
            requests.add(userRequests);
            requests.add(interestRequests);
            requests.add(qaRequests);
            requests.add(photoRequests);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("requests", requests);
            RentApi.post(mContext, "combined-requests", params, null,
                    new RentApi.SuccessCallback() {

                        // The profile user replaces mUserModel only when it parsed. A response
                        // with no "user" entry, or one that did not parse, leaves the page as it
                        // was.
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LogUtils.SystemOut("success == " + jsonObject);

                            UserDetailModel parsedModel = onPareObject(jsonObject);
                            if (parsedModel != null
                                    && parsedModel.user != null) {
                                userDetailModel = parsedModel;
                                mUserModel = userDetailModel.user;

                                setDetail();
                                setViewClick();
                            }
                        }
                    }, new RentApi.FailCallback() {
                        @Override
                        public void onFail(JSONObject object, String errorString) {
                            // A failure only logs. The page keeps whatever an earlier load
                            // rendered.
                            LogUtils.SystemOut("error == " + object);
                        }
                    }, new RentApi.CompleteCallback() {
                        @Override
                        public void onComplete() {
                            UserTimeLineActivity.this.loadingPB
                                    .setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Parses the combined response, reading each part from data.<key>.body. Returns null when
     * "data" is missing or null, or when any strict JSON access throws. One such case is a part
     * present without a "body" object, so one malformed part discards the whole response.
     * Otherwise it returns a model whose fields stay at their defaults for parts that are absent,
     * null or have no list.
     */
    public UserDetailModel onPareObject(JSONObject object) {
        UserDetailModel model = null;
        try {
            if (object.has("data") && !object.isNull("data")) {

                JSONObject data = object.getJSONObject("data");

                model = new UserDetailModel();
                if (data.has("user") && !data.isNull("user")) {

                    // The user part's body.data is a single object parsed into a UserModel, unlike
                    // the array-valued parts below.
                    model.user = UserModelParserUtil.parse(data
                            .getJSONObject("user").getJSONObject("body")
                            .getJSONObject("data"));
                }

                if (data.has("photos") && !data.isNull("photos")) {
                    JSONObject object1 = data.getJSONObject("photos")
                            .getJSONObject("body");
                    // optJSONArray returns null rather than throwing when the array is absent, so
                    // a photos part without data just leaves photos unset. The body object itself
                    // must still exist.
                    if (object1 != null && object1.optJSONArray("data") != null) {
                        List<PhotoModel> list = PhotoModelParserUtil
                                .parse(object1.optJSONArray("data"));
                        if (list != null) {
                            model.photos = list;
                        }
                    }
                }

                if (data.has("activitys") && !data.isNull("activitys")) {

                    List<UserRentActivityModel> list = UserRentActivityModelParser
                            .parse(data.getJSONObject("activitys")
                                    .getJSONObject("body").optJSONArray("data"));
                    if (list != null) {
                        model.activitys = list;
                    }
                }

                // Evaluations also need the part's "status" to be below 300; for example a part
                // with status 404 leaves evaluations unset. getInt throws when status is missing,
                // which makes the whole parse return null.
                if (data.has("evaluations") && !data.isNull("evaluations")
                        && data.getJSONObject("evaluations").getInt("status") < 300) {
                    List<Evaluation> list = Evaluation.parse(data
                            .getJSONObject("evaluations").getJSONObject("body")
                            .optJSONArray("data"));
                    if (list != null) {
                        model.evaluations = list;
                    }
                }

                // The question list and the match statistics both come from the same qa body: the
                // list from "data" and the match figures from "meta".
                if (data.has("qa") && !data.isNull("qa")) {
                    List<QuestionModel> list = QuestionModelParserUtil
                            .parse(data.getJSONObject("qa")
                                    .getJSONObject("body")
                                    .optJSONArray("data"));
                    if (list != null) {
                        model.questionList = list;
                    }
                    model.qaMatch = QAMatchModel.parseModel((data
                            .getJSONObject("qa").getJSONObject("body")
                            .optJSONObject("meta")));
                }

                if (data.has("verifies") && !data.isNull("verifies")) {
                    JSONArray verifiesArray = data.getJSONObject("verifies")
                            .getJSONObject("body").optJSONArray("data");

                    // Each verify entry is stored in idVerify, videoVerify or occupationVerify
                    // according to its type. A later entry of the same type overwrites an earlier
                    // one, and an entry with no type or another type is dropped.
                    if (verifiesArray != null && verifiesArray.length() > 0) {

                        for (int i = 0; i < verifiesArray.length(); i++) {
                            JSONObject verifiesObj = verifiesArray
                                    .getJSONObject(i);

                            VerifyModel verifyModel = new VerifyModel();
                            if (verifiesObj.has("cover_fname")
                                    && !verifiesObj.isNull("cover_fname")) {
                                verifyModel.cover_fname = verifiesObj
                                        .getString("cover_fname");
                            }

                            if (verifiesObj.has("video_fname")
                                    && !verifiesObj.isNull("video_fname")) {
                                verifyModel.video_fname = verifiesObj
                                        .getString("video_fname");
                            }

                            if (verifiesObj.has("type")
                                    && !verifiesObj.isNull("type")) {
                                verifyModel.type = EVerifyTypeUtil
                                        .toEnum(verifiesObj.getInt("type"));
                            }

                            if (verifiesObj.has("status")
                                    && !verifiesObj.isNull("status")) {
                                verifyModel.status = EVerifyStatusUtil
                                        .toEnum(verifiesObj.getInt("status"));
                            }

                            if (verifyModel.type == EVerifyTye.TYPE_ID) {
                                model.idVerify = verifyModel;
                            }

                            if (verifyModel.type == EVerifyTye.TYPE_VIDEO) {
                                model.videoVerify = verifyModel;
                            }

                            if (verifyModel.type == EVerifyTye.TYPE_OCCUPATION) {
                                model.occupationVerify = verifyModel;
                            }
                        }
                    }
                }

                if (data.has("interests") && !data.isNull("interests")) {
                    List<InterestSubjectModel> ismList = InterestSubjectModelParserUtil
                            .parse(data.getJSONObject("interests")
                                    .getJSONObject("body")
                                    .optJSONArray("data"));
                    if (ismList != null) {
                        model.interestSubjectList = ismList;
                    }
                }
            }
            
            // Still null here when "data" was missing or null.
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Attaches preview handlers to the avatar and the video cover. Each opens
     * PreviewPageImgActivity for one image named by its tagImgKey tag. setDetail and
     * setVideoPreview set that tag only when a file name exists, so taps before then do nothing.
     * Must run after userDetailModel has a user, because the cover handler reads its userId.
     */
    private void setViewClick() {
        /**
         * 头像
         */
        avatorImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgName = (String) v.getTag(tagImgKey);
                if (imgName != null && imgName.length() > 0) {
                    Intent intent = new Intent(mContext,
                            PreviewPageImgActivity.class);
                    // The avatar preview requests a different picture suffix from the cover
                    // preview below; both are passed through unchanged to the preview screen.
                    intent.putExtra("picSuffix", "@!xs-webp");
                    intent.putExtra("isOne", true);
                    intent.putExtra("fName", imgName);
                    if (mUserModel != null) {
                        intent.putExtra("userId", mUserModel.userId);
                        intent.putExtra("titleName", mUserModel.name);
                    }
                    startActivity(intent);
                }
            }
        });
        
        /**
         * 视频图片
         */
        authPhotoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String imgName = (String) v.getTag(tagImgKey);
                if (imgName != null && imgName.length() > 0) {
                    Intent intent = new Intent(mContext,
                            PreviewPageImgActivity.class);
                    intent.putExtra("picSuffix", "@!m-webp");
                    intent.putExtra("isOne", true);
                    intent.putExtra("userId", userDetailModel.user.userId);
                    intent.putExtra("fName", imgName);
                    if (mUserModel != null) {
                        intent.putExtra("titleName", mUserModel.name);
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Renders every section from userDetailModel, whose user must be non-null; both callers check
     * this before calling. It runs again on each reload, so the branches that hide a view on
     * missing data also clear what an earlier load showed, and click listeners are replaced each
     * time.
     */
    private void setDetail() {// 设置页面信息提示

        final UserModel user = this.userDetailModel.user;

        ImageManager imageManager = ImageManager.from(mContext);

        if (user.background_fname != null && user.background_fname.length() > 0) {
            // The callback is registered before loading so the decoded background bitmap is handed
            // to MyImgCallback, which blurs it into the mask layer.
            headBgImg.setCallback(new MyImgCallback());
            String url = "http://img.app-media.example/photos/"
                    + user.background_fname + "@!l-webp";
            imageManager.displayImage(headBgImg, url, -1);
        }

        if (user.avatar_fname != null && user.avatar_fname.length() > 0) {
            String url = "http://img.app-media.example/photos/" + user.avatar_fname
                    + "@!xs-webp";
            // The file name is stored on the view for the avatar preview handler in setViewClick.
            // Without an avatar only the gender default image is shown.
            avatorImg.setTag(tagImgKey, user.avatar_fname);
            imageManager.displayImage(avatorImg, url,
                    AppTools.getDefaultAvatar(user.gender));
        } else {
            avatorImg.setImageResource(AppTools.getDefaultAvatar(user.gender));
        }

        // The active-time line is hidden when active_at is null or DateFormatUtil cannot describe
        // it, which it signals with null.
        if (user.active_at != null) {
            String registDesc = DateFormatUtil.timeStampToDesc(user.active_at,
                    false);
            if (registDesc != null) {
                activeTimeTv.setVisibility(View.VISIBLE);
                activeTimeTv.setText(registDesc);
            } else {
                activeTimeTv.setVisibility(View.GONE);
            }
        } else {
            activeTimeTv.setVisibility(View.GONE);
        }

        // The two location parts are joined with a single space.
        distanceTv.setText(user.location_0 + " " + user.location_1);

        // A null flag is treated like false, so the header VIP badge appears only for an explicit
        // true; the rich-card badge below follows the same rule.
        if (user.vip != null && user.vip == true) {
            headVipIcon.setVisibility(View.VISIBLE);
        } else {
            headVipIcon.setVisibility(View.GONE);
        }

        if (user.rich != null && user.rich == true) {
            headRichCardIcon.setVisibility(View.VISIBLE);
        } else {
            headRichCardIcon.setVisibility(View.GONE);
        }

        userProfileTv.setText(userDetailModel.user.getFullInfo(1));

        moreEvaluateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, MoreEvaluateActivity.class);
                intent.putExtra("userId", userDetailModel.user.userId);
                startActivity(intent);
            }
        });

        // Starts invisible and is shown again only in the no-audio branch, for a viewer whose
        // level is above 0.
        recordVoiceClickLayout.setVisibility(View.INVISIBLE);

        if (user.audio_fname != null && user.audio_fname.length() > 0) {
            // 有自我介绍语音
            audioPBLayout.setVisibility(View.VISIBLE);
            noAudioLayout.setVisibility(View.GONE);

            final String faudioUrl = user.audio_fname;
            final String url = "http://cdn.app-media.example/audios/" + faudioUrl;

            // When ContentsPreference already maps this URL to a non-empty local path, no download
            // starts. Otherwise a background thread downloads the file, keeping that network work
            // off the main thread. Playback itself still goes through playUrl with the remote URL.
            if (ContentsPreference.getInstance(mContext).getNetFileLocalPath(
                    url) != null
                    && ContentsPreference.getInstance(mContext)
                            .getNetFileLocalPath(url).length() != 0) {

            } else {
                // 下载语音文件
                new Thread() {

                    @Override
                    public void run() {
                        String noneExistFileUrl = url;
                        if (noneExistFileUrl != null
                                && noneExistFileUrl.length() > 0) {
                            DownloadFileUtil.getInstance(mContext).download(
                                    noneExistFileUrl);
                        }
                    }
                }.start();
            }
            // The icon starts as play. The click handler reads the icon id from its tag to decide
            // between starting and pausing.
            setPlayImageViewSrc(audioPlayImgView, true);
            audioPlayImgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int imagePicRid = 0;
                    if (audioPlayImgView
                            .getTag(R.id.playImageViewSrcKey) != null) {
                        imagePicRid = (Integer) audioPlayImgView
                                .getTag(R.id.playImageViewSrcKey);
                    }

                    // With the play icon showing: a plain tag of false means playback was paused
                    // earlier, so it resumes. Otherwise (tag null or true) it starts the URL from
                    // the beginning and records an analytics event. Either way the icon then
                    // switches to stop. With the stop icon showing, the tap pauses.
                    if (imagePicRid == R.drawable.play_audio_btn) {
                        if (audioPlayImgView.getTag() != null
                                && (Boolean) audioPlayImgView.getTag() == false) {
                            audioPlayer.play();
                            audioPlayImgView.setTag(true);
                        } else {
                            audioPlayer.playUrl(url);
                            audioPlayImgView.setTag(true);
                            try {
                                HashMap<String, String> mapValue = new HashMap<String, String>();
                                mapValue.put("userName", user.name);
                                mapValue.put("userId",
                                        String.valueOf(user.userId));
                                MobclickAgent.onEvent(mContext,
                                        "audioIntroInfo", mapValue);
                            } catch (Exception e) {
                            }
                        }
                        setPlayImageViewSrc(audioPlayImgView, false);
                    } else if (imagePicRid == R.drawable.stop_btn) {
                        audioPause(audioPlayImgView);
                    }
                }
            });

            // Duration in whole units followed by an apostrophe, for example 15 becomes "15'". A
            // null or zero duration clears the text.
            if (user.audio_duration != null && user.audio_duration > 0) {
                audioDuraionTv.setText(user.audio_duration + "\'");
            } else {
                audioDuraionTv.setText(null);
            }

            // Created only once. Its completion listener stops playback, restores the play icon
            // and clears the tag, so the next tap starts from the URL again instead of resuming.
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayUtil(audioProgressBar,
                        new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                audioPlayer.stop();
                                setPlayImageViewSrc(audioPlayImgView, true);
                                audioPlayImgView.setTag(null);
                            }
                        }, mContext);
            }

        } else {
            audioPBLayout.setVisibility(View.GONE);

            // 无自我介绍语音时候的处理
            final UserModel loginUM = UserModelPreferences.getInstance(
                    mContext).getUserModel();
            if (loginUM != null && loginUM.level != null && loginUM.level > 0) {
                noAudioLayout.setVisibility(View.VISIBLE);

                recordVoiceClickLayout.setVisibility(View.VISIBLE);

                audioDescTv.setText(R.string.no_audio_tips);
                inviteRAudioTv.setText(R.string.invite_record);
                recordVoiceClickLayout
                        .setOnClickListener(new InviteRecordClickListener(1));
            } else {
                noAudioLayout.setVisibility(View.GONE);
            }
        }

        // -- 视频认证不为null并且为true
        if (user.video_verify != null && user.video_verify == true) {
            // With a verified video the invite is hidden and setVideoPreview fills the preview
            // area. It also decides whether the video can be played or must be bought first.
            noVideoAuthLayout.setVisibility(View.GONE);
            noVideoBigIcon.setVisibility(View.GONE);
            videoShowLayout.setVisibility(View.VISIBLE);

            inviteRVideoLayout.setVisibility(View.GONE);
            setVideoPreview();
        } else {
            // Without a verified video the empty state is shown. The video invite is made visible
            // only for viewers with a level above 0; for others it keeps its earlier visibility.
            noVideoAuthLayout.setVisibility(View.VISIBLE);
            noVideoBigIcon.setVisibility(View.VISIBLE);
            videoShowLayout.setVisibility(View.GONE);

            videoAuthNowTv.setVisibility(View.GONE);
            videoDescTv.setText(R.string.no_video_tips);

            final UserModel loginUM = UserModelPreferences.getInstance(
                    mContext).getUserModel();
            if (loginUM != null && loginUM.level != null && loginUM.level > 0) {
                inviteRVideoLayout.setVisibility(View.VISIBLE);
                inviteRVideoLayout
                        .setOnClickListener(new InviteRecordClickListener(2));
            }
        }

        // An id_verify of 6 marks both ID and occupation as verified, 3 only the occupation, and 2
        // only the ID. Any other value marks both as not verified.
        if (userDetailModel != null && userDetailModel.user != null) {
            switch (userDetailModel.user.id_verify) {
            case 6:
                idauthIconImg.setVisibility(View.VISIBLE);
                idauthStatusTv.setText(R.string.has_auth);
                occupationAuthImg.setVisibility(View.VISIBLE);
                occupationAuthTv.setText(R.string.has_auth);
                break;
            case 3:
                occupationAuthImg.setVisibility(View.VISIBLE);
                occupationAuthTv.setText(R.string.has_auth);

                idauthIconImg.setVisibility(View.GONE);
                idauthStatusTv.setText(R.string.no_auth);

                break;
            case 2:
                idauthIconImg.setVisibility(View.VISIBLE);
                idauthStatusTv.setText(R.string.has_auth);

                occupationAuthImg.setVisibility(View.GONE);
                occupationAuthTv.setText(R.string.no_auth);
                break;
            default:
                idauthIconImg.setVisibility(View.GONE);
                idauthStatusTv.setText(R.string.no_auth);

                occupationAuthImg.setVisibility(View.GONE);
                occupationAuthTv.setText(R.string.no_auth);
                break;
            }
        }

        // -- VIP信息
        if (user.vip != null) {
            // Three states: true shows the VIP icon and text, false shows the no-VIP text, and
            // null hides all three.
            if (user.vip == true) {
                vipIconImg.setVisibility(View.VISIBLE);
                vipDescTv.setVisibility(View.VISIBLE);
                noVipTv.setVisibility(View.GONE);
            } else {
                vipIconImg.setVisibility(View.GONE);
                vipDescTv.setVisibility(View.GONE);
                noVipTv.setVisibility(View.VISIBLE);
            }
        } else {
            vipIconImg.setVisibility(View.GONE);
            vipDescTv.setVisibility(View.GONE);
            noVipTv.setVisibility(View.GONE);
        }

        // -- 问答匹配度
        QAMatchModel qaMatchs = userDetailModel.qaMatch;
        // Needs both figures. For example 5 common questions at 80 gives "TA与我共答5题，匹配度80%". If
        // either figure is missing the line is cleared.
        if (qaMatchs != null && qaMatchs.common_question_count != null
                && qaMatchs.answer_match_rate != null) {
            qaMatchDescTv.setText("TA与我共答" + qaMatchs.common_question_count
                    + "题，匹配度" + qaMatchs.answer_match_rate + "%");
        } else {
            qaMatchDescTv.setText(null);
        }

        // -- 问答信息
        List<QuestionModel> qaList = this.userDetailModel.questionList;
        // Only the first three questions fill the three fixed slots and the rest are ignored. A
        // null entry, or a list shorter than three, leaves the matching slot with whatever text it
        // had before.
        if (qaList != null) {
            for (int qaIdx = 0; qaIdx < qaList.size(); qaIdx++) {
                QuestionModel questionModel = qaList.get(qaIdx);
                if (questionModel != null) {
                    switch (qaIdx) {
                    case 0:
                        qaQ1Tv.setText(questionModel.title);
                        setQAnswerContent(questionModel, qaA1Tv, user);
                        break;
                    case 1:
                        qaQ2Tv.setText(questionModel.title);
                        setQAnswerContent(questionModel, qaA2Tv, user);
                        break;
                    case 2:
                        qaQ3Tv.setText(questionModel.title);
                        setQAnswerContent(questionModel, qaA3Tv, user);
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        // Whichever screen opens, it is started with ANSWER_REQUEST_CODE, so coming back reloads
        // the page and updates the answers and match line.
        if (userDetailModel.hasAnswerQA()) {
            qaEnterTv.setText(R.string.show_all_answer);
            qaEnterTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, QAListActivity.class);
                    intent.putExtra("whoseQuestionUID", user.userId);
                    intent.putExtra("whoseName", user.name);
                    startActivityForResult(intent, ANSWER_REQUEST_CODE);
                }
            });
        } else {
            qaEnterTv.setText(R.string.start_answer_arrow);
            qaEnterTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, AnswerQuActivity.class);
                    startActivityForResult(intent, ANSWER_REQUEST_CODE);
                }
            });
        }

        // -- 兴趣
        if (userDetailModel.interestSubjectList != null
                && userDetailModel.interestSubjectList.size() > 0) {
            try {
                Integer ic = userDetailModel.interestCommon;
                List<InterestSubjectModel> ismList = userDetailModel.interestSubjectList;
                // Shows at most four interests: a list of 7 gives the first 4, a list of 3 gives
                // all 3. subList is a view over the model's list, not a copy.
                List<InterestSubjectModel> showISMList = ismList.subList(0,
                        (ismList.size() > 4 ? 4 : ismList.size()));
                if (showISMList != null && showISMList.size() > 0) {
                    interestEmptyTv.setVisibility(View.GONE);
                    interestGridView.setVisibility(View.VISIBLE);
                    UserInterestsGridAdapter usga = new UserInterestsGridAdapter(
                            mContext, showISMList, null, false);
                    interestGridView.setAdapter(usga);
                    interestGridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                                    // The tapped item is read from the adapter's list at click
                                    // time, and the bounds check skips positions outside that
                                    // list.
                                    UserInterestsGridAdapter adapter = ((UserInterestsGridAdapter) interestGridView
                                            .getAdapter());
                                    List<InterestSubjectModel> dataList = adapter
                                            .getDataList();
                                    if (dataList != null
                                            && dataList.size() > position) {
                                        InterestSubjectModel ism = dataList
                                                .get(position);
                                        if (ism != null) {
                                            Intent intent = new Intent(
                                                    mContext,
                                                    InterestDetailActivity.class);
                                            intent.putExtra(
                                                    "intentKeyInterestModel",
                                                    ism);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                }

                // With a common count of 0 or null the text is cleared, but the view's visibility
                // is left as it was.
                if (ic != null && ic > 0) {
                    interestMatchDescTv.setVisibility(View.VISIBLE);
                    interestMatchDescTv.setText("有" + ic + "个共同爱好");
                } else {
                    interestMatchDescTv.setText(null);
                }

                seeMoreInterest.setText(R.string.see_more);
                seeMoreInterest.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                UserInterestsActivity.class);
                        intent.putExtra("userName", user.name);
                        intent.putExtra("userId", user.userId);
                        intent.putExtra("intentKeyIsMine", false);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any failure while filling the interest section is only printed. The rest of
                // setDetail still runs.
                e.printStackTrace();
            }
        } else {
            // No interests: the grid and match line are hidden, and the link changes to choosing
            // one's own interests.
            interestGridView.setVisibility(View.GONE);
            interestMatchDescTv.setVisibility(View.GONE);
            interestEmptyTv.setVisibility(View.VISIBLE);

            seeMoreInterest.setText(R.string.choice_interest);
            seeMoreInterest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            ChoiceInterestActivity.class);
                    startActivity(intent);
                }
            });
        }

        // 评论信息
        if (userDetailModel.evaluations != null
                && userDetailModel.evaluations.size() > 0) {
            // Only the first evaluation is shown. The full list is reached through
            // moreEvaluateBtn.
            Evaluation evaluation = userDetailModel.evaluations.get(0);

            evaluationLy.setVisibility(View.VISIBLE);
            evaluationHeadTv.setVisibility(View.VISIBLE);

            dealCountTv.setText("" + this.userDetailModel.user.deal_count);
            
            evaluationUserNameTv.setText(evaluation.user.name);
            evaluationTimeTv.setText(DateFormatUtil
                    .getNoticeString(evaluation.created_at));
            evaluationContentTv.setText(evaluation.content);
            
            // The star count is the integer average of the three scores. For example 5, 4 and 4
            // give 13 / 3 = 4, so the first four stars are lit and the fifth is grey. Star n is
            // lit when the count exceeds n - 1.
            int count = (evaluation.look_point + evaluation.talk_point + evaluation.time_point) / 3;
            evaluationStarImg1
                    .setImageResource(count > 0 ? R.drawable.starlarge_25
                            : R.drawable.stargray_25);
            evaluationStarImg2
                    .setImageResource(count > 1 ? R.drawable.starlarge_25
                            : R.drawable.stargray_25);
            evaluationStarImg3
                    .setImageResource(count > 2 ? R.drawable.starlarge_25
                            : R.drawable.stargray_25);
            evaluationStarImg4
                    .setImageResource(count > 3 ? R.drawable.starlarge_25
                            : R.drawable.stargray_25);
            evaluationStarImg5
                    .setImageResource(count > 4 ? R.drawable.starlarge_25
                            : R.drawable.stargray_25);
        } else {
            evaluationLy.setVisibility(View.GONE);
            evaluationHeadTv.setVisibility(View.GONE);
        }

        // -- 照片
        if (userDetailModel.photos != null && userDetailModel.photos.size() > 0) {
            noPhotoLayout.setVisibility(View.GONE);
            photoGridView.setVisibility(View.VISIBLE);
            // Passing this registers the activity as the adapter's PhotoActionClickListener, so
            // taps reach onPhotoClick.
            photosGridAdapter = new PhotosGridAdapter(mContext,
                    userDetailModel.photos, false, this);
            photoGridView.setAdapter(photosGridAdapter);
        } else {
            noPhotoLayout.setVisibility(View.VISIBLE);
            photoGridView.setVisibility(View.GONE);
        }

        publishDatesNowTv.setVisibility(View.GONE);

        // -- 曾经约会
        if (userDetailModel.activitys != null
                && userDetailModel.activitys.size() > 0) {
            datesListView.setVisibility(View.VISIBLE);
            noDatesLayout.setVisibility(View.GONE);
            // The adapter gets postsListCallback for photo taps and dealOptionClick for grab taps
            // on a row, along with the current mUserModel.
            datesListAdapter = new UserPostsListAdapter(mContext,
                    userDetailModel.activitys, mUserModel, postsListCallback,
                    false, dealOptionClick);
            datesListView.setAdapter(datesListAdapter);
        } else {
            datesListView.setVisibility(View.GONE);
            noDatesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses rather than stops so the position is kept. The plain tag of false makes the next tap
     * on the play icon resume instead of restarting from the URL.
     */
    private void audioPause(ImageView imgV) {
        // 暂停音乐播放
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        setPlayImageViewSrc(imgV, true);
        imgV.setTag(false);// 是否在播放中
    }

    /**
     * Fills one answer slot. If the profile user has not answered, it shows didnot_answer. If they
     * answered but the logged-in user has not, or their option id matches no option, it shows
     * answer_then_lookup. If both answered, it shows the title of the profile user's chosen option
     * in the highlight colour. Example: answers from users 7 (option 2) and 9 (option 1), profile
     * user 7, viewer 9, options 1 "A" and 2 "B" gives "B".
     */
    private void setQAnswerContent(QuestionModel questionModel, TextView qaTv,
            UserModel user) {
        // Requires a logged-in user model in preferences, because its userId is read directly.
        int hostUID = UserModelPreferences.getInstance(mContext).getUserModel().userId;
        QuestionModel.Answer[] answers = questionModel.answers;
        if (answers != null && answers.length != 0) {
            boolean isAnswer = false;
            String answerContent = null;
            int answerIdx = 0;
            // Stops at the first answer by the profile user. The inner loop only checks whether
            // any answer by the viewer exists; the option shown is always the profile user's.
            for (; answerIdx < answers.length; answerIdx++) {
                QuestionModel.Answer answer = answers[answerIdx];
                if (answer != null && answer.answer_uid != null
                        && answer.answer_uid.intValue() == user.userId.intValue()) {// 此人有回答
                    isAnswer = true;
                    // 是否也回答过同样的问题,假如也回答,就应该设置答案为Text
                    int hostIdx = 0;
                    for (; hostIdx < answers.length; hostIdx++) {
                        QuestionModel.Answer tempAnswer = answers[hostIdx];
                        if (tempAnswer != null && tempAnswer.answer_uid != null
                                && tempAnswer.answer_uid == hostUID) {// 自己也有回答
                            // 设置回答内容
                            Integer option_id = answer.answer_option_id;
                            if (option_id != null) {
                                QuestionModel.Option[] options = questionModel.options;
                                if (options != null) {
                                    for (int optionIdx = 0; optionIdx < options.length; optionIdx++) {
                                        QuestionModel.Option option = options[optionIdx];
                                        if (option != null
                                                && option.option_id != null
                                                && option.option_id.intValue() == option_id.intValue()) {
                                            answerContent = option.option_title;
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }

            if (isAnswer) {
                if (answerContent != null) {
                    qaTv.setTextColor(getResources().getColor(R.color.c_f042a8));
                    qaTv.setText(answerContent);
                } else {
                    qaTv.setText(R.string.answer_then_lookup);
                }
            } else {
                qaTv.setText(R.string.didnot_answer);
            }
        } else {
            qaTv.setText(R.string.didnot_answer);
        }
    }

    /**
     * Sizes the two square preview views and then sets up the video: playable when videoVerify has
     * a video file name, otherwise a tap starts the purchase flow.
     */
    @SuppressLint("NewApi")
    private void setVideoPreview() {
        // Computed once and cached. The width is half of what remains after 48dp is taken from the
        // screen width; for example 1080px with 48dp = 144px gives (1080 - 144) / 2 = 468.
        if (videoPreviewImgWidth == 0) {
            int screenWidth = AppTools.getScreenWidth(mContext);
            videoPreviewImgWidth = (screenWidth - AppTools.dip2px(mContext,
                    48.0F)) / 2;
        }

        LogUtils.SystemOut("--  videoPreviewImgWidth = " + videoPreviewImgWidth);

        // The cast requires both views to sit inside LinearLayout parents in the layout.
        LinearLayout.LayoutParams imgLP = (LinearLayout.LayoutParams) authPhotoImg
                .getLayoutParams();
        imgLP.width = videoPreviewImgWidth;
        imgLP.height = videoPreviewImgWidth;
        authPhotoImg.setLayoutParams(imgLP);
        authPhotoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout.LayoutParams layoutLP = (LinearLayout.LayoutParams) videoPreviewLayout
                .getLayoutParams();
        layoutLP.width = videoPreviewImgWidth;
        layoutLP.height = videoPreviewImgWidth;
        videoPreviewLayout.setLayoutParams(layoutLP);

        ImageManager imageManager = ImageManager.from(mContext);

        if (userDetailModel.videoVerify != null
                && userDetailModel.videoVerify.video_fname != null
                && userDetailModel.videoVerify.video_fname.length() > 0) {
            VerifyModel vm = userDetailModel.videoVerify;

            if (vm.cover_fname != null && vm.cover_fname.length() > 0) {
                // Widths of 480 or below take the first suffix and wider ones the second; 468 from
                // the example above takes the first. The same cover fills both the photo and the
                // video preview.
                String url = "http://img.app-media.example/photos/" + vm.cover_fname
                        + ((videoPreviewImgWidth <= 480) ? "@!hs-webp"
                                : "@!m-webp");
                authPhotoImg.setTag(tagImgKey, vm.cover_fname);
                imageManager.displayImage(authPhotoImg, url, 0);
                imageManager.displayImage(videoPreviewImg, url, 0);
            }

            LogUtils.SystemOut("-- vm.fvideo = " + vm.video_fname);
            if (vm.video_fname != null && vm.video_fname.length() > 0) {
                videoPreviewLayout.setVisibility(View.VISIBLE);

                if (vm.video_fname != null && vm.video_fname.length() > 0) {
                    final String videoPath = "http://cdn.app-media.example/videos/"
                            + vm.video_fname;
                    videoPreviewLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW with the video/mp4 type hands the remote file to
                            // whichever installed app handles that type.
                            Uri uri = Uri.parse(videoPath);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/mp4");
                            startActivity(intent);
                        }
                    });
                }
            } else {
                videoPreviewLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // 视频未购买：先取费用提示，确认后购买（buyVideoTipOver）
            videoPreviewLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tip is requested for the profile user as ref_id with use_html 0.
                    // buyVideoTipOver continues with a confirm dialog.
                    showProgressBar(R.string.loading);
                    TipMethodParams params = new TipMethodParams();
                    params.type = ETextNotifyType.BUY_VERIFY_VIDEO_ASSET;
                    params.ref_id = mUserModel.userId;
                    params.use_html = 0;
                    new AppTipTask(mContext, buyVideoTipOver).start(params);
                }
            });
        }
    }

    /**
     * An ImageView cannot report which resource it shows, so the id is also stored in a tag. The
     * audio click handler compares that tag with play_audio_btn and stop_btn to decide what to do.
     */
    private void setPlayImageViewSrc(ImageView imgView, boolean isPlay) {
        if (isPlay) {
            imgView.setImageResource(R.drawable.play_audio_btn);
            imgView.setTag(R.id.playImageViewSrcKey,
                    R.drawable.play_audio_btn);
        } else {
            imgView.setImageResource(R.drawable.stop_btn);
            imgView.setTag(R.id.playImageViewSrcKey,
                    R.drawable.stop_btn);
        }
    }

    /**
     * Makes the title bar transparent over the header and replaces the default left button with a
     * back image that finishes the page. It also turns the right button into the report entry that
     * opens showBottomMenu. titleTv, backImgV and rightBtn are assigned here, so the scroll
     * callbacks depend on this having run.
     */
    @Override
    public void initTitle(int color) {
        super.initTitle(color);
        View v = findViewById(R.id.module_activity_title_relativeLayout);
        v.setBackgroundResource(R.color.transparent);
        titleTv = (TextView) v
                .findViewById(R.id.module_activity_title_textView);
        if (mUserModel != null) {
            titleTv.setText(mUserModel.name);

            titleTv.setTextColor(mContext.getResources().getColor(
                    R.color.color_white));
        }

        v.findViewById(R.id.module_activity_title_button_left).setVisibility(
                View.GONE);

        backImgV = (ImageView) v
                .findViewById(R.id.module_activity_title_image_left);
        backImgV.setImageResource(R.drawable.nav_back_btn_w);
        backImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTimeLineActivity.this.finish();
            }
        });

        rightBtn = (Button) v
                .findViewById(R.id.module_activity_title_button_right);
        rightBtn.setText("举报");
        rightBtn.setTextColor(mContext.getResources()
                .getColor(R.color.color_white));
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showBottomMenu();
            }
        });
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_user_time_line_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
    }

    /**
     * Sets the user's name on mTitleNameView directly and returns -1 instead of a resource id.
     */
    @Override
    protected int getTitleNameResId() {
        if (mUserModel != null && mUserModel.name != null) {
            mTitleNameView.setText(mUserModel.name);
        }
        return -1;
    }

    /**
     * Report reasons come from a shared constant array. The reason type sent is the 1-based
     * position, for example 3 for the third entry.
     */
    private void showBottomMenu() {

        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleResId = R.string.report_reason;
        params.mItems = AppConstant.ConstantUtils.REPORT_REASON;
        params.mSingleItemsClickListener = new DialogItemClickListener() {

            @Override
            public void onDialogItemClickListener(DialogFragment dialog,
                    int position, Integer indexId, View view) {
                dialog.dismiss();
                // The bounds check keeps the index inside the shared reason array before it is
                // read.
                if (AppConstant.ConstantUtils.REPORT_REASON.length > position) {
                    sendReportIllegal(AppConstant.ConstantUtils.REPORT_REASON[position],
                            position + 1, mUserModel.userId);
                }
            }
        };
        params.fragmentManager = getSupportFragmentManager();
        params.fragmentTag = "reportReasonDialog";
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    /**
     * The thank-you toast is shown before the request is sent and whatever its outcome. With a
     * null callback, the result of FeedbackAddTask is not handled here.
     */
    private void sendReportIllegal(String detail, int reasonType, int refId) {
        Toast.makeText(mContext, R.string.thanks_your_help, Toast.LENGTH_SHORT)
                .show();
        FeedbackAddMethodParams params = new FeedbackAddMethodParams();
        params.type = 1;
        params.detail = detail;
        params.reason_type = reasonType;
        params.ref_type = 1; // 被举报者为用户
        params.ref_id = refId;
        new FeedbackAddTask(mContext, null).start(params);
    }

    /**
     * Runs the phone-number lookup through TipsUtil using the relationship data. On success it
     * shows the phone action dialog and reloads the relationship and detail; on failure it toasts
     * the server message, or view_mobile_fail when there is none. The caller checks mRelModel
     * first; its rel must also be non-null.
     */
    private void startGetMp() {

        TipsUtil.TipParams tipParams = new TipsUtil.TipParams();
        tipParams.mContext = mContext;
        tipParams.fragmentActivity = this;
        tipParams.refId = mUserModel.userId;
        tipParams.fragmentManager = getSupportFragmentManager();
        tipParams.getMPCallback = new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                hideProgressBar();
                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                StoreGetMPResultModel resultModel = (StoreGetMPResultModel) obj[1];

                if (resultModel != null && resultModel.mp != null) {
                    AlertDialogUtil.choicePhoneAction(UserTimeLineActivity.this,
                            resultModel.mp);

                    getUserRelationship();
                    getUserDetail();
                } else {
                    String msg = ((errorInfo != null) && (errorInfo.errorMsg != null) && (errorInfo.errorMsg
                            .length() > 0)) ? errorInfo.errorMsg
                            : getString(R.string.view_mobile_fail);
                    Toast.makeText(UserTimeLineActivity.this.mContext, msg,
                            Toast.LENGTH_LONG).show();
                }
            }

        };
        // A null level is sent as 0.
        tipParams.thatUserLevel = (null != mUserModel.level) ? mUserModel.level : 0;
        tipParams.dealStatus = mRelModel.rel.deal_status;
        tipParams.mp = mRelModel.mp;
        TipsUtil.lookUpMP(tipParams);
    }

    /**
     * Opens the date-publishing screen for this user, with rentType 1 from the "rent him/her"
     * button and 2 from the "ask him/her to rent me" button. A null user, which is the case before
     * the first detail load, does nothing.
     */
    private void invated(UserModel userModel, int rentType) {
        if (userModel != null) {
            Intent intent0 = new Intent(mContext,
                    PublishDateSecondActivity.class);
            intent0.putExtra("userModel", userModel);
            intent0.putExtra("rent_type", rentType);
            startActivityForResult(intent0, inviteRequestCode);
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_user_time_line;
    }

    /**
     * Binds the views of the header and the three tab pages. rentLy, tormeFenTv and chuZuTv are
     * looked up through contentView, so this must run after contentView is assigned in onCreate.
     * mUserModel.gender must be non-null.
     */
    @Override
    public void initView(View headView, View view1, View view2, View view3) {
        headBgImg = (CallbackImageView) headView
                .findViewById(R.id.master_refresh_listview_head_imageview1);
        bgMaskImg = (ImageView) headView
                .findViewById(R.id.master_refresh_listview_head_bg_mask_img);

        avatorImg = (CircularImage) headView
                .findViewById(R.id.master_refresh_listview_head_avator_image);

        editAvatorImg = (ImageView) headView
                .findViewById(R.id.aster_refresh_listview_head_avator_cameraimg);

        activeTimeTv = (TextView) headView
                .findViewById(R.id.master_refresh_listview_head_time_text);

        distanceIconImg = (ImageView) headView
                .findViewById(R.id.master_refresh_listview_head_distance_img);

        distanceTv = (TextView) headView
                .findViewById(R.id.master_refresh_listview_head_distance_tv);

        loadingPB = (ProgressBar) headView
                .findViewById(R.id.master_refresh_listview_head_progressbar);

        rentLy = (LinearLayout) contentView
                .findViewById(R.id.user_home_three_tab_view_rent_btn_layout);
        this.tormeFenTv = (TextView) contentView
                .findViewById(R.id.user_home_three_tab_view_tormefen_tv);
        this.chuZuTv = (TextView) contentView
                .findViewById(R.id.user_home_three_tab_view_chuzu_tv);
        // 更多：租约TA、查看手机、发送消息
        contentView.findViewById(R.id.user_home_three_tab_view_more_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The created dialog is stored in optionMenuDialog so onPause can dismiss it.
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mItems = options;
                params.mSingleItemsClickListener = new OptionItemClickListener();
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "optionMenuDialog";
                optionMenuDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
            }
        });
        headVipIcon = (LinearLayout) headView
                .findViewById(R.id.master_refresh_listview_head_vip_icon_layout);
        headRichCardIcon = (LinearLayout) headView
                .findViewById(R.id.master_refresh_listview_head_richcard_icon_layout);

        editProfileTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_edit_tv);

        userProfileTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_profile_tv);

        recordVoiceClickLayout = (LinearLayout) view1
                .findViewById(R.id.user_stuff_page_record_voice_click_layout);
        audioPBLayout = (RelativeLayout) view1
                .findViewById(R.id.user_stuff_page_have_audio_layout);

        audioProgressBar = (ProgressBar) view1
                .findViewById(R.id.user_stuff_page_audio_progressbar);

        audioPlayImgView = (ImageView) view1
                .findViewById(R.id.user_stuff_page_audio_oval_play_img);

        audioDuraionTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_audio_duration_tv);

        noAudioLayout = (ViewGroup) view1
                .findViewById(R.id.user_stuff_page_no_audio_layout);

        inviteRAudioTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_record_voice_label_tv);

        inviteRVideoLayout = (LinearLayout) view1
                .findViewById(R.id.user_stuff_page_record_video_click_layout);

        audioDescTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_audio_desctv);

        videoDescTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_video_desctv);
        moreEvaluateBtn = (Button) view1
                .findViewById(R.id.user_stuff_page_evaluate_more_btn);

        noVideoAuthLayout = (LinearLayout) view1
                .findViewById(R.id.user_stuff_page_video_no_auth_layout);

        noVideoBigIcon = (ImageView) view1
                .findViewById(R.id.user_stuff_page_no_video_bigicon);

        videoShowLayout = (LinearLayout) view1
                .findViewById(R.id.user_stuff_page_video_have_auth_layout);

        videoAuthNowTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_video_auth_now_tv);

        authPhotoImg = (ImageView) view1
                .findViewById(R.id.user_stuff_page_video_authphoto_img);

        videoPreviewLayout = (FrameLayout) view1
                .findViewById(R.id.user_stuff_page_video_play_layout);

        videoPreviewImg = (ImageView) view1
                .findViewById(R.id.user_stuff_page_video_authvideo_img);

        occupationAuthTitleLabel = (TextView) view1
                .findViewById(R.id.user_stuff_page_professionauth_label);

        occupationAuthImg = (ImageView) view1
                .findViewById(R.id.user_stuff_page_occupation_auth_img);

        occupationAuthTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_occupation_auth_tv);

        idauthIconImg = (ImageView) view1
                .findViewById(R.id.user_stuff_page_id_verify_icon_img);

        idauthStatusTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_id_verify_name_tv);

        vipIconImg = (ImageView) view1
                .findViewById(R.id.user_stuff_page_vip_icon_img);

        vipDescTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_vipstatus_tv);

        noVipTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_no_vip_tv);

        qaMatchDescTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_q_and_a_matchdesc_tv);

        qaQ1Tv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_1_question_tv);

        qaA1Tv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_1_answer_tv);

        qaQ2Tv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_2_question_tv);

        qaA2Tv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_2_answer_tv);

        qaQ3Tv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_3_question_tv);

        qaA3Tv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_3_answer_tv);

        qaEnterTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_qa_enter_tv);

        interestMatchDescTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_interest_matchdesc_tv);

        interestGridView = (GridView) view1
                .findViewById(R.id.user_stuff_page_interest_gridview);

        seeMoreInterest = (TextView) view1
                .findViewById(R.id.user_stuff_page_see_more_interests_tv);

        interestSplitLine = view1
                .findViewById(R.id.user_stuff_page_interest_splitline);

        interestEmptyTv = view1
                .findViewById(R.id.user_stuff_page_interest_empty_tv);

        evaluationLy = (LinearLayout) view1
                .findViewById(R.id.user_stuff_page_evaluate_layout);
        evaluationHeadTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_evaluate_label);
        evaluationPraiseTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_evaluate_praise_tv);
        dealCountTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_evaluate_rent_count_tv);
        evaluationUserNameTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_evaluate_nick_tv);
        evaluationTimeTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_evaluate_time_tv);
        evaluationContentTv = (TextView) view1
                .findViewById(R.id.user_stuff_page_evaluate_content_tv);
        evaluationStarImg1 = (ImageView) view1
                .findViewById(R.id.user_stuff_page_evaluate_star_img_1);
        evaluationStarImg2 = (ImageView) view1
                .findViewById(R.id.user_stuff_page_evaluate_star_img_2);
        evaluationStarImg3 = (ImageView) view1
                .findViewById(R.id.user_stuff_page_evaluate_star_img_3);
        evaluationStarImg4 = (ImageView) view1
                .findViewById(R.id.user_stuff_page_evaluate_star_img_4);
        evaluationStarImg5 = (ImageView) view1
                .findViewById(R.id.user_stuff_page_evaluate_star_img_5);

        // 照片
        photoGridView = (GridView) view2
                .findViewById(R.id.user_photo_page_gridview);
        this.noPhotoLayout = (LinearLayout) view2
                .findViewById(R.id.user_photo_page_no_photo_layout);
        this.publishPhotoNowTv = (TextView) view2
                .findViewById(R.id.user_photo_page_publish_now_tv);

        datesListView = (ListView) view3
                .findViewById(R.id.user_dates_page_listview);
        this.noDatesLayout = (LinearLayout) view3
                .findViewById(R.id.user_dates_page_no_dates_layout);
        this.publishDatesNowTv = (TextView) view3
                .findViewById(R.id.user_dates_page_publish_now_tv);

        // Any gender value other than MALE, including female, gets 她; the same rule applies to
        // chuZuTv below.
        tormeFenTv.setText("我要租"
                + (mUserModel.gender.equals(EGender.MALE) ? "他" : "她"));
        tormeFenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // userDetailModel is null until the first detail load succeeds; invated then
                // receives null and ignores the tap.
                invated(userDetailModel != null ? userDetailModel.user : null, 1);
            }
        });

        chuZuTv.setText("请" + (mUserModel.gender.equals(EGender.MALE) ? "他" : "她") + "租我");
        chuZuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invated(userDetailModel != null ? userDetailModel.user : null, 2);
            }
        });
    }

    /**
     * Reloads only the relationship; the profile sections are left as they are.
     */
    @Override
    public void refreshContent() {
        getUserRelationship();// 重新获取Relationship
    }

    /**
     * Opens the photo preview at the tapped position with the requested quality suffix. coverId is
     * the id of the first photo in userDetailModel.photos, which is non-empty whenever the photo
     * grid exists.
     */
    @Override
    public void onPhotoClick(ArrayList<PhotoModel> photoList,
            String pic_quality, int position) {
        Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
        intent.putExtra("intentKeyPosition", position);
        intent.putExtra("picSuffix", pic_quality);
        intent.putExtra("userId", userDetailModel.user.userId);
        intent.putExtra("coverId", userDetailModel.photos.get(0).id); // 获取封面
        if (mUserModel != null) {
            intent.putExtra("titleName", mUserModel.name);
        }
        startActivity(intent);
    }

    @Override
    public void onPlusPhotoClick() {
    }

    @Override
    public void onPhotoLongClick(PhotoModel photoModel) {
    }

    /**
     * Receives the decoded background bitmap from CallbackImageView and blurs it with radius 12 on
     * an AsyncTask worker thread. The result becomes the mask image on the main thread in
     * onPostExecute.
     */
    class MyImgCallback implements CallbackImageView.SetImageBitMapCallback {
        @Override
        public void setImageBitMapOver(Bitmap bm) {
            if (bm != null) {
                // 背景图模糊处理后作为遮罩
                new AsyncTask<Bitmap, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Bitmap... params) {
                        return RenderHelper
                                .blurBitmap(params[0],
                                        getApplicationContext(), 12.0F);
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Alpha is set to 0 so the new bitmap stays hidden until showMaskAnim
                            // starts. The animation's start listener in initAnim then restores
                            // alpha 1 and lets the animation control how it appears.
                            bgMaskImg.setAlpha(0f);
                            bgMaskImg.setImageBitmap(bitmap);
                            bgMaskImg.startAnimation(showMaskAnim);
                        }
                    };
                }.execute(bm);
            }
        }
    }

    /**
     * Loads showMaskAnim once in onCreate; MyImgCallback reuses it for each blurred background.
     */
    private void initAnim() {
        showMaskAnim = AnimationUtils.loadAnimation(mContext,
                R.anim.my_alpha_show);
        showMaskAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bgMaskImg.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Handles the result of a tip request for signing up to or cancelling a date. It shows the tip
     * in a yes/no dialog, and on yes starts DatesSignTask with a DatesSignTaskOverCallback
     * carrying the same flag, activity model and view. The dialog's indexId is passed on as the
     * list position.
     */
    class AppTipsTaskOverCallbackForDatesSign implements TaskOverCallback {

        boolean isCancel;
        int position;
        View v;

        UserRentActivityModel postModel;

        public AppTipsTaskOverCallbackForDatesSign(boolean isCancel,
                UserRentActivityModel postModel, int position, View v) {
            this.isCancel = isCancel;
            this.position = position;
            this.v = v;
            this.postModel = postModel;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            AppTipModel appTipModel = (AppTipModel) obj[1];
            if (appTipModel != null && appTipModel.tip != null) {
                AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                params.mTitleStr = appTipModel.tip;
                params.mItems = new String[] {
                        mContext.getString(R.string.yes),
                        mContext.getString(R.string.no) };
                params.mSingleItemsClickListener = new DialogItemClickListener() {
                    @Override
                    public void onDialogItemClickListener(
                            DialogFragment dialog, int position,
                            Integer indexId, View view) {
                        dialog.dismiss();
                        if (position == 0) {
                            // 进行网络获取
                            showProgressBar(R.string.loading, false);
                            DatesSignMethodParams params = new DatesSignMethodParams();
                            params.is_cancel = AppTipsTaskOverCallbackForDatesSign.this.isCancel;
                            new DatesSignTask(mContext,
                                    new DatesSignTaskOverCallback(
                                            AppTipsTaskOverCallbackForDatesSign.this.isCancel,
                                            AppTipsTaskOverCallbackForDatesSign.this.postModel,
                                            indexId,
                                            AppTipsTaskOverCallbackForDatesSign.this.v))
                                    .start(params);
                        }
                    }
                };
                params.fragmentManager = getSupportFragmentManager();
                params.fragmentTag = "applyTipsDialog";
                AlertDialogUtil.singleChoseAlert(mContext, params, position);
            }
        }
    }

    /**
     * Applies a date sign-up or cancel result. On success it flips the button text, shows a toast
     * and replaces the list item with postModel when the item at position still has the same id.
     * On failure it toasts the server message, or submit_failed when there is none.
     */
    class DatesSignTaskOverCallback implements TaskOverCallback {

        boolean isCancel;
        int position;
        View v;
        UserRentActivityModel postModel;

        public DatesSignTaskOverCallback(boolean isCancel,
                UserRentActivityModel postModel, int position, View v) {
            this.isCancel = isCancel;
            this.position = position;
            this.v = v;
            this.postModel = postModel;
        }

        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                TextView optionTv = null;
                // The text to update is either the clicked TextView itself or the second child of
                // a clicked LinearLayout. Any other view gets only the toast.
                if (v instanceof LinearLayout) {
                    LinearLayout optionLayout = (LinearLayout) v;
                    if (optionLayout == null) {
                        return;
                    }

                    if (optionLayout.getChildAt(1) instanceof TextView) {
                        optionTv = (TextView) (optionLayout.getChildAt(1));
                    }
                } else if (v instanceof TextView) {
                    optionTv = (TextView) v;
                }

                if (optionTv != null) {
                    // After a cancel the button offers applying again; after applying it offers
                    // cancelling.
                    optionTv.setText(isCancel ? R.string.apply_dating
                            : R.string.cancel_apply);
                }
                Toast.makeText(mContext,
                        isCancel ? R.string.canceled : R.string.apply_success,
                        Toast.LENGTH_SHORT).show();
                // The id check guards against the list having changed since the tap. A mismatched
                // or out-of-range position leaves the adapter untouched.
                List<UserRentActivityModel> originalList = datesListAdapter.mDataList;
                if (originalList.size() > position
                        && originalList.get(position) != null
                        && originalList.get(position).id.intValue() == postModel.id.intValue()) {
                    originalList.set(position, postModel);// 更新当前对象数据
                    datesListAdapter.updateList(originalList);
                }
            } else {
                if (isCancel == false && errorInfo != null
                        && errorInfo.errorCode == 30010) {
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
     * Result of buying the video. Success reloads the detail, so video_verify and the video file
     * come back and setVideoPreview makes it playable. An error is shown as submit_failed plus ":"
     * and the server message when there is one.
     */
    TaskOverCallback getVideoAssetOver = new TaskOverCallback() {

        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = ((BaseAPI.ErrorInfo) obj[0]);
            if (errorInfo != null && errorInfo.errorCode == 0) {
                getUserDetail();
                Toast.makeText(mContext, R.string.auth_video_can_watch,
                        Toast.LENGTH_SHORT).show();
            } else {
                String msg = getString(R.string.submit_failed);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg += ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Result of the purchase tip request. If it succeeds with a tip, the tip text is shown in a
     * yes/no dialog, and yes starts StoreVerifyVideoAssetTask for the profile user, reported to
     * getVideoAssetOver. An error is toasted as get_data_fail plus ":" and the server message.
     * Success without a tip shows nothing.
     */
    TaskOverCallback buyVideoTipOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {

            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            AppTipModel appTipModel = (AppTipModel) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                if (appTipModel != null && appTipModel.tip != null) {
                    AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
                    params.mTitleStr = appTipModel.tip;
                    params.mItems = new String[] {
                            mContext.getString(R.string.yes),
                            mContext.getString(R.string.no) };
                    params.mSingleItemsClickListener = new DialogItemClickListener() {
                        @Override
                        public void onDialogItemClickListener(
                                DialogFragment dialog, int position,
                                Integer indexId, View view) {
                            dialog.dismiss();
                            if (position == 0) {
                                // 进行网络获取
                                showProgressBar(R.string.submiting, false);
                                VerifyVideoAssetMethodParams params = new VerifyVideoAssetMethodParams();
                                params.uid = mUserModel.userId;
                                new StoreVerifyVideoAssetTask(mContext,
                                        getVideoAssetOver).start(params);
                            }
                        }
                    };
                    params.fragmentManager = getSupportFragmentManager();
                    params.fragmentTag = "applyTipsDialog";
                    AlertDialogUtil.singleChoseAlert(mContext, params, -1);
                }
            } else {
                String msg = getString(R.string.get_data_fail);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg += ":" + errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles a task result carrying a UserDetailModel. It hides the loading bar, keeps the
     * previous mUserModel when the result has no user, and then renders. Errors toast the server
     * message, or get_data_fail when there is none.
     */
    TaskOverCallback getDetailCallback = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            loadingPB.setVisibility(View.GONE);
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            UserDetailModel detailModel = (UserDetailModel) obj[1];
            if (errorInfo != null && errorInfo.errorCode == 0
                    && detailModel != null) {
                userDetailModel = detailModel;
                if (userDetailModel.user != null) {
                    mUserModel = userDetailModel.user;
                }
                setDetail();
                setViewClick();
            } else if (errorInfo != null && errorInfo.errorMsg != null) {
                Toast.makeText(mContext, errorInfo.errorMsg,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.get_data_fail,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Handles the more menu. Position 0 opens the date-publishing screen with this user and their
     * level. Position 1 starts the phone lookup. Any other position only dismisses the dialog.
     */
    private class OptionItemClickListener extends DialogItemClickListener {
        @Override
        public void onDialogItemClickListener(DialogFragment dialog,
                int position, Integer indexId, View view) {
            dialog.dismiss();
            switch (position) {
            case 0: {// 约会
                Intent intent0 = new Intent(UserTimeLineActivity.this,
                        PublishDateFirstActivity.class);
                intent0.putExtra("userModel", mUserModel);
                intent0.putExtra("userLevel", mUserModel.level);
                startActivity(intent0);
                break;
            }
            case 1: {// 查看手机
                // A known empty mobile string means no bound phone, so only a toast is shown. A
                // null mobile still goes on to the lookup.
                if (mUserModel != null && mUserModel.mobile != null
                        && mUserModel.mobile.length() == 0) {
                    Toast.makeText(mContext, R.string.this_user_not_bind_phone,
                            Toast.LENGTH_SHORT).show();
                } else if (mUserModel != null && mRelModel != null) {
                    // Reached only once the relationship has loaded, since startGetMp reads
                    // mRelModel.
                    startGetMp();
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /*
     * ======================== 约会Adapter回调 ==============================
     */
    PostsListCallback postsListCallback = new PostsListCallback() {
        @Override
        public <T> void onItemClick(T model) {
        }

        @Override
        public <T> void onItemLongClick(T model) {
        }

        @Override
        public <T> void onItemPhotoClick(T model) {
            // The item is cast to PostModel, and a model without a user or userId is ignored. The
            // preview opens in single-image mode for every type except UPLOAD_PHOTO.
            PostModel itemModel = (PostModel) model;
            if (itemModel != null && itemModel.user != null
                    && itemModel.user.userId != null) {
                showProgressBar(R.string.loading);
                Intent intent = new Intent(mContext,
                        PreviewPageImgActivity.class);
                if (itemModel.type != EPostType.UPLOAD_PHOTO) {
                    intent.putExtra("isOne", true);
                }
                intent.putExtra("userId", itemModel.user.userId);
                intent.putExtra("fName", itemModel.fname);
                if (mUserModel != null) {
                    intent.putExtra("titleName", mUserModel.name);
                }
                startActivity(intent);
            }
        }
    };

    /*
     * ======================== 约会抢单 ==============================
     */

    DealOptionClickListener dealOptionClick = new DealOptionClickListener() {

        @Override
        public void onRightClick(View v, UserModel userModel, int position) {
        }

        @Override
        public void onLeftClick(View v, UserModel userModel, int position) {
        }

        // Acts only when the CheckButton is not already checked. It creates a deal for the
        // activity at the same position in userDetailModel.activitys, which matches the adapter
        // rows because the adapter was built from that list.
        @Override
        public void onGrabClick(View v, UserModel userModel, int position) {
            if (!((CheckButton) v).getState()) {
                DealActionHelper.createDeal(mContext,
                        userDetailModel.activitys.get(position).id,
                        new DealActionHelper.ActionSuccessCallback() {
                            public void onSuccess() {
                                Toast.makeText(mContext, "抢单成功", Toast.LENGTH_SHORT)
                                        .show();
                            }

                            public void onGotoPay(
                                    org.json.JSONArray payjsonarray) {
                            }

                            public void onPaySuccess() {

                            }
                        });
            }
        }
    };

    /**
     * Sends an invitation for the profile user to add content. The constructor's 1 maps to request
     * type 3 (voice recording) and 2 to type 2 (video verification); any other value leaves
     * params.type unset. On success the clicked view becomes INVISIBLE, keeping its layout space
     * while preventing a repeat invite.
     */
    class InviteRecordClickListener implements View.OnClickListener {
        int inviteType;

        public InviteRecordClickListener(int inviteT) {
            this.inviteType = inviteT;
        }

        public void onClick(final View v) {
            if (mUserModel != null && mUserModel.userId != null) {
                InviteMethodParams params = new InviteMethodParams();
                params.uid = mUserModel.userId.longValue();
                switch (inviteType) {
                case 1:
                    params.type = 3; // 邀请录制语音
                    break;
                case 2:
                    params.type = 2; // 邀请视频认证
                    break;
                default:
                    break;
                }
                new InviteTask(mContext, new TaskOverCallback() {
                    @Override
                    public <T> void onTaskOver(T... obj) {
                        BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                        if (errorInfo != null && errorInfo.errorCode == 0) {
                            Toast.makeText(mContext, R.string.invite_success,
                                    Toast.LENGTH_SHORT).show();
                            v.setVisibility(View.INVISIBLE);
                        }
                    }
                }).start(params);
            }
        }
    }
}
