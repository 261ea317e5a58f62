/*
 * Follows the album from loading to upload to choosing a cover. The grid first holds the one
 * listed photo plus an add cell. The add cell leads to a gallery pick whose bytes go to the
 * upload_url from upload/license.json, and then POST photos records the file_key. Clicking the
 * photo afterwards sends POST photos/stick.json. Each step waits for its request before the next
 * click, so the three actions must stay in this order.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My photo album, opened from "me": adding a photo from the gallery and making one the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aPickedPhotoIsUploadedAndAddedAndAPhotoMadeTheCover() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		backend.respond("GET", "photos", "{\"data\":[{\"id\":3,\"fname\":\"a.jpg\",\"status\":1}]}");
		// upload_url points back at the backend under upyun/photos through ${base}, which is where
		// the assertion below finds the image bytes.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"321\","
				+ "\"upload_url\":\"${base}upyun/photos\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "photos", "{\"data\":{\"id\":4}}");
		backend.respond("POST", "photos/stick.json", "{}");
		final PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.activity_photo_album_gridview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two items are the photo from GET photos plus the add cell. Both must also exist
				// as children, so their heights can be read.
				return grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2;
			}
		});
		// before any image has loaded, the photo and the add cell have their size
		int cell = Math.round(100 * activity.getResources().getDisplayMetrics().density);
		// Cells are 100 dp high, rounded to pixels; at density 1.5 that is 150.
		assertEquals(cell, grid.getChildAt(0).getHeight());
		assertEquals(cell, grid.getChildAt(1).getHeight());

		// Position 1 is the add cell, after the single photo, and dialog row 0 then starts the
		// gallery pick.
		grid.performItemClick(null, 1, 1);
		MyTimeLineActivityTest.chooseInDialog(0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = File.createTempFile("pick", ".jpg");
		Files.write(picture.toPath(), "jpeg-bytes".getBytes(StandardCharsets.UTF_8));
		// The picked file holds a short ASCII string, enough to find again in the upload body.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "photos") != null;
			}
		});
		assertTrue(backend.last("POST", "upyun/photos").body.contains("jpeg-bytes"));
		// The photos record names the upload by the license's file_key 321. The body doubles as
		// the failure message.
		assertTrue(backend.last("POST", "photos").body, backend.last("POST", "photos").body.contains("321"));

		// Position 0 is the existing photo, and dialog row 0 makes it the cover.
		grid.performItemClick(null, 0, 0);
		MyTimeLineActivityTest.chooseInDialog(0);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "photos/stick.json") != null;
			}
		});
		assertTrue(backend.last("POST", "photos/stick.json").body.contains("photo_id"));
	}
}
