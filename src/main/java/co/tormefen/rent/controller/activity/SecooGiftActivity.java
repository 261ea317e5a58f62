/*
 * Hosts a SecooGiftFragment in the activity_secoo_gift_root container and hands it the option type
 * from the launching intent. The intent extra "intentKeyOptionType" is read with
 * OPTION_TYPE_PUBLISH_CHOICE (0) as the default. It is copied into the fragment's arguments along
 * with titleHasLeftBack set to true. The public constants give callers option type values, a
 * request code and extra key names.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.fragment.SecooGiftFragment;

import com.umeng.analytics.MobclickAgent;

//我的优享

public class SecooGiftActivity extends ParentActivity {

	//看自己
	public static final int OPTION_TYPE_SELF_LOOK = 1;
	//充值付款
	public static final int OPTION_TYPE_PAY = 2;
	//编辑选择
	public static final int OPTION_TYPE_EDIT_CHOICE = 3;
	//发布选择
	public static final int OPTION_TYPE_PUBLISH_CHOICE = 0;
	
	public static final int ACTIVITY_REQUEST_CODE = 1124;
	
	public static final String PRODUCT_ID = "productModelId";
	public static final String PRODUCT_NAME = "productModelName";
	public static final String PRODUCT_RMB = "productModelRMB";
	public static final String PRODUCT_PRICE = "productPrice";
	
	SecooGiftFragment giftFragment; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initContentV();
		
		int optionType = getIntent().getIntExtra("intentKeyOptionType", OPTION_TYPE_PUBLISH_CHOICE);
		
		// The fragment is added only on a fresh start; after recreation the fragment manager
		// restores the earlier one, and adding another would stack a second copy.
		if(null == savedInstanceState) {
			
			Bundle bundle = new Bundle();
			bundle.putInt("intentKeyOptionType", optionType);
			bundle.putBoolean("titleHasLeftBack", true);
			
			giftFragment = new SecooGiftFragment();
			giftFragment.setArguments(bundle);
			
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// commitAllowingStateLoss does not throw if the activity state has already been saved.
			fragmentTransaction.add(R.id.activity_secoo_gift_root, giftFragment).commitAllowingStateLoss();
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
	}
	
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_secoo_gift;
	}
	
}
