/*
 * Exercises task classes end to end against a local HTTP backend held by BackendRule. Each test
 * scripts a reply with respond(), starts a task, waits for its TaskOverCallback, then checks both
 * the values handed to the callback and the request the backend recorded, read back with last().
 * All results pass through one shared slot: the callback stores its argument array, and
 * awaitResult idles the main looper until the slot is filled, then empties it. Tokens and the
 * current user live in preferences, so tests that need an Authorization header or a user id seed
 * those first.
 */
package co.tormefen.rent.model.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CaptchaRegisterAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.Banner;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.TokenModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.dto.SignInMethodParams;
import co.tormefen.rent.pojo.dto.UpdateDeliverAddressParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.stub.BackendServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tasks' requests through BaseAPI against the backend stand-in: each HTTP method, the token
 * switch, extra headers, error bodies and the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTasksTest {

	/**
	 * respond() scripts a reply for a method and path, optionally with a status; last() returns
	 * the latest matching request with its headers, query and body.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One-element slot written by the callback and read by awaitResult; an array so the anonymous
	 * callback can assign into it.
	 */
	private final Object[] result = new Object[1];

	private final TaskOverCallback callback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// obj is the varargs array itself. Its layout depends on the task: mostly obj[0] is a
			// BaseAPI.ErrorInfo and obj[1] the payload, but the upload hands back the file key in
			// obj[0].
			result[0] = obj;
		}
	};

	/**
	 * Idles the main looper until the slot is non-null, returns the callback's array and resets
	 * the slot. Without the reset, a second task in the same test would read the previous result
	 * at once.
	 */
	private Object[] awaitResult() throws InterruptedException {
		BackendRule.idleMainUntilSet(result);
		Object[] obj = (Object[]) result[0];
		result[0] = null;
		return obj;
	}

	/**
	 * Seeds a Bearer token that expires an hour from now (3,600,000 ms), so tasks that attach the
	 * stored token find an unexpired one.
	 */
	private void storeToken(String accessToken) {
		TokenModel token = new TokenModel();
		token.token_type = "Bearer";
		token.access_token = accessToken;
		token.refresh_token = "refresh";
		token.token_deadline = System.currentTimeMillis() + 3600000;
		TokenPreferences.getInstance(context).setTokenModel(token);
	}

	@Test
	public void bannersComeFromAGetAsModels() throws Exception {
		backend.respond("GET", "banners",
				"{\"data\":[{\"id\":3,\"fname\":\"spring.jpg\",\"url\":\"http://m.example/3\",\"title\":\"春季\"}]}");

		new BannerListTask(context, callback).start();
		Object[] obj = awaitResult();

		assertEquals(0, ((BaseAPI.ErrorInfo) obj[0]).errorCode);
		List<Banner> banners = (List<Banner>) obj[1];
		assertEquals(1, banners.size());
		assertEquals("spring.jpg", banners.get(0).img);
		assertEquals("春季", banners.get(0).title);
		// X-UA is one of the headers every request carries; the captcha test checks the same
		// value.
		assertEquals("20", backend.last("GET", "banners").headers.get("X-UA"));
	}

	@Test
	public void aGetSendsArrayParamsAsIndexedKeys() throws Exception {
		backend.respond("GET", "features", "{\"data\":[19],\"secure_lock\":{\"status\":1}}");
		FeatureGetMethodParams params = new FeatureGetMethodParams();
		// The test expects the query to hold type[0]=15 and type[1]=19, so the zero entry in the
		// middle gets no index of its own.
		params.keys = new int[]{FeatureGetMethodParams.SECURE_LOCK, 0, FeatureGetMethodParams.RICH_CARD};

		new GetFeatureTask(context, callback).start(params);
		Object[] obj = awaitResult();

		// secure_lock is read from the top-level secure_lock object's status, not from data.
		assertEquals(Integer.valueOf(1), ((FeatureModel) obj[1]).secure_lock);
		// Decoded first so the check holds whether or not the brackets in type[n] were
		// percent-encoded.
		String query = URLDecoder.decode(backend.last("GET", "features").query, "UTF-8");
		assertTrue(query, query.contains("type[0]=15") && query.contains("type[1]=19"));
	}

	@Test
	public void signInPostsItsParamsWithoutTheStoredTokenAndKeepsTheNewOne() throws Exception {
		// An older token is stored first, so the null Authorization check below shows that sign-in
		// leaves the stored token off its request.
		storeToken("old-token");
		backend.respond("POST", "oauth/access-tokens", "{\"data\":{\"owner_id\":42,\"access_token\":\"new-token\","
				+ "\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"refresh\"}}");
		SignInMethodParams params = new SignInMethodParams();
		params.grant_type = "password";
		// mp is sent as username, and password is sent as its MD5 digest, as the body checks below
		// show.
		params.mp = "13800000000";
		params.password = "secret";
		params.umid = "umid-1";

		new SignInTask(context, callback).start(params);
		Object[] obj = awaitResult();

		assertEquals(0, ((BaseAPI.ErrorInfo) obj[0]).errorCode);
		assertEquals("new-token", ((TokenModel) ((Map) obj[1]).get("token")).access_token);
		// The token from the reply also replaces old-token in TokenPreferences.
		assertEquals("new-token", TokenPreferences.getInstance(context).getTokenModel().access_token);
		BackendServer.Request request = backend.last("POST", "oauth/access-tokens");
		assertNull(request.headers.get("Authorization"));
		JSONObject body = new JSONObject(request.body);
		assertEquals("password", body.getString("grant_type"));
		assertEquals("13800000000", body.getString("username"));
		assertEquals(MD5Util.getStringMD5("secret"), body.getString("password"));
	}

	@Test
	public void settingUpdatePutsWithTheTokenAndTheScopeHeader() throws Exception {
		storeToken("tok");
		UserModel me = new UserModel();
		me.userId = 42;
		me.name = "旧名";
		// The stored user's id 42 supplies the path users/42, and the stored name is expected to
		// read the new nick afterwards.
		UserModelPreferences.getInstance(context).setUserModel(me);
		backend.respond("PUT", "users/42", "{\"data\":{\"id\":42,\"nick\":\"新名\"}}");
		SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
		params.nick = "新名";

		new SettingUpdateTask(context, callback).start(params);
		Object[] obj = awaitResult();

		assertEquals(0, ((BaseAPI.ErrorInfo) obj[0]).errorCode);
		BackendServer.Request request = backend.last("PUT", "users/42");
		assertEquals("Bearer tok", request.headers.get("Authorization"));
		// X-Scope is an extra header this task adds alongside the token.
		assertEquals("basic", request.headers.get("X-Scope"));
		assertEquals("新名", new JSONObject(request.body).getString("nick"));
		assertEquals("新名", UserModelPreferences.getInstance(context).getUserModel().name);
	}

	@Test
	public void anErrorBodyAndAnEmptyBodyReachErrorInfo() throws Exception {
		UpdateDeliverAddressParams params = new UpdateDeliverAddressParams();
		params.name = "张三";
		// A 422 with a JSON body: its code and message become errorCode and errorMsg.
		backend.respond("POST", "deliver-addresses", 422, "{\"message\":\"收货信息不完整\",\"code\":30021}");

		new UpdateDeliverAddressTask(context, callback).start(params);
		BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) awaitResult()[0];

		assertEquals(30021, error.errorCode);
		assertEquals("收货信息不完整", error.errorMsg);

		// An empty body must still reach the callback, as errorCode -2.
		backend.respond("POST", "deliver-addresses", "");
		new UpdateDeliverAddressTask(context, callback).start(params);
		assertEquals(-2, ((BaseAPI.ErrorInfo) awaitResult()[0]).errorCode);
	}

	@Test
	public void captchaSendsItsHeadersFieldWithTheCommonHeaders() throws Exception {
		backend.respond("GET", "captcha/register", "{}");

		// Called directly, not through a task. The recorded request is read straight after the
		// call, so registerCaptcha has already sent it when it returns.
		new CaptchaRegisterAPI(context).registerCaptcha(null, "tx&1700000000&secret");

		BackendServer.Request request = backend.last("GET", "captcha/register");
		assertEquals("YOUR_CLIENT_ID", request.headers.get("X-OAuth-Client-ID"));
		// an RSA-1024 block, Base64 on one line
		assertEquals(172, request.headers.get("X-Session-ID").length());
		assertEquals("20", request.headers.get("X-UA"));
	}

	@Test
	public void aFileIsUploadedWhereTheLicenceSaysAndItsKeyHandedOn() throws Exception {
		// The licence reply names the upload URL, extra form params and the file_key handed back
		// to the caller. ${base} must resolve to the backend's own address, since the upload is
		// recorded there under upyun/avatars.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"321\","
				+ "\"upload_url\":\"${base}upyun/avatars\",\"params\":{\"policy\":\"p0l1cy\"}}}");
		File file = File.createTempFile("avatar", ".jpg");
		// "hello-avatar" is 12 bytes, which the licence request reports as the string "12".
		Files.write(file.toPath(), "hello-avatar".getBytes(StandardCharsets.UTF_8));
		UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		params.type = EUploadFileCode.MODIFY_HEAD_PHOTO;
		params.file = file;

		new UploadFileToUpYunTask(context, callback).start(params);
		Object[] obj = awaitResult();

		assertEquals("321", obj[0]);
		JSONObject licenceAsk = new JSONObject(backend.last("POST", "upload/license.json").body);
		// 13 is the action_type MODIFY_HEAD_PHOTO is sent as.
		assertEquals(13, licenceAsk.getInt("action_type"));
		assertEquals("12", licenceAsk.getString("size"));
		String upload = backend.last("POST", "upyun/avatars").body;
		// The upload is multipart: each licence param becomes a form field next to the file part.
		assertTrue(upload, upload.contains("name=\"policy\"") && upload.contains("p0l1cy"));
		assertTrue(upload, upload.contains("name=\"file\"") && upload.contains("hello-avatar"));
	}
}
