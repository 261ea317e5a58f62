/*
 * Changes one field of the signed-in user with a PUT request, saves the returned user model to
 * preferences, and reports the outcome through CompletedCallback.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoHelper {

	/**
	 * Sends PUT users/<stored userId> with the single pair key=values; it relies on a user model
	 * already being stored.
	 */
	public static void upDateUser(final Context mContext, final String key,
			Object values, final CompletedCallback completedCallback) {

		Map<String, Object> params = new HashMap<String, Object>();
		Map<String, Object> headers = new HashMap<String, Object>();
		params.put(key, values);
		headers.put("X-Scope", "basic");

		RentApi.put(
				mContext,
				"users/"
						+ UserModelPreferences.getInstance(mContext)
								.getUserModel().userId, params, headers,
				new RentApi.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						// Success is reported only when the response has "data"; otherwise
						// completedCallback is never called.
						if (jsonObject.has("data")) {
							completedCallback.onCompleted(true);
							if (key.equals("avatar_id")) {
								Toast.makeText(mContext,
										R.string.avatar_update_success,
										Toast.LENGTH_SHORT).show();

							}

							try {
								LogUtils.SystemOut("user == "
										+ jsonObject.getJSONObject("data"));
								// The stored user model is replaced by the parsed response; a
								// JSONException here comes after the callback has already reported
								// true.
								UserModel userModel = UserModelParserUtil
										.parse(jsonObject
												.getJSONObject("data"));
								UserModelPreferences.getInstance(mContext)
										.setUserModel(userModel);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new RentApi.FailCallback() {

					@Override
					public void onFail(JSONObject object, String errorString) {

						// Reports false before any message is shown; the server's "message" is
						// toasted only when present.
						completedCallback.onCompleted(false);
						if (object != null && object.has("message")) {
							try {
								Toast.makeText(mContext,
										object.getString("message"),
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new RentApi.CompleteCallback() {

					@Override
					public void onComplete() {
					}
				});

	}

	public interface CompletedCallback {

		/**
		 * Called with true or false at most once per request, on the response thread of RentApi.
		 */
		void onCompleted(boolean isUpdatedSuccess);

	}

}
