/*
 * Persists the logged-in user's profile and unread counters in one private preference file and
 * rebuilds them as UserModel and CounterModel objects. setUserModel writes only the non-null
 * fields of a model, converting enum fields to ints through the E...Util helpers, and getUserModel
 * reverses that mapping with fixed defaults. updateAccountProfile fetches a profile with
 * GetAccountProfileTask, stores its user through setUserModel and then notifies the caller.
 * isYourself compares an id against the stored userId. Because counters and user fields share the
 * file, clearing through either setter erases both.
 */
package co.tormefen.rent.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import co.tormefen.rent.model.business.GetAccountProfileTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.CounterModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.enums.utils.EConstellationUtil;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;
import co.tormefen.rent.pojo.enums.utils.EPhotoLevelUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 本地存储用户基本信息对象
 */

public class UserModelPreferences implements Serializable{

	private static String SHARED_KEY = "co.tormefen.rent.usermodel";
	
	private SharedPreferences mShared;
	
	/**
	 * Kept for the Toast in isYourself and for the task started by updateAccountProfile.
	 */
	private Context mContext;
	
	private static UserModelPreferences instance;
	
	private UserModelPreferences(Context context){
		if (context != null){
			mContext = context;
			mShared = context.getSharedPreferences(SHARED_KEY, Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * A null context still produces and caches an instance; that instance has no file, so its
	 * setters return false and getUserModel returns null, and it is kept for all later calls.
	 */
	public static UserModelPreferences getInstance(Context context){
		if (instance == null){
			instance = new UserModelPreferences(context);
		}
		return instance;
	}
	
	
	/**
	 * 判断id是否是当前用户，并吐出提示
	 * @param id
	 * @param promptString 提示语，如："你不能给自己留言"
	 * return 如果是自己，则返回TRUE
	 */
	public boolean isYourself(int id, String promptString){
		boolean isYourself = false;
		// getUserModel returns null when no user with a positive id is saved, so nobody logged in
		// counts as not yourself. Comparing the int to the Integer userId unboxes it.
		UserModel userModel = getUserModel();
		if (userModel != null && id == userModel.userId){
			isYourself = true;
			if (promptString != null){
				// The Toast uses the context captured when the singleton was created.
				Toast.makeText(mContext, promptString, Toast.LENGTH_SHORT).show();
			}
		}
		return isYourself;
	}
	
	
	public boolean setCounter(CounterModel counterModel){
		boolean success = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			if (editor != null){
				// Passing null clears the whole file, which also removes every saved user field,
				// not just the three counters.
				if (counterModel == null){//清除本地user信息
					editor.clear();
					success = editor.commit();
				} else {
					editor.putInt("counter-conversation", counterModel.conversation);
					editor.putInt("counter-notice", counterModel.notice);
					editor.putInt("counter-kefu", counterModel.kefu);
					success = editor.commit();
				}
			}
		}
		return success;
	}
	
	
	public CounterModel getCounter(){
		CounterModel result =null;
		// Counters that were never saved read as 0.
		int con = mShared.getInt("counter-conversation", 0);
		int notice = mShared.getInt("counter-notice", 0);
		int kefu = mShared.getInt("counter-kefu", 0);
		result = new CounterModel();
		result.conversation = con;
		result.kefu = kefu;
		result.notice = notice;
		return result;
	}
	
	public boolean setUserModel(UserModel userModel){
		boolean success = false;
		if (mShared != null){
			Editor editor = mShared.edit();
			if (editor != null){
				// Null clears the file, removing the stored user and resetting the counters as
				// well.
				if (userModel == null){//清除本地user信息
					editor.clear();
					success = editor.commit();
				} else {
					// Each field is written only when non-null, so this merges into what is
					// already stored: a field that is null in the new model keeps its previously
					// saved value rather than being erased.
					if (userModel.userId != null){
						editor.putInt("userId", userModel.userId);
					} 
					if (userModel.created_at != null){
						// Dates are stored as epoch milliseconds and restored with new Date in
						// getUserModel.
						editor.putLong("created_at", userModel.created_at.getTime());
					}
					if (userModel.name != null){
						editor.putString("name", userModel.name);
					}
					if (userModel.gender != null){
						editor.putInt("gender", EGenderUtil.toInt(userModel.gender));
					}
					if (userModel.age != null ){
						editor.putInt("age", userModel.age);
					}
					if (userModel.tall != null){
						editor.putInt("tall", userModel.tall);
					}
					if (userModel.weight != null){
						editor.putInt("weight", userModel.weight);
					}
					if (userModel.income != null){
						editor.putInt("income", userModel.income);
					}
					if (userModel.mobile != null){
						editor.putString("mobile", userModel.mobile);
					}
					if (userModel.level != null ){
						editor.putInt("level", userModel.level);
					}
					if (userModel.coins != null){
						editor.putInt("coins", userModel.coins);
					}
					if (userModel.active_at != null){
						editor.putLong("active_at", userModel.active_at);
					}
					if (userModel.video_verify != null){
						editor.putBoolean("video_verify", userModel.video_verify);
					}
					if (userModel.vip != null){
						editor.putBoolean("vip", userModel.vip);
					}
					if (userModel.id_verify != null){
						editor.putInt("id_verify", userModel.id_verify);
					}
					if (userModel.rich != null){
						editor.putBoolean("rich", userModel.rich);
					}
					if (userModel.mobile_status != null){
						editor.putBoolean("mobile_status", userModel.mobile_status);
					}
					if (userModel.avatar_fname != null){
						editor.putString("avatar_fname", userModel.avatar_fname);
					}
					if (userModel.background_fname != null){
						editor.putString("background_fname", userModel.background_fname);
					}
					if (userModel.photo_level != null){
						editor.putInt("photo_level", EPhotoLevelUtil.toInt(userModel.photo_level));
					}
					if (userModel.photo_count != null){
						editor.putInt("photo_count", userModel.photo_count);
					}
					if (userModel.beans != null){
						editor.putInt("beans", userModel.beans);
					}
					if (userModel.lat != null){
						// Coordinates are narrowed to float for storage, so getUserModel returns
						// them with float precision of about seven significant digits, widened
						// back to double.
						editor.putFloat("lat", userModel.lat.floatValue());
					}
					if (userModel.lng != null){
						editor.putFloat("lng", userModel.lng.floatValue());
					}
					if (userModel.location_0 != null){
						editor.putString("location_0", userModel.location_0);
					}
					if (userModel.location_1 != null){
						editor.putString("location_1", userModel.location_1);
					}
					if (userModel.audio_fname != null){
						editor.putString("audio_fname", userModel.audio_fname);
					}
					if (userModel.audio_duration != null){
						editor.putInt("audio_duration", userModel.audio_duration);
					}
					if (userModel.contacts_visible != null){
						editor.putBoolean("contacts_visible", userModel.contacts_visible);
					}
					if (userModel.face_fname != null){
						editor.putString("face_fname", userModel.face_fname);
					}
					if (userModel.xz != null){ 
						editor.putInt("xz", EConstellationUtil.toInt(userModel.xz));
					}
					if (userModel.occupation_id != null){
						editor.putInt("occupation_id", EOccupationUtil.toInt(userModel.occupation_id));
					}
					// The puts above take effect together in this one commit; the return value is
					// that commit's result.
					success = editor.commit();
				}
			}
		}
		return success;
	}
	
	public UserModel getUserModel(){
		UserModel result = null;
		if (mShared == null){
			return null;
		} else {
			// -1 stands for no stored id; any id of 0 or below is treated as no saved user, and
			// null is returned.
			int userId = mShared.getInt("userId", -1);
			if (userId > 0){
				result = new UserModel();
				result.userId = userId;
				// Missing keys fall back to fixed defaults: empty strings for text, 0 for numbers
				// and enum codes, false for most flags, true for contacts_visible, -1 for
				// audio_duration and null for face_fname. A missing created_at becomes new
				// Date(0).
				result.created_at = new Date(mShared.getLong("created_at", 0));
				result.name = mShared.getString("name", "");
				result.gender = EGenderUtil.toEnum(mShared.getInt("gender", 0));
				result.age = mShared.getInt("age", 0);
				result.tall = mShared.getInt("tall", 0);
				result.weight = mShared.getInt("weight", 0);
				result.income = mShared.getInt("income", 0);
				result.mobile = mShared.getString("mobile", "");
				result.level = mShared.getInt("level", 0);
				result.xz = EConstellationUtil.toEnum(mShared.getInt("xz", 0));
				result.occupation_id = EOccupationUtil.toEnum(mShared.getInt("occupation_id", 0));
				// Coins uses -1 as a sentinel, so a never-stored value leaves result.coins as
				// constructed instead of reporting 0, while a stored 0 is copied as 0.
				int tmpMoney = mShared.getInt("coins", -1);
				if (tmpMoney >= 0){
					result.coins = tmpMoney;
				}
				result.active_at = mShared.getLong("active_at", 0);
				result.video_verify = mShared.getBoolean("video_verify", false);
				result.vip = mShared.getBoolean("vip", false);
				result.id_verify = mShared.getInt("id_verify", 0);
				result.rich = mShared.getBoolean("rich", false);
				result.mobile_status = mShared.getBoolean("mobile_status", false);
				result.avatar_fname = mShared.getString("avatar_fname", "");
				result.background_fname = mShared.getString("background_fname", "");
				result.photo_level = EPhotoLevelUtil.toEnum(mShared.getInt("photo_level", 0));
				result.photo_count = mShared.getInt("photo_count", 0);
				result.beans = mShared.getInt("beans", 0);
				result.lat=Float.valueOf(mShared.getFloat("lat", (float)0)).doubleValue();
				result.lng=Float.valueOf(mShared.getFloat("lng", (float)0)).doubleValue();
				result.location_0 = mShared.getString("location_0", "");
				result.location_1 = mShared.getString("location_1", "");
				result.audio_fname = mShared.getString("audio_fname", "");
				result.audio_duration = mShared.getInt("audio_duration", -1);
				result.contacts_visible = mShared.getBoolean("contacts_visible", true);
				result.face_fname = mShared.getString("face_fname", null);
			}

		}
		return result;
	}
	
	
	public void updateAccountProfile(final UpdateAccountCallback callback){
		new GetAccountProfileTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				// The profile is expected at index 1 of the task's results; the cast throws
				// ClassCastException if something else sits there.
				UserProfileModel userProfileModel = (UserProfileModel) obj[1];
				// When the profile or its user is null, nothing is stored and the callback is not
				// invoked.
				if (userProfileModel != null && userProfileModel.user != null){
					// Storing first means getUserModel already returns the new data when the
					// callback runs.
					setUserModel(userProfileModel.user);
					if (callback != null){
						callback.updateAccountCallback(userProfileModel);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Receives the full UserProfileModel after its user part has been saved locally.
	 */
	public interface UpdateAccountCallback{
		public void updateAccountCallback(UserProfileModel model);
	}
	
}
