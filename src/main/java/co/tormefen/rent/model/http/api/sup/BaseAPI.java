/*
 * Provides the shared request and response path for every endpoint class. A subclass supplies its
 * path through getAPIUrl, turns its params object into JSON in prepareAPIParams and builds its
 * result in doParse; its public method calls requestGet or requestPost, which block until the
 * response arrives, then hands the body to parseResponse. readBody runs on every body and replaces
 * errorInfo, so errorInfo always describes the latest response of this instance, including
 * subclass fields such as a stored id read while the URL is built.
 */
package co.tormefen.rent.model.http.api.sup;

import android.content.Context;

import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.LogUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronous base of every *API: called from a task's doInBackground, it sends one request to
 * RentApi.getBaseUrl() + getAPIUrl() with RentApi's common headers and returns the response body.
 * parseResponse turns that body into errorInfo and, on success, into doParse's result.
 */
public abstract class BaseAPI {

	/**
	 * Passed to every client call as the request context and to RentApi when building the common
	 * headers.
	 */
	protected Context mContext;

	/**
	 * Set after every request: errorCode 0 on success, -2 for an empty body, else the server's code.
	 */
	public ErrorInfo errorInfo;

	/**
	 * Raw map, because subclasses assign both Map<String,Object> and Map<String,String>; its entries
	 * are added to the request headers.
	 */
	protected Map headers;

	public BaseAPI(Context context) {
		mContext = context;
	}

	/**
	 * Called while each request is built, so it may depend on fields a subclass sets just before
	 * sending.
	 */
	protected abstract String getAPIUrl();

	/**
	 * Receives a fresh empty JSONObject; returning null means no query parameters for GET and an
	 * empty body for the other methods.
	 */
	protected abstract <T> JSONObject prepareAPIParams(JSONObject json, T params);

	/**
	 * Called only from parseResponse with a JSON object that readBody accepted, never with null.
	 */
	protected abstract <T> T doParse(JSONObject json);

