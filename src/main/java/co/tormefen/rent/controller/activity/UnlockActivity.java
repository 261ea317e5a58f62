/*
 * Shows a pattern lock before the main screen. When the user completes a pattern, its MD5 hash and
 * the stored user's id go to the pattern view's check; a match opens MainActivity and a mismatch
 * flags the pattern as wrong. Page and session analytics start in onResume and end in onPause.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.view.customview.lockpattern.PatternPDView;

import com.umeng.analytics.MobclickAgent;

public class UnlockActivity extends ParentActivity {

    Context mContext;

    PatternPDView patternPDView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();

        mContext = this;
        patternPDView = (PatternPDView) findViewById(R.id.activity_unlock_patternview);
        patternPDView.setOnCompleteListener(new PatternPDView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                // A null password from the view counts as no input, so the pattern is cleared for
                // another try.
                if(password == null) {
                    patternPDView.clearPassword();
                } else {
                    boolean isVerifySuccess = patternPDView.verifyPassword(MD5Util.getStringMD5(password),
                    		UserModelPreferences.getInstance(mContext).getUserModel().userId);
                    if(isVerifySuccess) {
                        jumpToMain();
                    } else {
                        patternPDView.markError(1000L);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UnlockActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UnlockActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_unlock;
    }


    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity back to the top, and finish
        // removes this lock screen, so back from the main screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        UserProfileModel upm = new UserProfileModel();
        // The main screen receives the stored user wrapped in a new UserProfileModel under the
        // userProfileModel extra.
        upm.user = UserModelPreferences.getInstance(mContext).getUserModel();
        intent.putExtra("userProfileModel", upm);
        startActivity(intent);
        finish();
    }

}
