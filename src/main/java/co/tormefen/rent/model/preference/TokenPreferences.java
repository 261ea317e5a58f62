/*
 * Saves and restores the four fields of a TokenModel in a private preference file that holds
 * nothing else, behind a singleton created on the first non-null context. setTokenModel writes all
 * four fields in one commit, or wipes the file when given null; getTokenModel rebuilds a fresh
 * TokenModel from whatever is stored.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import co.tormefen.rent.pojo.TokenModel;

/**
 * 对Token存储的偏好设置类
 */
public class TokenPreferences {
	
	private final String SHARED_PREFERENCE_NAME = "co.tormefen.rent.tokenmodel";
	
	private static final String ACCESS_TOKEN = "access_token";
	
	private static final String TOKEN_TYPE = "token_type";
	
	private static final String TOKEN_DEADLINE = "token_deadline";
	
	private static final String REFRESH_TOKEN = "refresh_token";
	
	private SharedPreferences mShared = null;
	
	private Context mContext = null;
	
	//单例模式
	private static TokenPreferences instance = null;
	
	private TokenPreferences(Context context){
		if (context != null){
			mContext = context;
			mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	public static TokenPreferences getInstance(Context context){
		if (instance == null){
			if (context != null){
				instance = new TokenPreferences(context);
			}
		}
		return instance;
	}
	
	public boolean setTokenModel(TokenModel tokenModel){
		boolean success = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			
			if (editor != null){
				if (tokenModel == null){//清除本地token
					// Clearing removes only token data, because this file contains only the four
					// token keys.
					editor.clear();
					success = editor.commit();
				} else {
					editor.putString(ACCESS_TOKEN, tokenModel.access_token);
					editor.putString(TOKEN_TYPE, tokenModel.token_type);
					editor.putLong(TOKEN_DEADLINE, tokenModel.token_deadline);
					editor.putString(REFRESH_TOKEN, tokenModel.refresh_token);
					success = editor.commit();
				}
			}
		}
		return success;
	}
	
	public TokenModel getTokenModel(){
		TokenModel tokenModel = null;
		if (mShared != null){
			// A model is returned whenever the file is open, even after a clear; with nothing
			// stored, access_token, token_type and refresh_token are null and token_deadline is 0,
			// so callers must inspect the fields rather than test for null.
			tokenModel = new TokenModel();
	
			tokenModel.access_token = mShared.getString(ACCESS_TOKEN, null);
			tokenModel.token_type = mShared.getString(TOKEN_TYPE, null);
			tokenModel.token_deadline = mShared.getLong(TOKEN_DEADLINE, 0);
			tokenModel.refresh_token = mShared.getString(REFRESH_TOKEN, null);
		}
		return tokenModel;
	}
	
}
