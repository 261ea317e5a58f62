/*
 * Caches a mapping from an image's MD5 value to an identity string in a private preference file,
 * through a lazily created singleton. setImgId writes the entry, or removes it when the identity
 * is null; getImgInfoByImgMD5 reads it back and returns null when nothing is cached or the file
 * was never opened.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.Serializable;

public class ImgIDPreference implements Serializable{

	private final String PREFERENCE_NAME = "co.tormefen.image.identity.shared";
	
	private SharedPreferences shared = null;
	
	
	private static ImgIDPreference instance = null;
	
	/**
	 * An MD5 of "abc" is kept under the key "upload_abc".
	 */
	private static final String KEY_PREFIX = "upload_";
	
	private ImgIDPreference(Context context){
		if (context != null){
			shared = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Returns null until it has been called once with a non-null context.
	 */
	public static ImgIDPreference getInstantce(Context context){
		if (instance == null){
			if (context != null){
				instance = new ImgIDPreference(context);
			}
		}
		return instance;
	}
	
	
	public boolean setImgId(String imgMD5, String imgKey){
		boolean success = false;
		if (shared != null){
			Editor editor = shared.edit();
			if (editor != null){
				if (imgKey == null){
					editor.remove(KEY_PREFIX + imgMD5);
				} else {
					editor.putString(KEY_PREFIX + imgMD5, imgKey);
				}
				success = editor.commit();
			}
		}
		return success;
	}
	
	/**
	 * 通过图片MD5值获取缓存在本地的图片Identity
	 * @param imgMD5
	 * @return
	 */
	public String getImgInfoByImgMD5(String imgMD5){
		String result = null;
		if (shared != null){
			result = shared.getString(KEY_PREFIX + imgMD5, null);
		}
		return result;
	}
	
}
