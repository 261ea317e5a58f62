/*
 * Checks that GifDownloadTask fetches a file from the backend, reports the URL through its
 * callback and records in ContentsPreference where it saved the bytes. The URL is built from the
 * rent.api.base system property, so it lands on the path the backend was told to answer. The
 * callback's arguments go into a one-slot array that BackendRule.idleMainUntilSet waits on, and
 * the saved file is compared byte for byte with the served body.
 */
package co.tormefen.rent.model.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.preference.ContentsPreference;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifDownloadTaskTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aStickerIsDownloadedAndItsLocalPathRemembered() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		backend.respond("GET", "emotions/7/wink.gif", "GIF89a-wink");
		String url = System.getProperty("rent.api.base") + "emotions/7/wink.gif";
		final Object[] result = new Object[1];

		new GifDownloadTask(context, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				result[0] = obj;
			}
		}, url).start();
		// Idles the main looper until result[0] is set; the task delivers asynchronously.
		BackendRule.idleMainUntilSet(result);

		assertEquals(url, ((Object[]) result[0])[0]);
		File local = new File(ContentsPreference.getInstance(context).getNetFileLocalPath(url));
		assertArrayEquals("GIF89a-wink".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(local.toPath()));
	}
}
