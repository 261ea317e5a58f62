/*
 * Sends one analytics event to the event-logs endpoint through RentApi: the event name plus an
 * optional target type, target id and target user id. All three callbacks are empty, so reporting
 * is fire-and-forget and the caller never learns whether it succeeded.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;

import co.tormefen.rent.common.RentApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventReportHelper {
	/**
	 * Values sent as target_type; the EVENT_ constants below go in the event field.
	 */
	public static final String TYPE_CLICK_BANNER = "Banner";
	public static final String TYPE_PLAY_USER_AUDIO = "Audio";
	public static final String TYPE_PLAY_USER_VIDEO = "Video";
	public static final String TYPE_CLICK_USER_COVER = "Photo";
	public static final String TYPE_VISIT_USER_HOME = "User";

	public static final String EVENT_VISIT_USER_HOME = "visit_user_home";
	public static final String EVENT_SWITCH_ROLE_TYPE_TAB = "switch_role_type_tab";
	public static final String EVENT_CLICK_BANNER = "click_banner";
	public static final String EVENT_PLAY_USER_AUDIO = "play_user_audio";
	public static final String EVENT_PLAY_USER_VIDEO = "play_user_video";
	public static final String EVENT_CLICK_USER_COVER = "click_user_cover";

	public static void report(Context mContext, String event, String type,
			Integer targetId, Integer userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("event", event);
		// A null argument leaves its key out instead of sending null, so the server sees only the
		// fields that were given; event is always put, even when it is null.
		if(type != null){
			params.put("target_type", type);
		}
		
		if(targetId != null){
			params.put("target_id", targetId);
		}
		
		if(userId != null){
			params.put("target_user_id", userId);
		}
		RentApi.post(mContext, "event-logs", params, null,
				new RentApi.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject jsonObject) {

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

}
