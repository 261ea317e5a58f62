/*
 * Updates one setting of the stored user with a PUT to users/<userId> and saves the user the
 * server returns. update picks the X-Scope header from the coordinates, and prepareAPIParams picks
 * which field goes into the body by a fixed priority. doParse then copies the reply's "data" into
 * UserModelPreferences. Both the URL and the saved model go through UserModelPreferences, so a
 * user model must already be stored before update is called.
 */
package co.tormefen.rent.model.http.api;

import android.content.Context;

import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.enums.utils.EDatingTargetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingUpdateAPI extends BaseAPI {

	public SettingUpdateAPI(final Context context) {
		super(context);
	}

	public void update(final SettingUpdateSingleMethodParams methodParams) {
		// Both coordinates must be strictly positive for the "geo" scope. For example, lat 31.2
		// with lng 121.5 gives "geo", while lat -33.9 or a zero value gives "basic".
		if (methodParams.lat > 0 && methodParams.lng > 0) {
			Map<String, String> reqHeaders = new HashMap<>();
			reqHeaders.put("X-Scope", "geo");
			parseResponse(requestPost(methodParams, true, "PUT", reqHeaders));
		} else {
			Map<String, String> reqHeaders = new HashMap<>();
			reqHeaders.put("X-Scope", "basic");
			parseResponse(requestPost(methodParams, true, "PUT", reqHeaders));
		}
	}

	@Override
	protected String getAPIUrl() {
		// The user id is read on every call, so with userId 42 the path is "users/42".
		UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
		return "users/" + userModel.userId;
	}

	@Override
	protected <T> JSONObject prepareAPIParams(final JSONObject jsonObject, final T t) {
		if (jsonObject == null || t == null) return jsonObject;
		SettingUpdateSingleMethodParams methodParams = (SettingUpdateSingleMethodParams) t;
		try {

			// Only the first non-null of age, tall, weight, date_target, nt_about_me and nt_nearby
			// is sent; with age and weight both set, only age goes out. date_target is sent as its
			// int form from EDatingTargetUtil under the generic key/value pair.
			if (methodParams.age != null) {
				jsonObject.put("age", methodParams.age);
			} else if (methodParams.tall != null) {
				jsonObject.put("tall", methodParams.tall);
			} else if (methodParams.weight != null) {
				jsonObject.put("weight", methodParams.weight);
			} else if (methodParams.date_target != null) {
				jsonObject.put("key", "date_target");
				jsonObject.put("value", EDatingTargetUtil.toInt(methodParams.date_target));
			} else if (methodParams.nt_about_me != null) {
				jsonObject.put("key", "nt_about_me");
				jsonObject.put("value", methodParams.nt_about_me);
			} else if (methodParams.nt_nearby != null) {
				jsonObject.put("key", "nt_nearby");
				jsonObject.put("value", methodParams.nt_nearby);
			} else {
				// nt_wechat is checked on its own, but any branch below that also writes "key" and
				// "value" replaces it, since put overwrites an existing name. With nt_wechat and
				// receive_sms both set, receive_sms is what gets sent.
				if (methodParams.nt_wechat != null) {
					jsonObject.put("key", "nt_wechat");
					jsonObject.put("value", methodParams.nt_wechat);
				}
				if (methodParams.receive_sms != null) {
					jsonObject.put("key", "receive_sms");
					jsonObject.put("value", methodParams.receive_sms);
				} else if (methodParams.getmp != null) {
					jsonObject.put("key", "getmp");
					jsonObject.put("value", methodParams.getmp);
				} else if (methodParams.photo_level != null) {
					jsonObject.put("key", "photo_level");
					jsonObject.put("value", methodParams.photo_level);
				} else if (methodParams.fk_fname != null) {
					jsonObject.put("key", "fk_fname");
					jsonObject.put("value", methodParams.fk_fname);
				} else if (methodParams.fk_bg_fname != null) {
					jsonObject.put("key", "fk_bg_fname");
					jsonObject.put("value", methodParams.fk_bg_fname);
				} else if (methodParams.lat > 0 && methodParams.lng > 0) {
					jsonObject.put("lat", methodParams.lat);
					jsonObject.put("lng", methodParams.lng);
				} else if (methodParams.location_0 != null && methodParams.location_1 != null) {
					jsonObject.put("location_0", methodParams.location_0);
					jsonObject.put("location_1", methodParams.location_1);
				} else if (methodParams.social_qzone != null) {
					// Each social map is copied entry by entry into a nested object that becomes
					// the value. An empty map still sends its key with an empty object.
					JSONObject jobQZone = new JSONObject();
					for (Map.Entry<String, String> entry : methodParams.social_qzone.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						jobQZone.put(key, value);
					}
					jsonObject.put("key", "social_qzone");
					jsonObject.put("value", jobQZone);
				} else if (methodParams.social_sina_weibo != null) {
					JSONObject jobSinaWeibo = new JSONObject();
					for (Map.Entry<String, String> entry : methodParams.social_sina_weibo.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						jobSinaWeibo.put(key, value);
					}
					jsonObject.put("key", "social_sina_weibo");
					jsonObject.put("value", jobSinaWeibo);
				} else if (methodParams.social_tencent_weibo != null) {
					JSONObject jobTencentWeibo = new JSONObject();
					for (Map.Entry<String, String> entry : methodParams.social_tencent_weibo.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						jobTencentWeibo.put(key, value);
					}
					jsonObject.put("key", "social_tencent_weibo");
					jsonObject.put("value", jobTencentWeibo);
				} else if (methodParams.social_renren != null) {
					JSONObject jobRenRen = new JSONObject();
					for (Map.Entry<String, String> entry : methodParams.social_renren.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						jobRenRen.put(key, value);
					}
					jsonObject.put("key", "social_tencent_weibo");
					jsonObject.put("value", jobRenRen);
				} else {
					// social_wechat is wrapped through the JSONObject map constructor, and its
					// key/value pair is replaced if visible or contacts_visible is also set. The
					// mp, nick and income branches write their own names, so those sit beside it.
					if (methodParams.social_wechat != null) {
						JSONObject jobWeChat = new JSONObject(methodParams.social_wechat);
						jsonObject.put("key", "social_wechat");
						jsonObject.put("value", jobWeChat);
					}
					// verify_code and areacode are looked at only when mp is set, and areacode is
					// sent under "area_code".
					if (methodParams.mp != null) {
						jsonObject.put("mobile", methodParams.mp);
						if (methodParams.verify_code != null) {
							jsonObject.put("verify_code", methodParams.verify_code);
						}
						if (methodParams.areacode != null) {
							jsonObject.put("area_code", methodParams.areacode);
						}
					} else if (methodParams.nick != null) {
						jsonObject.put("nick", methodParams.nick);
					} else if (methodParams.visible != null) {
						jsonObject.put("key", "visible");
						jsonObject.put("value", methodParams.visible);
					} else if (methodParams.contacts_visible != null) {
						jsonObject.put("key", "contacts_visible");
						jsonObject.put("value", methodParams.contacts_visible);
					} else if (methodParams.income != null) {
						jsonObject.put("income", methodParams.income);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected <T> T doParse(final JSONObject response) {
		// Only JSONException is caught here. When "data" is absent or null the stored user is left
		// as is, and the method always returns null.
		if (response.has("data") && !response.isNull("data")) {
			try {
				UserModel userModel = UserModelParserUtil.parse(response.getJSONObject("data"));
				if (userModel != null) {
					UserModelPreferences.getInstance(mContext).setUserModel(userModel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
