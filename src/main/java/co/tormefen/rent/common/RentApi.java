/*
 * Sends authenticated HTTP requests to the rental service and turns each outcome into three
 * callbacks. Each verb method builds a fresh AsyncHttpClient and starts from base parameters
 * carrying developer_email. It merges in the caller's parameters, attaches caller headers and then
 * the signed common headers from setCommonHeaders, and sends to getBaseUrl followed by the given
 * path. Responses go to SuccessCallback, FailCallback and CompleteCallback, and JSON error bodies
 * also go to handleError. The common headers read the stored token and user on every call, so a
 * token must be saved in the preferences before a request can carry an Authorization header.
 */
package co.tormefen.rent.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.TokenModel;
import co.tormefen.rent.pojo.UserModel;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentApi implements Serializable {
	/**
	 * All three callbacks must be non-null, since every response path calls them without a check.
	 * Caller headers are added first and the common headers after them, on a client used for this
	 * one request only.
	 */
	public static void post(final Context mContext, String uri, Map<String, Object> params, Map<String, Object> headers, final SuccessCallback successHandler, final FailCallback failHandler, final CompleteCallback completeHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		long timestamp = DateFormatUtil.getCurrentTime();
		RequestParams postParams = RentApi.prepareBaseParams(mContext, timestamp);
		if (params != null && params.size() > 0) {
			for (String key : params.keySet()) {
				postParams.put(key, params.get(key));
			}

		}

		if (headers != null && headers.size() > 0) {
			for (String key1 : headers.keySet()) {
				client.addHeader(key1, String.valueOf(headers.get(key1)));
			}
		}

		Map<String, String> commonHeaders = setCommonHeaders(mContext);
		if (commonHeaders != null && commonHeaders.size() > 0) {
			for (String key2 : commonHeaders.keySet()) {
				client.addHeader(key2, String.valueOf(commonHeaders.get(key2)));
			}
		}

		LogUtils.SystemOut("uid = " + UserModelPreferences.getInstance(mContext).getUserModel().userId +", post uri = " + uri + "-----params=" + postParams);
		client.setSSLSocketFactory(prepareFactory());
		// The URL is the base followed directly by uri, with no separator added, so uri should not
		// begin with a slash when the base ends with one.
		client.post(mContext, RentApi.getBaseUrl() + uri, postParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtils.SystemOut("RESPONSE_STATUS = " + statusCode + "\n headers = " +  Arrays.toString(headers));
				LogUtils.SystemJson(response != null ? response.toString() : "response = null");
				// Complete fires before success on this path. A null body becomes an empty
				// JSONObject, so the success handler never receives null here.
				completeHandler.onComplete();
				JSONObject retVal = response == null ? new JSONObject() : response;
				successHandler.onSuccess(retVal);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				LogUtils.SystemOut("statuscode = " + statusCode + "test fail" + errorResponse + "\n ------ headers = " + Arrays.toString(headers));
				// A 2xx code arriving on this failure path still counts as success, with an empty
				// object. Only other codes reach failHandler and handleError, and complete fires
				// last on both branches.
				if(statusCode >= 200 && statusCode < 300)
				{
					successHandler.onSuccess(new JSONObject());
					completeHandler.onComplete();
				}else{
					failHandler.onFail(errorResponse, null);
					handleError(mContext, errorResponse);
					completeHandler.onComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.SystemOut("statusCode = " + statusCode + "++" + Arrays.toString(headers) + "++" + responseString + "++" + throwable);
				// Any code below 300 counts as success here, 0 and 1xx included, and the handler
				// gets an empty object instead of the raw text.
				if(statusCode < 300)
				{
					successHandler.onSuccess(new JSONObject());
					completeHandler.onComplete();
				}else{
					// The fail handler gets an empty object plus the raw text. handleError is not
					// called on this path, because there is no JSON body to read.
					failHandler.onFail(new JSONObject(), responseString);
					completeHandler.onComplete();
				}
			}
		});
	}

	/**
	 * Works like post but takes no caller headers, so only the common headers are sent, and
	 * parameters go into the query string.
	 */
	public static void get(final Context mContext, String uri, Map<String, Object> params, final SuccessCallback successHandler, final FailCallback failHandler, final CompleteCallback completeHandler){

		AsyncHttpClient client = new AsyncHttpClient();
		long timestamp = DateFormatUtil.getCurrentTime();
		RequestParams getParams = RentApi.prepareBaseParams(mContext, timestamp);
		if (params != null && params.size() > 0) {
			for (String key : params.keySet()) {
				// Arrays are sent as indexed keys: key[0], key[1], ...
				if (params.get(key).getClass().equals(JSONArray.class)) {
					// Only a value whose class is exactly JSONArray is expanded. Every value must
					// be non-null, because its class is read. For ids holding 5 and 7 the query
					// gets ids[0]=5 and ids[1]=7.
					JSONArray arr = (JSONArray) params.get(key);
					for (int i = 0; i < arr.length(); i++) {
						try {
							// An element that cannot be read is logged and skipped, and the
							// remaining indices are not renumbered.
							Object item = arr.get(i);
							getParams.put(key + "[" + i + "]", item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					getParams.put(key, params.get(key));
				}
			}
		}

		Map<String, String> commonHeaders = setCommonHeaders(mContext);
		if (commonHeaders != null && commonHeaders.size() > 0) {
			for (String key2 : commonHeaders.keySet()) {
				client.addHeader(key2, String.valueOf(commonHeaders.get(key2)));
			}
		}

		LogUtils.SystemOut(", get uri = " + uri + "-----params=" + getParams);

		client.setSSLSocketFactory(prepareFactory());
		client.get(mContext, RentApi.getBaseUrl() + uri, getParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtils.SystemOut("RESPONSE_STATUS = " + statusCode + "\n headers = " +  Arrays.toString(headers));
				LogUtils.SystemJson(response != null ? response.toString() : "response = null");
				completeHandler.onComplete();
				JSONObject retVal = response == null ? new JSONObject() : response;
				successHandler.onSuccess(retVal);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				LogUtils.SystemJson(errorResponse != null ? errorResponse.toString() : "errorResponse = null");
				// Mirrors post: 2xx codes count as success with an empty object, while other codes
				// reach fail, then handleError, then complete.
				if(statusCode >= 200 && statusCode < 300)
				{
					successHandler.onSuccess(new JSONObject());
					completeHandler.onComplete();
				}else{
					failHandler.onFail(errorResponse, null);
					handleError(mContext, errorResponse);
					completeHandler.onComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				LogUtils.SystemOut(statusCode + "---" + responseString);
				if(statusCode < 300)
				{
					successHandler.onSuccess(new JSONObject());
					completeHandler.onComplete();
				}else{
					failHandler.onFail(new JSONObject(), responseString);
					completeHandler.onComplete();
				}
			}
		});
	}

	/**
	 * Works like post but sends PUT. Parameters are also copied into signParams when
	 * prepareSystemParams returns one.
	 */
	public static void put(final Context mContext, String uri, Map<String, Object> params, Map<String, Object> headers, final SuccessCallback successHandler, final FailCallback failHandler, final CompleteCallback completeHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		long timestamp = DateFormatUtil.getCurrentTime();
		RequestParams getParams = RentApi.prepareBaseParams(mContext, timestamp);
		JSONObject signParams = RentApi.prepareSystemParams(mContext, "developer@mail.example", timestamp);

		if (params != null && params.size() > 0) {
			for (String key : params.keySet()) {
				getParams.put(key, params.get(key));
				if (signParams != null) {
					try {
						signParams.put(key, params.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		if (headers != null && headers.size() > 0) {
			for (String key1 : headers.keySet()) {
				client.addHeader(key1, String.valueOf(headers.get(key1)));
			}
		}

		Map<String, String> commonHeaders = setCommonHeaders(mContext);
		if (commonHeaders != null && commonHeaders.size() > 0) {
			for (String key2 : commonHeaders.keySet()) {
				client.addHeader(key2, String.valueOf(commonHeaders.get(key2)));
			}
		}

		LogUtils.SystemOut("uid = " + UserModelPreferences.getInstance(mContext).getUserModel().userId + ", put uri = " + uri + "-----params=" + getParams);
		client.setSSLSocketFactory(prepareFactory());
		client.put(mContext, RentApi.getBaseUrl() + uri, getParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtils.SystemOut("RESPONSE_STATUS = " + statusCode + " RESPONSE_BODY = " + response + "\n headers = " + Arrays.toString(headers));
				completeHandler.onComplete();
				// The response goes to the handler unchanged, without the empty-object
				// substitution that post and get apply, so it can be null.
				successHandler.onSuccess(response);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				LogUtils.SystemOut("dev  test fail" + errorResponse + "\n ------ headers = " + Arrays.toString(headers));
				if(statusCode >= 200 && statusCode < 300)
				{
					successHandler.onSuccess(new JSONObject());
					completeHandler.onComplete();
				}else{
					failHandler.onFail(errorResponse, null);
					handleError(mContext, errorResponse);
					completeHandler.onComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Every non-JSON failure lands here whatever its status: complete fires first and
				// then fail, with no 2xx-to-success mapping.
				completeHandler.onComplete();
				failHandler.onFail(new JSONObject(), responseString);
			}
		});
	}

	/**
	 * Works like put but takes no caller headers. The success and failure paths match put's.
	 */
	public static void delete(final Context mContext, String uri, Map<String, Object> params, final SuccessCallback successHandler, final FailCallback failHandler, final CompleteCallback completeHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		long timestamp = DateFormatUtil.getCurrentTime();
		RequestParams getParams = RentApi.prepareBaseParams(mContext, timestamp);
		JSONObject signParams = RentApi.prepareSystemParams(mContext, "developer@mail.example", timestamp);

		if (params != null && params.size() > 0) {
			for (String key : params.keySet()) {
				getParams.put(key, params.get(key));
				if (signParams != null) {
					try {
						signParams.put(key, params.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

		Map<String, String> commonHeaders = setCommonHeaders(mContext);
		if (commonHeaders != null && commonHeaders.size() > 0) {
			for (String key2 : commonHeaders.keySet()) {
				client.addHeader(key2, String.valueOf(commonHeaders.get(key2)));
			}
		}
		LogUtils.SystemOut("uid = " + UserModelPreferences.getInstance(mContext).getUserModel().userId + ", delete uri = " + uri + "-----params=" + getParams);
		client.setSSLSocketFactory(prepareFactory());
		client.delete(RentApi.getBaseUrl() + uri, getParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				LogUtils.SystemOut("RESPONSE_STATUS = " + statusCode + " RESPONSE_BODY = " + response + "\n headers = " + Arrays.toString(headers));
				completeHandler.onComplete();
				successHandler.onSuccess(response);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				LogUtils.SystemOut("dev test fail" + errorResponse + "\n ------ headers = " + Arrays.toString(headers));
				if(statusCode >= 200 && statusCode < 300)
				{
					successHandler.onSuccess(new JSONObject());
					completeHandler.onComplete();
				}else{
					failHandler.onFail(errorResponse, null);
					handleError(mContext, errorResponse);
					completeHandler.onComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				completeHandler.onComplete();
				failHandler.onFail(new JSONObject(), responseString);
			}
		});
	}

	/**
	 * Copies message and code from the body into an ErrorInfo and passes it to ErrorTreat. A null
	 * body or a missing field leaves that part of the ErrorInfo at its default, and treat is still
	 * called. A code that getInt cannot read as an int throws JSONException, which is logged, and
	 * the code is skipped.
	 */
	public static void handleError(Context mContext, JSONObject errorResponse) {
		BaseAPI.ErrorInfo errorInfo = new BaseAPI.ErrorInfo();
		if (errorResponse != null && errorResponse.has("message")) {
			try {
				errorInfo.errorMsg = errorResponse.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (errorResponse != null && errorResponse.has("code")) {
			try {
				errorInfo.errorCode = errorResponse.getInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ErrorTreat.getInstance().treat(errorInfo, mContext);
	}

	private static synchronized SSLSocketFactory prepareFactory() {
		// Verifies certificates and host names against the system trust store
		return SSLSocketFactory.getSocketFactory();
	}

	private static synchronized RequestParams prepareBaseParams(Context ctx, long timestamp) {
		// Every request starts from a new object holding only the fixed developer_email entry, and
		// the caller's values are added on top of it.
		RequestParams params = new RequestParams();
		params.put("developer_email", "developer@mail.example");
		return params;
	}

	public static synchronized String getBaseUrl() {
		// When the rent.api.base system property is set, it replaces the default base. It is read
		// on every call, so a change takes effect on the next request.
		return System.getProperty("rent.api.base", "https://api.service.example/");
	}

	/**
	 * Hashes the parameters with MD5 in sorted key order. Each scalar is written as key=value&,
	 * with Booleans as 1 or 0 and nested objects and arrays left out, and then _secret_= and the
	 * fixed secret are appended. For b=true and a=2 the text is a=2&b=1&_secret_= followed by the
	 * secret. Null params, or any exception, yield an empty string.
	 */
	private static synchronized String getSign(JSONObject params) {
		if (params != null) {
			Iterator iterator = params.keys();
			// The array is sized by length(), and keys() yields exactly that many names, so every
			// slot is filled before sorting.
			String[] key = new String[params.length()];
			int i1 = 0;
			while (iterator.hasNext()) {
				String _key = (String) iterator.next();
				key[i1] = _key;
				i1++;
			}
			key = sortParamsArray(key);
			try {
				StringBuffer signText = new StringBuffer();
				for (int i2 = 0; i2 < key.length; i2++) {
					Object vObj = params.get(key[i2]);
					if (vObj instanceof JSONObject || vObj instanceof JSONArray) {
						// nested values are not part of the signature
					} else if (vObj instanceof Boolean) {
						signText.append(key[i2] + "=" + ((Boolean) vObj ? 1 : 0) + "&");
					} else {
						signText.append(key[i2] + "=" + vObj + "&");
					}
				}

				signText.append("_secret_=");
				signText.append("YOUR_API_SECRET");
				return MD5Util.encode(signText.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Bubble-sorts the array in place in ascending String.compareTo order and returns the same
	 * array. A pair that contains a null is never swapped, so a null entry stays at its index.
	 */
	private static synchronized String[] sortParamsArray(String[] arrParams) {
		for (int i1 = 0; i1 < arrParams.length; ++i1) {
			for (int i2 = 0; i2 < arrParams.length - i1 - 1; ++i2) {
				String tempKey = "";
				String current = arrParams[i2];
				String next = arrParams[i2 + 1];
				if (current != null && next != null) {
					if (current.compareTo(next) > 0) {
						tempKey = current;
						arrParams[i2] = next;
						arrParams[i2 + 1] = tempKey;
					}
				}
			}
		}

		return arrParams;
	}

	/**
	 * Returns an object holding developer_email when sandBoxEmail is non-null, or an empty object
	 * when it is null. If the package lookup throws, or the put fails, the result is null, which
	 * is why callers test for null before using it.
	 */
	protected static synchronized JSONObject prepareSystemParams(Context ctx, String sandBoxEmail,long timestamp) {
		JSONObject systemParams = new JSONObject();

		try {
			PackageManager packageManager;
			packageManager = ctx.getPackageManager();
			packageManager.getPackageInfo(ctx.getPackageName(), 0);
			//测试参数
			if (sandBoxEmail != null) {
				systemParams.put("developer_email", sandBoxEmail);
			}

		} catch (Exception e) {
			e.printStackTrace();
			systemParams = null;
		}
		return systemParams;
	}

	/**
	 * Builds the common headers and a signature over them. The signed text is
	 * token&timestamp&nonce&channel&version&20&model, each part the same string sent in its
	 * header, and its MD5 becomes X-Signature. With no token, timestamp 1000, channel c and
	 * version 1.0, the text starts &1000& followed by the nonce, then &c&1.0&20& and the model.
	 */
	public static Map<String, String> setCommonHeaders(Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		Map<String, String> headers = new HashMap<String, String>();
		String authorizationValue = "";

		TokenModel tm1 = TokenPreferences.getInstance(context).getTokenModel();
		// Authorization is set only when both token_type and access_token are non-null, as
		// token_type, a space, then access_token, so Bearer and abc give Bearer abc. Otherwise the
		// header is absent and the token part of the signature is empty.
		if (tm1 != null && tm1.token_type != null && tm1.access_token != null) {
			authorizationValue += tm1.token_type + " ";
			authorizationValue += tm1.access_token;
		}
		if(tm1 != null && tm1.token_type != null && tm1.access_token != null){
			headers.put("Authorization", authorizationValue);
			stringBuilder.append(tm1.access_token);
		}else{
			stringBuilder.append("");
		}
		stringBuilder.append("&");
		ApplicationInfo appInfo1 = null;
		String appVersion = "";
		// If the package is not found, appInfo1 stays null and appVersion stays empty, so
		// X-Channel and X-Version are sent as empty strings.
		try {
			appInfo1 = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			appVersion = info.versionName;


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appChannel = "";
		if(appInfo1 != null){
			Bundle bundle1 = appInfo1.metaData;
			if(bundle1 != null){
				// A metadata value of any type is accepted and turned into text with
				// String.valueOf. A missing bundle or entry leaves the channel empty.
				Object channel = bundle1.get("UMENG_CHANNEL");
				if(channel != null){
					appChannel = String.valueOf(channel);
				}
			}
		}
		// MODEL and the release string are joined by a space, so X1 and 13 give X1 13.
		String deviceModel = android.os.Build.MODEL+" "
				+ android.os.Build.VERSION.RELEASE;

		String timestamp = "";
		timestamp += DateFormatUtil.getCurrentTime();

		headers.put("X-Channel", appChannel);
		headers.put("X-Version", appVersion);
		headers.put("X-Model", deviceModel);
		// The literal 20 sent as X-UA is also written into the signature below, so the two values
		// must change together.
		headers.put("X-UA", "20");
		headers.put("X-Timestamp", timestamp);
		UserModel um = UserModelPreferences.getInstance(context).getUserModel();
		// A null user model contributes an empty string. The user id, a second current-time read
		// and the AppTools.get32UUID value are joined and hashed into the nonce.
		String encryptString = (um == null ? "" : um.userId) + "";
		encryptString += (DateFormatUtil.getCurrentTime() + "")+ AppTools.get32UUID();
		headers.put("X-Nonce",MD5Util.getStringMD5(encryptString));

		// Signature over token, timestamp, nonce, channel, version, UA and model
		stringBuilder.append(timestamp);
		stringBuilder.append("&");
		// Hashing the same encryptString again gives the same digest as X-Nonce, so the signed
		// nonce matches the header that is sent.
		stringBuilder.append(MD5Util.getStringMD5(encryptString));
		stringBuilder.append("&");
		stringBuilder.append(appChannel);
		stringBuilder.append("&");
		stringBuilder.append(appVersion);
		stringBuilder.append("&");
		stringBuilder.append("20");
		stringBuilder.append("&");
		stringBuilder.append(deviceModel);
		headers.put("X-Signature",MD5Util.getStringMD5(stringBuilder.toString()));
		return headers;
	}

	/**
	 * Called once on every response path. It runs before the success handler in onSuccess, and its
	 * order relative to the other handlers differs between the failure paths.
	 */
	public interface CompleteCallback {
		void onComplete();
	}

	/**
	 * Receives either the JSON error body, possibly null, with responseString null, or an empty
	 * object with the raw response text.
	 */
	public interface FailCallback {
		void onFail(JSONObject errorResponse, String responseString);
	}

	/**
	 * post and get always pass a non-null object, while put and delete pass the handler's value
	 * unchanged.
	 */
	public interface SuccessCallback {
		void onSuccess(JSONObject response);
	}
}
