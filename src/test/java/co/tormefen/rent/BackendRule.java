/*
 * Starts a BackendServer on a new temp data folder before each test and publishes its base URL in
 * the rent.api.base property. After the test it stops the server and clears leftovers from static
 * state. respond and respondBytes write answer files into that folder, and last searches the
 * server's recorded requests. The static helpers drive the Robolectric main looper, sign a user in
 * and dispatch touches.
 */
package co.tormefen.rent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.common.helper.UMIDHelper;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UMIDPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.TokenModel;

import co.tormefen.rent.stub.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/**
 * Runs the backend stand-in (stubs' BackendServer) for one test on a fresh temp data folder and
 * points RentApi.getBaseUrl() at it (property rent.api.base):
 * {@code @Rule public BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

	private File dataDir;
	private BackendServer server;

	@Override
	protected void before() throws Throwable {
		// A new folder per test, so answers written by one test are never seen by another.
		dataDir = Files.createTempDirectory("backend").toFile();
		server = new BackendServer(dataDir);
		server.start();
		// Set only after start, once the server's base URL is known.
		System.setProperty("rent.api.base", server.getBaseUrl());
		// a fresh device: the identity file outlives the test that wrote it
		new File(UMIDHelper.getInstance().identyPath).delete();
	}

	@Override
	protected void after() {
		server.stop();
		// Cleared so a later test that does not use this rule gets no stale address.
		System.clearProperty("rent.api.base");
		// ProgressDialogUtil keeps its dialog in a static field; one left showing would be shown
		// again by the next test with a window that test never had.
		try {
			ProgressDialogUtil.hideProgressDialog();
		} catch (RuntimeException e) {
			// its window went with the test's activity
		}
		try {
			// Reflection clears the static field even when hiding the dialog failed; a renamed
			// field throws IllegalStateException and fails teardown.
			java.lang.reflect.Field dialog = ProgressDialogUtil.class.getDeclaredField("mProgressDialog");
			dialog.setAccessible(true);
			dialog.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers METHOD /path with status 200 and body from now on.
	 */
	public void respond(String method, String path, String body) {
		respond(method, path, 200, body);
	}

	public void respond(String method, String path, int status, String body) {
		// For example, respond("GET", "users/7", 404, body) writes GET/users/7.404.json in the
		// data folder, while status 200 writes GET/users/7.json.
		File file = new File(dataDir, method + "/" + path + (status == 200 ? "" : "." + status) + ".json");
		// Creates the method and path folders. A later call for the same method, path and status
		// overwrites the file.
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers METHOD /path with status 200 and these bytes as they are (e.g. a zip or an image).
	 */
	public void respondBytes(String method, String path, byte[] body) {
		// Unlike respond, there is no .json suffix and no status part, so the bytes are stored
		// under the bare path.
		File file = new File(dataDir, method + "/" + path);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), body);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The last request for METHOD /path, or null.
	 */
	public BackendServer.Request last(String method, String path) {
		List<BackendServer.Request> all = server.getRequests();
		// Walks from the end, so the newest matching request wins.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).method.equals(method) && all.get(i).path.equals(path)) {
				return all.get(i);
			}
		}
		return null;
	}

	/**
	 * Runs the main looper until a callback has put its result into slot[0] (at most 30 s), so a
	 * task's background request and its onPostExecute both finish.
	 */
	public static void idleMainUntilSet(Object[] slot) throws InterruptedException {
		// A wall-clock deadline; the 10 ms sleep lets background threads make progress between
		// idles.
		long end = System.currentTimeMillis() + 30000;
		while (slot[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Rechecked after the loop, so a result set in the last pass still counts.
		if (slot[0] == null) {
			throw new AssertionError("no callback within 30 s");
		}
	}

	/**
	 * Stores a token and the user parsed from userJson (the server's user object, e.g.
	 * {"id":7,"name":"小美","gender":2}) as a signed-in session, the way sign-in leaves them
	 * (preferences and the device's identity file).
	 */
	public static void signIn(Context context, String userJson) throws Exception {
		TokenModel token = new TokenModel();
		token.access_token = "test-token";
		token.token_type = "Bearer";
		// One hour from now in milliseconds; the L in 3600 * 1000L keeps the product a long.
		token.token_deadline = System.currentTimeMillis() + 3600 * 1000L;
		token.refresh_token = "test-refresh";
		TokenPreferences.getInstance(context).setTokenModel(token);
		UMIDPreference.getInstance(context).setUMID("test-umid");
		// The identity file gets the same umid and token values as the preferences.
		UMIDHelper.getInstance().writeIdentifyFile(UMIDHelper.getInstance().buildFileJson("test-umid",
				token.access_token, token.token_type, token.token_deadline, token.refresh_token));
		UserModelPreferences.getInstance(context).setUserModel(UserModelParserUtil.parse(new JSONObject(userJson)));
	}

	/**
	 * Runs the main looper (and lets background threads work) until condition holds, at most 30 s.
	 */
	public static void idleMainUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// Checked before each idle, so a condition that is already true returns at once; an
		// exception thrown by the condition fails the caller.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 30 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Touches the centre of view as a finger does: a down and an up dispatched through its window,
	 * so whatever covers the view takes the touch (performClick skips that).
	 */
	public static void touch(View view) {
		// Idles first, so queued main-thread work has run before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// For example, a view at (100, 200) in its window, 80 wide and 40 high, is touched at
		// (140, 220).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes at the same point 50 ms after the down, making a short press.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idles again, so work posted by the touch, such as click handlers, runs before this
		// method returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
