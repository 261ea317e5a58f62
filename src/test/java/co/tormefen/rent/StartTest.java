/*
 * Walks the app's screens breadth-first from IndexActivity against a local BackendServer that
 * replays the stubs/data/start directory, and records each screen's visible text and a PNG under
 * target/start/. Each queued Intent is built into an activity with Robolectric and given time to
 * run its background work through run. show then records it, and every Intent that screen started
 * with a component is queued. The server's base URL reaches the app through the rent.api.base
 * system property, which is set before the first screen starts and cleared in the finally block
 * along with stopping the server. The walk ends after MAX_SCREENS screens or when the queue
 * empties, and passes only if more than one screen was reached.
 */
package co.tormefen.rent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.tormefen.rent.controller.activity.IndexActivity;
import co.tormefen.rent.stub.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README "## Start"): runs the app from its launcher, IndexActivity, against the backend
 * stand-in serving stubs/data/start, follows each screen it opens, prints the screen's visible text
 * and saves a PNG of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Caps the walk so screens that keep starting each other cannot loop forever; Intents still
	 * queued when the cap is hit are dropped.
	 */
	private static final int MAX_SCREENS = 6;

	@Test
	public void start() throws Exception {
		// The server is started and its URL published before any activity is built, so requests
		// from the very first screen already reach it.
		BackendServer server = new BackendServer(new File("stubs/data/start"));
		server.start();
		System.setProperty("rent.api.base", server.getBaseUrl());
		// Fine location is granted before any screen starts, so the walk runs with that permission
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		File out = new File("target/start");
		out.mkdirs();
		List<String> screens = new ArrayList<String>();
		try {
			// A FIFO queue: removeFirst with add gives breadth-first order, so screens are
			// numbered in the order they were first reached.
			LinkedList<Intent> next = new LinkedList<Intent>();
			next.add(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
			while (!next.isEmpty() && screens.size() < MAX_SCREENS) {
				Intent intent = next.removeFirst();
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				// setup drives create, start and resume; a screen may already be finishing when it
				// returns, for example one that forwards and closes itself.
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				String name = type.getSimpleName();
				// A screen that finished during setup gets no extra idle time, but it is still
				// counted and captured below.
				if (!activity.isFinishing()) {
					run(activity);
				}
				// The add comes before the file name is built, so numbering starts at 1, giving
				// 1-IndexActivity.png for the launcher.
				screens.add(name);
				show(activity, new File(out, screens.size() + "-" + name + ".png"));
				Intent started;
				// Drains every Intent this screen started; implicit ones without a component are
				// skipped because they cannot be turned into a class.
				while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
					if (started.getComponent() != null) {
						next.add(started);
					}
				}
			}
			// Main binds the push token two seconds after its start: let that land before the stand-in stops
			for (int i = 0; i < 200 && !requested(server, "push-clients"); i++) {
				// Up to 200 rounds of idle plus a 20 ms sleep, about 4 s in all, stopping early
				// once a push-clients request has been logged.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} finally {
			// Runs even if a screen throws, so the server is stopped and the property does not
			// leak into later tests.
			server.stop();
			System.clearProperty("rent.api.base");
		}
		System.out.println("Start: " + screens);
		// Passing needs at least one screen reached beyond the launcher.
		assertTrue(screens.size() > 1);
	}

	/**
	 * Scans every logged request and matches the path exactly, with no check on the method.
	 */
	private static boolean requested(BackendServer server, String path) {
		for (BackendServer.Request request : server.getRequests()) {
			if (request.path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	/** Lets the screen's background work and its answers run (3 s, less when it finishes). */
	private static void run(Activity activity) throws InterruptedException {
		// 150 rounds: each sleep gives background threads time to answer, and each idle runs
		// whatever they posted to the main thread.
		for (int i = 0; i < 150 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs anything posted during the final sleep or by the screen finishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the screen's visible text and saves it as a PNG. */
	private static void show(Activity activity, File png) throws Exception {
		// The decor view spans the whole window, so both the text list and the PNG include the
		// window frame, not just the content view.
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : "")
				+ ": " + texts);
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
		// real pixels, and a size of 0 would be rejected by createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The quality of 100 has no effect for PNG, which is lossless.
		FileOutputStream stream = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("   " + png.getPath());
	}

	/**
	 * Depth-first walk that collects trimmed, non-blank text in layout order; isShown also checks
	 * ancestors, so returning at a hidden view skips its whole subtree.
	 */
	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		// Buttons extend TextView, so their labels are collected as well.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
