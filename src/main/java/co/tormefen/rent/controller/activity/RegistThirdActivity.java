/*
 * Final registration step: collects nickname, age, height, weight, income, occupation and home
 * province/city through picker dialogs, checks them, and sends them in a PUT to users/{userId}.
 * The picker dialogs get the TextViews and changeCallback. Each change reruns a completeness
 * check, which submits on its own once every field shows text. Occupation is read from
 * mUserInfoModel rather than from its TextView, while province and city are copied from their
 * TextViews into that model just before checking. After the server answers with user data, the
 * stored user is replaced and the app moves on to MainActivity and then face recognition.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.callback.UserInfoChangeCallback;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.AccountProfileUpdateMethodParams;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;
import co.tormefen.rent.pojo.enums.utils.EIncomeLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;
import co.tormefen.rent.view.customview.LocationChoiceDialogFactory;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistThirdActivity extends FragmentActivity implements Serializable {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    public final static String CLASS_NAME = "RegistThirdActivity";

    /**
     * 上一步
     */
    ImageView backImgV;
    /**
     * 以后再说
     */
    TextView submitTv;

    /**
     * input user nickname
     */
    private EditText nickNameEt;

    /**
     * 省份
     */
    private TextView provinceTv;

    /**
     * 城市
     */
    private TextView cityTv;

    Button finishBtn;

    LinearLayout mUserInfoLayout;

    /**
     * Request body for the PUT, rebuilt from scratch by preparSubmit on every attempt; after a
     * failed check it holds only the fields accepted so far.
     */
    Map<String, Object> params;

    /**
     * True unless the launching intent passes isCanBack=false; init reads it to show or hide the
     * back icon, and dispatchKeyEvent reads it to block the back key.
     */
    boolean isCanBack = true;

    private String mFileKey = null;
    private String mFileKeyOriginal = null;

    /**
     * Created empty in init and passed to the occupation dialog; preparSubmit takes occupation_id
     * from here, and getUserInfoModel writes the location into it.
     */
    private UserProfileModel mUserInfoModel = null;

    private TextView mAgeText = null;
    private TextView mTallText = null;
    private TextView mWeightText = null;
    private TextView mRevenueText = null;
    private RelativeLayout mRevenueLayout = null;
    private TextView mOccupationText = null;
    private RelativeLayout mOccupationLayout = null;

    /**
     * Created on the first tap on the location row and reused afterwards, so later taps reopen the
     * same picker.
     */
    private LocationChoiceDialogFactory mAddressSpinnerFactory = null;

    private RelativeLayout mAlwaysLocationLayout = null;

    private AccountProfileUpdateMethodParams mProfileUpdateMethodParams;

    /**
     * initIntentParams must run before init, because init decides the back button behaviour from
     * isCanBack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_third);

        mUserInfoLayout = (LinearLayout)findViewById(R.id.activity_regist_third_user_info_layout);

        initIntentParams();

        init();

        // 约会类型选择, 结果(1048)在 onActivityResult 里处理
        if (AppPreference.getInstance(this).getIsShowDateTypesDialog(UserModelPreferences.getInstance(this).getUserModel().userId)) {
            startActivityForResult(new Intent(this, AcceptDateTypeActivity.class), AcceptDateTypeActivity.REQUEST_CODE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(CLASS_NAME);
        MobclickAgent.onResume(this);
    }

    /**
     * Closes an open location picker before the activity is paused; the next tap on the location
     * row reopens it through the same factory.
     */
    @Override
    protected void onPause() {
        if (mAddressSpinnerFactory != null && mAddressSpinnerFactory.dialogFragment != null) {
            mAddressSpinnerFactory.dialogFragment.dismiss();
         }
        super.onPause();

        MobclickAgent.onPageEnd(CLASS_NAME);
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the views and sets up one click handler per field; each handler clears the field's
     * compound drawables before opening its picker with changeCallback.
     */
    private void init() {
        backImgV = (ImageView) findViewById(R.id.activity_regist_third_back_img);
        submitTv = (TextView) findViewById(R.id.activity_regist_third_jump_over_tv);

        nickNameEt = (EditText) findViewById(R.id.activity_regist_third_nickname_et);

        mAgeText = (TextView) findViewById(R.id.activity_regist_third_age_text);
        mTallText = (TextView) findViewById(R.id.activity_regist_third_height_text);
        mWeightText = (TextView) findViewById(R.id.activity_regist_third_weight_text);
        mRevenueText = (TextView) findViewById(R.id.activity_regist_third_revenue_text);
        mRevenueLayout = (RelativeLayout)findViewById(R.id.activity_regist_third_revenue_layout);
        mOccupationText = (TextView) findViewById(R.id.activity_regist_third_occupation_text);
        mOccupationLayout = (RelativeLayout) findViewById(R.id.activity_regist_third_occupation_layout);

        mAlwaysLocationLayout = (RelativeLayout) findViewById(R.id.activity_regist_third_aways_location_layout);

        provinceTv = (TextView) findViewById(R.id.activity_regist_third_province_text);
        cityTv = (TextView) findViewById(R.id.activity_regist_third_city_text);

        // The occupation row is forced visible whatever the layout declares.
        mOccupationLayout.setVisibility(View.VISIBLE);

        mOccupationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mOccupationText.setCompoundDrawables(null, null, null, null);
                AlertDialogUtil.showSelectSchoolDialog(RegistThirdActivity.this,
                        mUserInfoModel,
                        mOccupationText,
                        null,
                        changeCallback);
            }
        });

        mRevenueText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mRevenueText.setCompoundDrawables(null, null, null, null);
                AlertDialogUtil.showSelectRevenueDialog(RegistThirdActivity.this,
                        mRevenueText,
                        null,
                        null,
                        changeCallback);
            }
        });

        mAgeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAgeText.setCompoundDrawables(null, null, null, null);
                AlertDialogUtil.showSelectAgeDialog(RegistThirdActivity.this,
                        mAgeText,
                        null,
                        null,
                        changeCallback);
            }
        });

        mTallText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTallText.setCompoundDrawables(null, null, null, null);
                AlertDialogUtil.showSelectHeightDialog(RegistThirdActivity.this,
                        mTallText,
                        null,
                        null,
                        changeCallback);
            }
        });

        mWeightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mWeightText.setCompoundDrawables(null, null, null, null);
                AlertDialogUtil.showSelectWeightDialog(RegistThirdActivity.this,
                        mWeightText,
                        null,
                        null,
                        changeCallback);
            }
        });

        mAlwaysLocationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cityTv.setCompoundDrawables(null, null, null, null);
                // Built lazily because the factory needs both callbacks, and returnProvinceCity is
                // what writes the chosen values back into provinceTv and cityTv.
                if(mAddressSpinnerFactory == null){
                    mAddressSpinnerFactory = new LocationChoiceDialogFactory(RegistThirdActivity.this,
                            changeCallback,
                            returnProvinceCity);
                }

                // Seeds the picker with the current text, which is empty on the first open, so it
                // starts from the previous choice.
                mAddressSpinnerFactory.setValue(provinceTv.getText().toString(), cityTv.getText().toString());
                mAddressSpinnerFactory.open(false);

            }
        });

        // When going back is not allowed, the icon is made INVISIBLE, so it keeps its space in the
        // layout but cannot be tapped.
        if (isCanBack) {
            backImgV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            backImgV.setVisibility(View.INVISIBLE);
        }

        // The "以后再说" text does not skip anything: it runs the same full check and submit as a
        // completed form.
        submitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                submitUpdate(false);
            }

        });

        // Created last, so the location setter in getUserInfoModel always has a UserModel to write
        // into.
        mUserInfoModel = new UserProfileModel();
        mUserInfoModel.user = new UserModel();
    }

    /**
     * Copies the current province and city text into the model on every call, so the model matches
     * whatever returnProvinceCity last put on screen.
     */
    public UserProfileModel getUserInfoModel(){
        mUserInfoModel.user.location_0 = provinceTv.getText().toString();
        mUserInfoModel.user.location_1 = cityTv.getText().toString();

        return mUserInfoModel;
    }

    /**
     * 修改个人资料
     */
    private void submitUpdate(boolean modify) {
        // Nothing is sent unless every check passes; the progress dialog is non-cancelable and is
        // hidden in the complete callback.
        if (preparSubmit(modify)) {
            showProgressBar(R.string.submiting, false);
            Map<String, Object> headers = new HashMap<>();
            headers.put("X-Scope", "basic");
            // The path uses the userId of the user already stored in preferences, and the X-Scope
            // header is set to basic.
            RentApi.put(this, "users/" + UserModelPreferences.getInstance(this).getUserModel().userId, params, headers,
                    new RentApi.SuccessCallback() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LogUtils.SystemOut("update success == " + jsonObject);
                            // A response without "data", or one that fails to parse, only logs,
                            // and the user stays on this page with no message.
                            if (jsonObject.has("data")) {
                                try {
                                    UserModel userModel = UserModelParserUtil.parse(jsonObject.getJSONObject("data"));
                                    UserModelPreferences.getInstance(RegistThirdActivity.this).setUserModel(userModel);

                                    // Clears the flag that onCreate checks, so the date-type
                                    // screen is not shown again for this user.
                                    AppPreference.getInstance(RegistThirdActivity.this).setIsShowDateTypesDialog(false,
                                            userModel.userId);

                                    UserProfileModel userProfileModel = new UserProfileModel();
                                    userProfileModel.user = userModel;
                                    jumpToMain(userProfileModel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new RentApi.FailCallback() {
                        @Override
                        public void onFail(JSONObject object, String errorString) {
                            // A failure is only logged; once the complete callback hides the
                            // progress dialog the form stays as it was for another try.
                            LogUtils.SystemOut("error == " + object + "--" + errorString);
                        }
                    }, new RentApi.CompleteCallback() {
                        @Override
                        public void onComplete() {
                            hideProgressBar();
                        }
                    });
        }
    }

    /**
     * 新建用户／修改个人资料
     */
    private boolean preparSubmit(boolean modify) {
        params = new HashMap<>();

        // Refreshes the location in the model from the TextViews before it is checked.
        mUserInfoModel = getUserInfoModel();
        params.put("complete", 1);
        // nick
        if (nickNameEt.getText() != null && nickNameEt.getText().toString().trim().length() > 0) {
            params.put("nick", nickNameEt.getText().toString().trim());
            nickNameEt.setError(null);

        } else {
            nickNameEt.requestFocus();
            nickNameEt.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.nickname_input_tips)
                    + "</font>"));
            Toast.makeText(this, R.string.nickname_input_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mAgeText.getText() != null && !"".equals(mAgeText.getText().toString().trim())) {
            try {
                String ageOri = mAgeText.getText().toString().trim();
                // The text is expected to be a number, then a space, then more text. For example,
                // "25.4" followed by a space and a word gives Float 25.4, and Math.round returns
                // the int 25.
                String age = ageOri.substring(0, ageOri.indexOf(" "));
                params.put("age", Math.round(Float.valueOf(age)));
            } catch (NumberFormatException e) {
                mAgeText.requestFocus();
                mAgeText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.age_input_tips)
                        + "</font>"));

                // A value that is not a number only sets the field error, without the toast shown
                // when the field is empty.
                return false;
            }

            mAgeText.setError(null);
        } else {
            mAgeText.requestFocus();
            mAgeText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.age_input_tips) + "</font>"));
            Toast.makeText(this, R.string.age_input_tips, Toast.LENGTH_SHORT).show();

            return false;
        }

        if (mTallText.getText() != null && !"".equals(mTallText.getText().toString().trim())) {
            try {
                String heightOri = mTallText.getText().toString().trim();
                // Uses the same number-before-space parse as age; for example, "170.6" followed by
                // a space and a unit is sent as tall=171.
                params.put("tall", Math.round(Float.valueOf(heightOri.substring(0, heightOri.indexOf(" ")))));
            } catch (NumberFormatException e) {
                mTallText.requestFocus();
                mTallText.setError(Html
                        .fromHtml("<font color=#000000>" + getString(R.string.height_input_tips) + "</font>"));

                return false;
            }

            mTallText.setError(null);
        } else {
            mTallText.requestFocus();
            mTallText
                    .setError(Html.fromHtml("<font color=#000000>" + getString(R.string.height_input_tips) + "</font>"));
            Toast.makeText(this, R.string.height_input_tips, Toast.LENGTH_SHORT).show();

            return false;
        }

        if (mWeightText.getText() != null && !"".equals(mWeightText.getText().toString().trim())) {
            try {
                String weightOri = mWeightText.getText().toString().trim();
                // Uses the same parse again; for example, "62.5" followed by a space and a unit
                // rounds half up to weight=63.
                params.put("weight", Math.round(Float.valueOf(weightOri.substring(0, weightOri.indexOf(" ")))));
            } catch (NumberFormatException e) {
                mWeightText.requestFocus();
                mWeightText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.weight_input_tips)
                        + "</font>"));

                return false;
            }

            mWeightText.setError(null);
        } else {
            mWeightText.requestFocus();
            mWeightText.setError(Html
                    .fromHtml("<font color=#000000>" + getString(R.string.weight_input_tips) + "</font>"));
            Toast.makeText(this, R.string.weight_input_tips, Toast.LENGTH_SHORT).show();

            return false;
        }

        if (mRevenueText.getText() != null && !"".equals(mRevenueText.getText().toString().trim())) {
            try {
                String revenueOri = mRevenueText.getText().toString().trim();
                // The whole displayed income text is handed to EIncomeLevelUtil.stringToInt, and a
                // NumberFormatException thrown there is treated like a bad entry.
                params.put("income", EIncomeLevelUtil.stringToInt(revenueOri));
            } catch (NumberFormatException e) {
                mRevenueText.requestFocus();
                mRevenueText.setError(Html
                        .fromHtml("<font color=#000000>" + getString(R.string.income_input_tips) + "</font>"));

                return false;
            }

            mRevenueText.setError(null);
        } else {
            mRevenueText.requestFocus();
            mRevenueText
                    .setError(Html.fromHtml("<font color=#000000>" + getString(R.string.income_input_tips) + "</font>"));
            Toast.makeText(this, R.string.income_input_tips, Toast.LENGTH_SHORT).show();

            return false;
        }

        // Only the occupation_id on the model decides whether this check passes; text in
        // mOccupationText alone is not enough, although the error is shown on that view.
        if (mUserInfoModel.user != null &&
                mUserInfoModel.user.occupation_id != null) {
            params.put("occupation_id", EOccupationUtil.toInt(mUserInfoModel.user.occupation_id));

            mOccupationText.setError(null);

        } else {
            mOccupationText.requestFocus();
            mOccupationText.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.occupation_select_tips) + "</font>"));
            Toast.makeText(this, R.string.occupation_select_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Province and city must both be non-empty; a failure marks only cityTv.
        if (mUserInfoModel.user != null &&
                mUserInfoModel.user.location_0 != null && mUserInfoModel.user.location_0.length() > 0 &&
                mUserInfoModel.user.location_1 != null && mUserInfoModel.user.location_1.length() > 0) {
            params.put("location_0", mUserInfoModel.user.location_0);
            params.put("location_1", mUserInfoModel.user.location_1);

            cityTv.setError(null);
        } else {
            cityTv.requestFocus();
            cityTv.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.location_select_tips) + "</font>"));
            Toast.makeText(this, R.string.location_select_tips, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * get intent params
     */
    private void initIntentParams() {
        Intent intent = getIntent();
        if (null != intent) {
            mFileKey = intent.getStringExtra("file_key");
            mFileKeyOriginal = intent.getStringExtra("original_file_key");

            isCanBack = intent.getBooleanExtra("isCanBack", true);
        }
    }

    /**
     * 保存成功后,进入主页面
     */
    private void jumpToMain(UserProfileModel userProfileModel) {
        // Sends the freshly saved profile along with afterRegister=true to the main screen, then
        // reports RESULT_OK to whoever started this screen and closes it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关闭主页面之上的界面
        intent.putExtra("userProfileModel", userProfileModel);
        intent.putExtra("afterRegister", true);
        startActivity(intent);
        // 注册后的人脸验证, 开在主页面之上, 结束时回到主页面
        startActivity(new Intent(this, FaceRecogniseActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isCanBack) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Negative message ids are ignored, and the dialog is not shown once the activity is
     * finishing.
     */
    protected void showProgressBar(int messageId, boolean cancleable) {
        if (messageId >= 0) {
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mCancleable = cancleable;
            params.mMessageResId = messageId;

            if (!this.isFinishing())
                ProgressDialogUtil.showProgressDialog(this, params);
        }
    }

    protected void hideProgressBar() {
        ProgressDialogUtil.hideProgressDialog();
    }

    /**
     * Receives the picker's choice and writes it into provinceTv and cityTv, which
     * getUserInfoModel later copies into the model.
     */
    LocationChoiceDialogFactory.ReturnProvinceAndCity returnProvinceCity = new LocationChoiceDialogFactory.ReturnProvinceAndCity() {

        @Override
        public void returnProviceAndCity(String province, String city) {
            if (provinceTv != null) {
                provinceTv.setText(province);
            }
            if (cityTv != null) {
                cityTv.setText(city);
            }
        }
    };

    /**
     * Runs after any picker change and ignores contentID. When all eight displayed values are
     * non-empty (nickname after trimming), it submits straight away, so the last selection can
     * send the form without a tap.
     */
    UserInfoChangeCallback changeCallback = new UserInfoChangeCallback() {

        @Override
        public void onItemChange(int contentID) {
            if (nickNameEt.getText().toString().trim().length() > 0 &&
                    mAgeText.getText().toString().length() > 0 &&
                    mTallText.getText().toString().length() > 0 &&
                    mWeightText.getText().toString().length() > 0 &&
                    provinceTv.getText().toString().length() > 0 &&
                    cityTv.getText().toString().length() > 0 &&
                    mRevenueText.getText().toString().length() > 0 &&
                    mOccupationText.getText().toString().length() > 0) {
                submitUpdate(false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AcceptDateTypeActivity.REQUEST_CODE && resultCode ==
                RESULT_OK && null != data) {
            ArrayList<Integer> checkedDateTypeList = data.getIntegerArrayListExtra("intentKeyCheckedDateType");
            if (null != checkedDateTypeList && checkedDateTypeList.size() > 0 && null != mUserInfoModel &&
                    null != mUserInfoModel.user) {
                StringBuilder strDateTypes = new StringBuilder();
                // remixCount counts ids that map to no text, so the " • " separator goes before
                // every kept name except the first. For [a, x, c] where x maps to null: i=0
                // appends a; i=1 makes remixCount 1; i=2 gives 2-1=1>0, so " • c" is appended.
                int remixCount = 0;
                for (int i = 0; i < checkedDateTypeList.size(); i++) {
                    int Istr = checkedDateTypeList.get(i);
                    String dateType = EDatingTypeUtil.toString(EDatingTypeUtil.toEnum(Istr),
                            this);
                    if (null == dateType) {
                        remixCount++;
                    } else {
                        if ((i - remixCount) > 0) {
                            strDateTypes.append(" • ");
                        }
                        strDateTypes.append(dateType);
                    }
                }

                // Runs the same completeness check as a picker change, so coming back from the
                // date-type screen with the form already filled submits it.
                changeCallback.onItemChange(7);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
