/*
 * Persists emoji data in its own private SharedPreferences file: an existence flag, a count, and
 * one string per index under keys "emoji_" plus the index. A single instance is created on the
 * first call to getInstance with a non-null context and is reused afterwards, ignoring later
 * contexts. Every setter commits synchronously and returns the commit result, or false when no
 * preference file was opened; getters fall back to false, 0 or null in that case.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import co.tormefen.rent.common.tools.AppTools;

/**
 * 考虑到emoji乱码问题
 * 将emoji作为json格式的字符串存在sharepreferencee文件中，客户端获取时再解码为unicode即可
 */

public class EmojiPreference{

	private final String SHARED_PREFERENCE_NAME = "co.tormefen.rent.app.emojipreference";
	
	public static final String EMOJI_JSON = "emoji_encode";
	
	private static final String EMOJI_STATUS = "emoji_status";
	
	private static final String EMOJI_COUNT = "emoji_count";
	
	private SharedPreferences mShared = null;
	
	private Context mContext = null;
	
	private static EmojiPreference instance = null;

	private EmojiPreference(Context context) {
		
		if (context != null){
			mContext = context;
			mShared = mContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * 单例模式
	 * @param context
	 * @return
	 */
	public static EmojiPreference getInstance(Context context){
		// With a null context and no earlier instance, null is returned, so callers must check the
		// result.
		if (instance == null){
			if (context != null){
				instance = new EmojiPreference(context);
			}
		}
		return instance;
	}
	
	
	public boolean setIsExistEmoji(boolean isExist){
		boolean success = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			if (editor != null){
				editor.putBoolean(EMOJI_STATUS, isExist);
				success = editor.commit();
			}
		}
		return success;
	}
	
	
	public boolean getIsExistEmoji(){
		boolean result = false;
		if (mShared != null){
			result = mShared.getBoolean(EMOJI_STATUS, false);
		}
		return result;
	}
	
	public boolean setEmoji(int index, String emojiStr){
		boolean success = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			if (editor != null){
				// Index 3, for example, is stored under "emoji_3"; storing the same index again
				// replaces the previous string.
				editor.putString("emoji_" + index, emojiStr);
				success = editor.commit();
			}
		}
		return success;
	}
	
	public String getEmoji(int index){
		String result = null;
		if (mShared != null){
			result = mShared.getString("emoji_" + index, null);
			// The stored text, or null if the index was never set, is passed through
			// AppTools.unicodeEsc2Unicode before being returned.
			return AppTools.unicodeEsc2Unicode(result);
		}
		return result;
	}
	
	
	public boolean setEmojiCount(int count){
		boolean success = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			if (editor != null){
				editor.putInt(EMOJI_COUNT, count);
				success = editor.commit();
			}
		}
		return success;
	}
	
	public int getEmojiCount(){
		int result = 0;
		if (mShared != null){
			return mShared.getInt(EMOJI_COUNT, 0);
		}
		return result;
	}
	
	
}
