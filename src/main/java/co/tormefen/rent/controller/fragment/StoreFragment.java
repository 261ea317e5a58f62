/*
 * Shows a store screen with fixed coin packages and prices, buttons that open other purchase and
 * profile screens, and a banner that cycles through tips. onCreateView reads the back-arrow flag,
 * loads the cached user, binds the views, fills the texts by gender, wires the clicks, and then
 * starts the tip cycle. Tapping a coin package posts a coin order through RentApi. When the reply
 * holds "data", the payment-choice screen opens with a JSON array that holds the order id and
 * type. The tip cycle is a loop: a Handler post starts a fade, and the fade's end shows the next
 * tip and posts again, until onDestroy clears the Handler.
 */
package co.tormefen.rent.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.controller.activity.ChangeNickNameActivity;
import co.tormefen.rent.controller.activity.ChangePhoneActivity;
import co.tormefen.rent.controller.activity.PayTypeChoiceActivity;
import co.tormefen.rent.controller.activity.RichBundleActivity;
import co.tormefen.rent.controller.activity.RichCardActivity;
import co.tormefen.rent.controller.activity.SecureCardActivity;
import co.tormefen.rent.controller.activity.StealthCardActivity;
import co.tormefen.rent.controller.activity.UploadVideoAuthActivity;
import co.tormefen.rent.controller.activity.VIPAuthActivity;
import co.tormefen.rent.model.preference.ConfigPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.enums.EGender;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends Fragment implements Serializable {
	// 初始化对象
    Context mContext = null;
    View mView = null;
    
    
    /**
     * Set from the "titleHasLeftBack" argument; when true, the left title image becomes a down
     * arrow that finishes the host activity, otherwise it is hidden but keeps its space
     * (INVISIBLE).
     */
    boolean haveBackV = false;
    
    ScrollView scrollView;
    ImageView backImgV;
    
    // 	动画
	Animation changeMsgAnim;
	// 	文字对象
	TextView tipsTv;
	TextView changePhoneGoldTv; 
	// messageControl
	Handler timeHandler;
	/**
	 * Index into ConfigPreference.DEFAULT_STORE_TIP of the tip now shown; onAnimationEnd advances
	 * it and wraps it to 0.
	 */
	int favourableIndex = 0;
	
	/**
	 * Posted by timeHandler every 3000 ms; it only starts the fade, and the text swap and the next
	 * post happen when the fade ends. The null check covers a post that runs before initAnim has
	 * built the animation.
	 */
	Runnable timeRunable = new Runnable() {
	@Override
		public void run() {
			if(changeMsgAnim != null)
				tipsTv.startAnimation(changeMsgAnim);
		}
	};
    
    TextView identityAuthLabelTv;
    
    private RelativeLayout      mGold0LinearLayout		= null;
    private RelativeLayout 			mGold1LinearLayout       = null;
    private RelativeLayout 			mGold2LinearLayout         = null;
    private RelativeLayout 			mGold3LinearLayout      = null;
    private View			mVIPButton              = null;
    private View			mAuthButton			= null;
    private View			mVideoButton			= null;
    
    private View           mChangeNameBtn                 = null;
    private View           mChangePhoneBtn                = null;
    
    private View			mStealthCardBtn			= null;
    private View			mSecureCardBtn			= null;
    private View			mRichCardBtn			= null;
    private View			mRichBundleBtn			= null;
    private UserProfileModel mUserProfileModel       = null;
    /**
     * The steps run in an order the helpers depend on: mView and tipsTv must be set before
     * setViewContent (which does nothing while mView is null) and before initAnim, and initAnim
     * runs before setFavourableMsg so the fade exists when the first post fires. getArguments()
     * must be non-null, so the fragment has to be created with an arguments Bundle.
     */
    public View onCreateView(LayoutInflater inflater, 
    		ViewGroup container, Bundle savedInstanceState)
    {
    	haveBackV = getArguments().getBoolean("titleHasLeftBack", false);
    	
    	getUserProfile();
    	View v = inflater.inflate(R.layout.fragment_store,null);
    	mContext = getActivity();
    	mView = v;

    	scrollView = (ScrollView) v.findViewById(R.id.fragment_store_scrollView);
        mGold0LinearLayout = (RelativeLayout) v.findViewById(R.id.store_activity_gold_0_linearLayout);
        mGold1LinearLayout = (RelativeLayout) v.findViewById(R.id.store_activity_gold_1_linearLayout);
        mGold2LinearLayout = (RelativeLayout) v.findViewById(R.id.store_activity_gold_2_linearLayout);
        mGold3LinearLayout = (RelativeLayout) v.findViewById(R.id.store_activity_gold_3_linearLayout);
        mVIPButton = v.findViewById(R.id.store_activity_vip_linearLayout);
        mAuthButton = v.findViewById(R.id.store_activity_vip_auth_linearLayout);
        mVideoButton = v.findViewById(R.id.store_activity_video_auth_linearLayout);
        
        mChangeNameBtn = v.findViewById(R.id.store_activity_change_nickname_layout);
        mChangePhoneBtn = v.findViewById(R.id.store_activity_change_phone_layout);
        mStealthCardBtn = v.findViewById(R.id.store_activity_stealth_card_layout);
        mSecureCardBtn = v.findViewById(R.id.store_activity_secure_card_layout);
        mRichCardBtn = v.findViewById(R.id.store_activity_rich_card_layout);
        mRichBundleBtn = v.findViewById(R.id.store_activity_rich_bundle_layout);
        
        identityAuthLabelTv = (TextView) v.findViewById(R.id.activity_store_identity_auth_label);	
        changePhoneGoldTv = (TextView) v.findViewById(R.id.activity_store_change_phone_gold);
        
        tipsTv = (TextView)mView.findViewById(R.id.store_activity_msg_text);
        
        ((TextView)v.findViewById(R.id.module_activity_title_textView)).setText(R.string.store);
        
        // 	左边按钮的显示和隐藏
    	v.findViewById(R.id.module_activity_title_button_left).setVisibility(View.GONE);
        
        backImgV = (ImageView)v.findViewById(R.id.module_activity_title_image_left);
    	if(haveBackV == true) {
    		backImgV.setImageResource(R.drawable.arrow_down);
    		backImgV.setVisibility(View.VISIBLE);
    		backImgV.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    				getActivity().finish();
    			}
    		});
    	}
    	else
    		backImgV.setVisibility(View.INVISIBLE);
    	
        // Fills the texts before the clicks are wired, so that the gender-dependent labels are
        // already in place when the screen appears.
        setViewContent();
        initClick();
        
        initAnim();
        setFavourableMsg();
    	return v;
    }

    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StoreFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the cached user so that later clicks (the VIP extra) see current data; the texts
		// are not redrawn here, and refreshForUserChange does both steps.
		MobclickAgent.onPageStart("StoreFragment");
		
		getUserProfile();
	}
	
	@Override
	public void onDestroy() {
		
		// Removing every pending post of timeHandler breaks the tip loop, so no more fades start
		// after the fragment is gone.
		if(timeHandler != null)
			timeHandler.removeCallbacksAndMessages(null);
		if(changeMsgAnim != null)
			changeMsgAnim.cancel();
		
		super.onDestroy();
	}
	
	/**
	 * Builds a fresh UserProfileModel each time and fills only its user from UserModelPreferences,
	 * so every other field keeps its default.
	 */
	private void getUserProfile()
	{
		mUserProfileModel = new UserProfileModel();
		mUserProfileModel.user = UserModelPreferences.getInstance(mContext).getUserModel();		
	}

	private void setViewContent()
    {
    	if(mView != null)
    	{
            TextView storeGold0Tv			= (TextView) mView.findViewById(R.id.activity_store_gold_0);
            TextView storeGold1Tv			= (TextView) mView.findViewById(R.id.activity_store_gold_1);
            TextView storeGold2Tv         	= (TextView) mView.findViewById(R.id.activity_store_gold_2);
            TextView storeGold3Tv         	= (TextView) mView.findViewById(R.id.activity_store_gold_3);
            TextView storeMoney0Tv			= (TextView) mView.findViewById(R.id.activity_store_money_0);
            TextView storeMoney1Tv			= (TextView) mView.findViewById(R.id.activity_store_money_1);
            TextView storeMoney2Tv        	= (TextView) mView.findViewById(R.id.activity_store_money_2);
            TextView storeMoney3Tv         	= (TextView) mView.findViewById(R.id.activity_store_money_3);
            TextView vipGoldTv 				= (TextView) mView.findViewById(R.id.activity_store_vip_gold);
            TextView identityGoldTv	 		= (TextView) mView.findViewById(R.id.activity_store_identity_gold);
            TextView videoGoldTv         	= (TextView) mView.findViewById(R.id.activity_store_video_gold);
            
        	String goldStr = getString(R.string.gold);
        	String yuanStr = getString(R.string.yuan);
    		// The four packages show fixed amounts and prices: 300 gold for 28 yuan, 800 for 68,
    		// 2000 for 168 and 5000 for 368. Only the feature id goes with an order, so these
    		// texts are display only.
    		storeGold0Tv.setText("300" + goldStr);
    		storeGold1Tv.setText("800" + goldStr);
    		storeGold2Tv.setText("2000" + goldStr);
    		storeGold3Tv.setText("5000" + goldStr);
    		storeMoney0Tv.setText("28" + yuanStr);
    		storeMoney1Tv.setText("68" + yuanStr);
    		storeMoney2Tv.setText("168" + yuanStr);
    		storeMoney3Tv.setText("368" + yuanStr);
    		vipGoldTv.setText("598" + goldStr);
    		
    		// Both genders show identity, video and phone change as free and differ only in the
    		// identity label (id_auth for male, profession_auth for female). If there is no user,
    		// or the gender is neither value, the layout's own texts stay.
    		if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.MALE)
        	{
    			identityAuthLabelTv.setText(R.string.id_auth);
    			identityGoldTv.setText(R.string.free);
        		videoGoldTv.setText(R.string.free);
        		changePhoneGoldTv.setText(R.string.free);
        	}
    		else if(mUserProfileModel != null && mUserProfileModel.user != null && mUserProfileModel.user.gender == EGender.FEMALE)
    		{
    			identityAuthLabelTv.setText(R.string.profession_auth);
    			identityGoldTv.setText(R.string.free);
        		videoGoldTv.setText(R.string.free);
        		changePhoneGoldTv.setText(R.string.free);
    		}
    	}
    }
	
    private void initClick()
    {
    	// Each of the four package rows sends its own feature id, coins_l1 to coins_l4 in order,
    	// to gotoBuyGoldenCoins.
    	mGold0LinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                gotoBuyGoldenCoins("co.tormefen.rent.coins_l1");
            }
        });
    	// gold 1
    	mGold1LinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
               gotoBuyGoldenCoins("co.tormefen.rent.coins_l2");
            }
        });
    	// gold 2
    	mGold2LinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	gotoBuyGoldenCoins("co.tormefen.rent.coins_l3");
            }
        });
    	// gold 3
    	mGold3LinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	gotoBuyGoldenCoins("co.tormefen.rent.coins_l4");
            }
        });
        mVIPButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent(mContext, VIPAuthActivity.class);
                // Passes the profile loaded by the last getUserProfile call, which is the one from
                // onResume once the fragment is showing.
                intent.putExtra("userProfileModel", mUserProfileModel);
                mContext.startActivity(intent);
            }
        });
        mAuthButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	if(mUserProfileModel != null && mUserProfileModel.user != null)
                {
	            }
            }
        });
        mVideoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                Intent intent = new Intent(mContext, UploadVideoAuthActivity.class);
                mContext.startActivity(intent);
            }
        });
        mChangeNameBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(mContext, ChangeNickNameActivity.class);
            	mContext.startActivity(intent);
            }
        });
        mChangePhoneBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(mContext, ChangePhoneActivity.class);
            	mContext.startActivity(intent);
            }
        });
        mStealthCardBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(mContext, StealthCardActivity.class);
            	mContext.startActivity(intent);
            }
        });
        mSecureCardBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(mContext, SecureCardActivity.class);
            	mContext.startActivity(intent);
            }
        });
        mRichCardBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(mContext, RichCardActivity.class);
            	mContext.startActivity(intent);
            }
        });
        mRichBundleBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	Intent intent = new Intent(mContext, RichBundleActivity.class);
            	mContext.startActivity(intent);
            }
        });
    }
    
    /**
     * Posts a "feature_id" of coins to the "coin-orders" endpoint. Only the success path does
     * anything, because the fail and complete callbacks are empty.
     */
    private void gotoBuyGoldenCoins(String coins) 
    {
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("feature_id", coins);
		RentApi.post(mContext, "coin-orders", params, null, new RentApi.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// A response without "data", or one that comes after the user left the store,
				// opens nothing.
				if (jsonObject.has("data") && isAdded()) {
                    Intent intent = new Intent(getActivity(), PayTypeChoiceActivity.class);
                    
                    JSONObject orderObject = new JSONObject();
                    try {
						// Builds the payment payload as a one-element array, e.g. an order id of
						// 42 gives [{"id":42,"type":"CoinOrder"}]. If "data" has no integer "id",
						// the exception is printed and the payment screen still opens, without the
						// "payOrder" extra.
						orderObject.put("id", jsonObject.getJSONObject("data").getInt("id"));
						orderObject.put("type", "CoinOrder");
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(orderObject);
	                    intent.putExtra("payOrder", jsonArray.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    

                    // Uses the fragment's own startActivity, which needs the fragment to be
                    // attached; the isAdded() check above makes sure of that.
                    StoreFragment.this.startActivity(intent);
                    
			}				
		}
		}, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject object, String errorString) {
			}
		}, new RentApi.CompleteCallback() {

			@Override
			public void onComplete() {
			}

		});
	}
    
    /**
     * Public entry point for the host to call after the user changes: it reloads the cached user
     * and redraws the texts, which onResume alone does not do.
     */
    public void refreshForUserChange()
    {
    	getUserProfile();
		setViewContent();
    }
	
	private void setFavourableMsg() 
	{
		LinearLayout tipsLayout = (LinearLayout) mView.findViewById(R.id.store_activity_msg_linearLayout);;	
		if("".equals(ConfigPreference.DEFAULT_STORE_TIP))
			tipsLayout.setVisibility(View.GONE);
		else
		{
			tipsLayout.setVisibility(View.VISIBLE);
			// Sets the first tip only when favourableIndex is inside the array. The 3000 ms post
			// below is made either way.
			if(ConfigPreference.DEFAULT_STORE_TIP.length > favourableIndex)
				tipsTv.setText(Html.fromHtml(ConfigPreference.DEFAULT_STORE_TIP[favourableIndex]));
			
			if(timeHandler == null)
				timeHandler = new Handler();
			// The first fade begins 3 s after setup, so each tip stays for 3 s plus the fade's
			// length.
			timeHandler.postDelayed(timeRunable, 3000);
		}
	}
	
	 private void initAnim() 
	 {		
			tipsTv.getWidth();
			tipsTv.getHeight();
			changeMsgAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);
			changeMsgAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Advances the index and wraps it at the end; with three tips the index goes
					// 0, 1, 2, 0. The new text is set when the fade ends, and the next fade is
					// posted 3 s later.
					if(ConfigPreference.DEFAULT_STORE_TIP.length > favourableIndex + 1)
						favourableIndex ++;
					else
						favourableIndex = 0;
					tipsTv.setText(Html.fromHtml(ConfigPreference.DEFAULT_STORE_TIP[favourableIndex]));
					if(timeHandler != null)
						timeHandler.postDelayed(timeRunable, 3000);
				}
			});
	}
}
