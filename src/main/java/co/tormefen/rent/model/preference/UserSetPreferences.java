/*
 * Stores settings in a private preference file: content used for sharing, plus per-user pattern
 * lock strings, secure deadlines and discount codes whose keys append the user id or mobile number
 * to a fixed prefix. The singleton is built from the application context, so holding it does not
 * keep an Activity alive. logoff wipes the whole file, including entries for every user.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import co.tormefen.rent.pojo.ShareDataModel;

public class UserSetPreferences {
	private final String SHARED_PREFERENCE_NAME="co.tormefen.rent.sharepreferences";
	private SharedPreferences mShared=null;
	private Context mContext=null;
	
	private static final String SHARE_CONTENT="share_content";
	private static final String SHARE_PIC_URL="share_pic_url";
	private static final String SHARE_SRC_URL="share_src_url";
	private static final String PATTERN_LOCK="patternlock";
	private static final String SECURE_DEADLINE="secureDeadline";
	private static final String DISCOUNT_CODE = "discount_code";
	
	private UserSetPreferences(Context context){
		if (context == null){
			// If this branch is reached the instance has no file, so setters return false and
			// getters return null.
			Log.e("Cardboo Project", "UserPreferences(), context shouldn't be null!");
		}else{
			mContext=context;
			mShared=mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	private static UserSetPreferences mInstance=null;
	public static UserSetPreferences getInstance(Context context){
		if (mInstance==null){
			if (context!=null){
				mInstance=new UserSetPreferences(context.getApplicationContext());
			}
		}
		return mInstance;
	}
	
	/**
	 * 用户注销时，清除本地配置
	 */
	public void logoff(){
		if (mShared!=null){
			Editor editor=mShared.edit();
			if (editor!=null){
				// Clearing removes the share data and the pattern locks, deadlines and discount
				// codes of all users, not only the current one.
				editor.clear();
				editor.commit();
			}
		}
	}
	
	public boolean setShareDataModel(ShareDataModel data){
		boolean success=false;
		if (mShared!=null){
			Editor editor=mShared.edit();
			if (editor!=null){
				// data must not be null; its three fields are stored in one commit and read back
				// together by getShareData.
				editor.putString(SHARE_CONTENT, data.content);
				editor.putString(SHARE_PIC_URL, data.pic_url);
				editor.putString(SHARE_SRC_URL, data.src_url);
				success=editor.commit();
			}
		}
		return success;
	}
	
	public ShareDataModel getShareData(){
		ShareDataModel result=null;
		if (mShared!=null){
			// A model is returned whenever the file is open, with null fields for anything never
			// saved.
			result=new ShareDataModel();
			result.content=mShared.getString(SHARE_CONTENT, null);
			
			result.pic_url=mShared.getString(SHARE_PIC_URL, null);
			result.src_url=mShared.getString(SHARE_SRC_URL, null);
		}
		return result;
	}
	
	public boolean setPatternPWD(String pwdStr,Integer userId){
		boolean success=false;
		if (mShared!=null){
			Editor editor=mShared.edit();
			if (editor!=null){
				// For userId 42 the key is "patternlock42"; a null userId is concatenated as
				// "patternlocknull", so all null ids share one slot.
				editor.putString(PATTERN_LOCK+userId, pwdStr);
				success=editor.commit();
			}
		}
		return success;
	}
	
	public String getPatternPWD(Integer userId){
		String result=null;
		if (mShared!=null){
			result=mShared.getString(PATTERN_LOCK+userId, null);
		}
		return result;
	}
	
	public boolean setSecureDeadline(String deadline,Integer userId){
		boolean success=false;
		if (mShared!=null){
			Editor editor=mShared.edit();
			if (editor!=null){
				// Same keying as the pattern lock, e.g. "secureDeadline42"; the deadline is kept
				// as the caller's string and is not parsed here.
				editor.putString(SECURE_DEADLINE+userId, deadline);
				success=editor.commit();
			}
		}
		return success;
	}
	
	public String getSecureDeadline(Integer userId){
		String result=null;
		if (mShared!=null){
			result=mShared.getString(SECURE_DEADLINE+userId, null);
		}
		return result;
	}
	
	public void setUserDiscountCode(String mobile, String discountCode) {
		if (mShared != null) {
			Editor editor = mShared.edit();
			if (editor != null) {
				// Keyed by mobile number appended to "discount_code", so each number keeps its own
				// code on this device until logoff clears the file.
				editor.putString(DISCOUNT_CODE + mobile, discountCode);
				editor.commit();
			}
		}
	}

	public String getUserDiscountCode(String mobile) {
		String result = null;
		if (mShared != null) {
			result = mShared.getString(DISCOUNT_CODE + mobile, null);
		}
		return result;
	}
}