	/**
	 * GET with the params in the query (arrays as key[i]); the values of the response headers named
	 * in returnHeaderNames are written into returnHeaderValues at the same index.
	 */
	protected <P> String requestGet(P params, final List<String> returnHeaderNames, final String[] returnHeaderValues) {
		// GET always passes sendToken true, so Authorization is always kept here.
		SyncHttpClient client = prepareClient(true, null);
		RequestParams query = new RequestParams();
		JSONObject json = prepareAPIParams(new JSONObject(), params);
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.opt(key);
				if (value instanceof JSONArray) {
					JSONArray arr = (JSONArray) value;
					for (int i = 0; i < arr.length(); i++) {
						// e.g. {"ids":[3,5]} becomes ids[0]=3 and ids[1]=5; every other value is
						// sent as its string form, so 1 becomes "1".
						query.put(key + "[" + i + "]", String.valueOf(arr.opt(i)));
					}
				} else {
					query.put(key, String.valueOf(value));
				}
			}
		}
		BodyHandler handler = new BodyHandler(returnHeaderNames, returnHeaderValues);
		// SyncHttpClient runs the request on the calling thread, so handler.body is set once get
		// returns.
		client.get(mContext, getFullUrl(), query, handler);
		// Sets errorInfo at once; parseResponse reads the same body again and reaches the same
		// result.
		readBody(handler.body);
		return handler.body;
	}

	/**
	 * POST, PUT or DELETE (httpMethod) with the params as a JSON body; Authorization is sent only
	 * when sendToken is true.
	 */
	protected <P> String requestPost(P params, boolean sendToken, String httpMethod, Map<String, String> extraHeaders) {
		SyncHttpClient client = prepareClient(sendToken, extraHeaders);
		JSONObject json = prepareAPIParams(new JSONObject(), params);
		// A null JSON still sends the JSON content type, with an empty string body.
		StringEntity entity = new StringEntity(json == null ? "" : json.toString(), "UTF-8");
		String contentType = "application/json";
		BodyHandler handler = new BodyHandler(null, null);
		if ("PUT".equals(httpMethod)) {
			client.put(mContext, getFullUrl(), entity, contentType, handler);
		} else if ("DELETE".equals(httpMethod)) {
			client.delete(mContext, getFullUrl(), entity, contentType, handler);
		} else {
			// Any other method value, including null, is sent as POST.
			client.post(mContext, getFullUrl(), entity, contentType, handler);
		}
		readBody(handler.body);
		return handler.body;
	}

	protected <T> T parseResponse(String body) {
		JSONObject json = readBody(body);
		// A null, blank or non-JSON body, or an error object, gives null without calling doParse.
		return json == null ? null : (T) doParse(json);
	}

	/**
	 * Sets errorInfo from the body and returns the body's JSON when it is not an error.
	 */
	private JSONObject readBody(String body) {
		errorInfo = new ErrorInfo();
		// e.g. a body of only spaces counts as empty and gets errorCode -2, like a missing body.
		if (body == null || body.trim().length() == 0) {
			errorInfo.errorCode = -2;
			return null;
		}
		try {
			JSONObject json = new JSONObject(body);
			// Both keys are needed to mark an error: {"code":401,"message":"..."} sets errorCode
			// 401, while a body with only "message" is passed on as data.
			if (json.has("message") && json.has("code")) {
				errorInfo.errorCode = json.optInt("code");
				errorInfo.errorMsg = json.optString("message");
				// fund_num reads as 0 when absent, and grantTypeArray stays null when there is no
				// grant_types array.
				errorInfo.fundNum = json.optDouble("fund_num", 0);
				JSONArray grantTypes = json.optJSONArray("grant_types");
				if (grantTypes != null) {
					errorInfo.grantTypeArray = new String[grantTypes.length()];
					for (int i = 0; i < grantTypes.length(); i++) {
						errorInfo.grantTypeArray[i] = grantTypes.optString(i);
					}
				}
				return null;
			}
			return json;
		} catch (JSONException e) {
			LogUtils.SystemOut("not a JSON body: " + body);
			errorInfo.errorCode = -2;
			return null;
		}
	}

	private String getFullUrl() {
		String url = getAPIUrl();
		// Exactly one leading slash is dropped, so "/photos" and "photos" both give the base URL
		// followed by "photos".
		return RentApi.getBaseUrl() + (url.startsWith("/") ? url.substring(1) : url);
	}

	private SyncHttpClient prepareClient(boolean sendToken, Map<String, String> extraHeaders) {
		SyncHttpClient client = new SyncHttpClient();
		Map<String, String> common = RentApi.setCommonHeaders(mContext);
		// Only requestPost can pass false, so this is the one place the token is left out.
		if (!sendToken) {
			common.remove("Authorization");
		}
		// Headers are added in this order: the common ones, then the instance's headers field,
		// then extraHeaders.
		for (Map.Entry<String, String> entry : common.entrySet()) {
			client.addHeader(entry.getKey(), entry.getValue());
		}
		if (headers != null) {
			for (Object key : headers.keySet()) {
				client.addHeader(String.valueOf(key), String.valueOf(headers.get(key)));
			}
		}
		if (extraHeaders != null) {
			for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
				client.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return client;
	}

	/**
	 * Keeps the body of any status and copies the asked-for response headers.
	 */
	private static class BodyHandler extends TextHttpResponseHandler {
		String body;
		List<String> names;
		String[] values;

		BodyHandler(List<String> names, String[] values) {
			this.names = names;
			this.values = values;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// Success and failure both keep the body, so readBody can read the server's code and
			// message from an error response too.
			keep(headers, responseString);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			LogUtils.SystemOut("status " + statusCode + ": " + throwable);
			keep(headers, responseString);
		}

		private void keep(Header[] headers, String responseString) {
			body = responseString;
			if (names == null || values == null || headers == null) {
				return;
			}
			// Matching ignores case and stops at the shorter of names and values; when several
			// response headers share a name, the last one seen is kept.
			for (int i = 0; i < names.size() && i < values.length; i++) {
				for (Header header : headers) {
					if (header.getName().equalsIgnoreCase(names.get(i))) {
						values[i] = header.getValue();
					}
				}
			}
		}
	}

	/**
	 * errorCode starts at 0, the value readBody leaves for a successful body.
	 */
	public static class ErrorInfo implements Serializable {
		public int errorCode;
		public String errorMsg;
		public String[] grantTypeArray;
		public double fundNum;
	}
}
