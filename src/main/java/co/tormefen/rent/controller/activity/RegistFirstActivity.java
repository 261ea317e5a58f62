/*
 * Landing screen with two tappable layouts, one for registering and one for logging in. Each opens
 * its activity for a result. When either returns RESULT_OK, this screen also finishes with
 * RESULT_OK. onCreate also starts a silent Umeng update check that may run on any network, and
 * onResume and onPause report page views to Umeng analytics.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import co.tormefen.rent.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class RegistFirstActivity extends FragmentActivity {

    /**
     * Request code for the registration flow; the login flow uses the literal 1425.
     */
    public static final int REQUESTCODE_FROM_SECOND_ACTIVITY = 101;
    
    Context mContext ;
    
    RelativeLayout mGotoRegisterLy ;
    
    RelativeLayout mGotoLoginLy ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_first);
        
        mContext = this ;
        
        mGotoRegisterLy = (RelativeLayout) findViewById(R.id.activity_regist_first_regist_layout);
        mGotoLoginLy = (RelativeLayout) findViewById(R.id.activity_regist_first_login_layout);
        init();
        UmengUpdateAgent.setUpdateOnlyWifi(false); // 目前我们默认在Wi-Fi接入情况下才进行自动提醒。如需要在其他网络环境下进行更新自动提醒，则请添加该行代码
        // Runs on every onCreate, after the update policy above has been set.
        UmengUpdateAgent.silentUpdate(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RegistFirstActivity");  //统计页面
        MobclickAgent.onResume(this);
        // Clears the selected state set on click, so neither layout stays highlighted after
        // returning here.
        mGotoRegisterLy.setSelected(false);
        mGotoLoginLy.setSelected(false);
            
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistFirstActivity"); 
        MobclickAgent.onPause(this);
    }
    
    private void init() {
        
        
        mGotoRegisterLy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Marked selected before leaving, so it shows highlighted during the transition.
                mGotoRegisterLy.setSelected(true);
                jumpToNext();
            }
        });
        
        
        mGotoLoginLy.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mGotoLoginLy.setSelected(true);
                jumpToLogin();
            }
        });
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; a cancelled or failed child leaves this screen open.
        if (RESULT_OK == resultCode ) {
            switch (requestCode) {
            case REQUESTCODE_FROM_SECOND_ACTIVITY:
                setResult(RESULT_OK);
                finish();
                break;
            // Same code that jumpToLogin uses for LoginActivity.
            case 1425:
                setResult(RESULT_OK);
                finish();
                break;
            }
            
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private void jumpToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1425);
    }
    
    private void jumpToNext() {
        Intent intent = new Intent(this, RegistSecondOriginalActivity.class);
        startActivityForResult(intent, REQUESTCODE_FROM_SECOND_ACTIVITY);
        
    }
}
