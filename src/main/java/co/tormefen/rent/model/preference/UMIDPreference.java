/*
 * Keeps a single string under the key "umid" in its own private preference file, through a
 * singleton that is created only once a non-null context is supplied. setUMID commits
 * synchronously and reports the result; getUMID returns null when nothing is stored or the file is
 * not open.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * umid是设备登陆的唯一标志
 */
public class UMIDPreference {

	
	private static String SHARED_KEY = "co.tormefen.rent.umid";
	
	private SharedPreferences mShared;
	
	private Context mContext;
	
	private static UMIDPreference instance;
	
	
	private UMIDPreference(Context context){
		if (context != null){
			mContext = context;
			mShared = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
		}
	}
	
	public static UMIDPreference getInstance(Context context){
		if (instance == null){
			if (context != null){
				instance = new UMIDPreference(context);
			}
		}
		return instance;
	}
	
	public boolean setUMID(String umid){
		boolean result = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			if (editor != null){
				editor.putString("umid", umid);
				result = editor.commit();
			}
		}
		return result;
	}
	
	public String getUMID(){
		String umid = null;
		if (mShared != null){
			umid = mShared.getString("umid", null);
		}
		return umid;
	}
}
