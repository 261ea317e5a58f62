/*
 * Sends the daily login reward request as soon as the screen opens. Once the request replies, a
 * tap anywhere on the root layout closes the screen, and a success toast appears only for error
 * code 0. onResume and onPause report the page start and end to MobclickAgent under the class
 * name.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.business.RewardPointTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;

import com.umeng.analytics.MobclickAgent;

/**
 *  每日登陆奖励
 */
public class Award4LoginActivity extends ParentActivity {
	
	View parentView;
	Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initContentV();
		sendAward();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Award4LoginActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Award4LoginActivity");
		MobclickAgent.onPause(this);
	}
	private void sendAward() {
		new RewardPointTask(this, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// The tap-to-close listener is installed only after the task replies, whatever the
				// result, so the screen cannot be dismissed by tapping before then.
				initView();
				@SuppressWarnings("unchecked")
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				if(errorInfo != null && errorInfo.errorCode == 0) {
					StringBuilder sb = new StringBuilder("您成功获得每日登陆奖励积分");
					Toast.makeText(mContext, sb.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}).start();
	}
	
	private void initView() {
		parentView = findViewById(R.id.activity_award_for_login_parent_layout);
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_award_for_login;
	}
}
