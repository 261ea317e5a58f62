/*
 * Signs a user in off the main thread, stores the returned token, device id and user locally, and
 * hands the sign-in map to a callback on the main thread. doInBackground calls SignInAPI.
 * updateLocalInfo then saves the id and token and writes the identify file, and updateLocalUser
 * fetches and saves the profile. onPostExecute lets ErrorTreat handle recognised error codes
 * before the callback sees the error and the data.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.helper.UMIDHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.AccountProfileAPI;
import co.tormefen.rent.model.http.api.SignInAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UMIDPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.TokenModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.SignInMethodParams;

import java.io.Serializable;
import java.util.Map;

/**
 * 功能:客户登录操作的后台任务任务类
 */
public class SignInTask extends AsyncTask<SignInMethodParams, Void, Map> implements Serializable{
	
	Context	       context;
	SignInAPI      api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public SignInTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new SignInAPI(this.context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected Map doInBackground(SignInMethodParams... params) {
		Map data = this.api.signIn(params[0]);
		try {
			// A null map from signIn throws here and is caught, so null is returned. A missing
			// token also ends with null data.
			TokenModel model = (TokenModel)data.get("token");
			if (null != model) {
				// This runs before the user lookup, so the token is already stored when the
				// profile is requested.
				this.updateLocalInfo(model, params[0].umid);
				data.put("user", this.updateLocalUser((Integer) data.get("user_id")));
			} else
				data = null;
		} catch (Exception e) {}
		// Any exception is swallowed. If the identify file can't be written, the id and token stay
		// saved, the user lookup is skipped, and the map is returned as signIn gave it.
		return data;
	}
	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(Map data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		// Only a non-zero code counts as an error, and ErrorTreat handles only the codes isTreat
		// accepts, before the callback runs.
		if (null != errorInfo && 0 != errorInfo.errorCode) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
				ErrorTreat.getInstance().treat(errorInfo, this.context);
		}
		// The callback has no null check and runs whether or not sign-in worked.
		this.callback.onTaskOver(errorInfo, data);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(SignInMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}

	/**
	 * Saves the device id and token, then writes them together as JSON to the identify file. A
	 * failed write throws, and doInBackground swallows it.
	 */
	private void updateLocalInfo(TokenModel model, String UMID) throws Exception {
		UMIDPreference.getInstance(this.context).setUMID(UMID);
		TokenPreferences.getInstance(this.context).setTokenModel(model);
		String str = UMIDHelper.getInstance().buildFileJson(UMID, model.access_token,
				model.token_type, model.token_deadline, model.refresh_token);
		boolean ret = UMIDHelper.getInstance().writeIdentifyFile(str);
		if (!ret)
			throw new Exception("设备文件写入错误");
	}

	/**
	 * The sign-in answer holds only the user's id: the id is saved in place of the old user, then
	 * the whole user is loaded, saved and handed on under "user" (null when it can't be loaded).
	 */
	private UserModel updateLocalUser(Integer userId) {
		UserModel user = new UserModel();
		user.userId = userId;
		// The stored user is cleared and replaced by a stub holding only the id, so a failed
		// profile load leaves that stub stored.
		UserModelPreferences.getInstance(this.context).setUserModel(null);
		UserModelPreferences.getInstance(this.context).setUserModel(user);
		UserProfileModel profile = new AccountProfileAPI(this.context).get();
		if (null == profile || null == profile.user)
			return null;
		UserModelPreferences.getInstance(this.context).setUserModel(profile.user);
		return profile.user;
	}

}
