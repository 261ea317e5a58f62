package co.tormefen.rent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.tormefen.rent.stub.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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
		dataDir = Files.createTempDirectory("backend").toFile();
		server = new BackendServer(dataDir);
		server.start();
		System.setProperty("rent.api.base", server.getBaseUrl());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("rent.api.base");
	}

	/**
	 * Answers METHOD /path with status 200 and body from now on.
	 */
	public void respond(String method, String path, String body) {
		respond(method, path, 200, body);
	}

	public void respond(String method, String path, int status, String body) {
		File file = new File(dataDir, method + "/" + path + (status == 200 ? "" : "." + status) + ".json");
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The last request for METHOD /path, or null.
	 */
	public BackendServer.Request last(String method, String path) {
		List<BackendServer.Request> all = server.getRequests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).method.equals(method) && all.get(i).path.equals(path)) {
				return all.get(i);
			}
		}
		return null;
	}

	/**
	 * Runs the main looper until a callback has put its result into slot[0] (at most 10 s), so a
	 * task's background request and its onPostExecute both finish.
	 */
	public static void idleMainUntilSet(Object[] slot) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (slot[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (slot[0] == null) {
			throw new AssertionError("no callback within 10 s");
		}
	}
}
