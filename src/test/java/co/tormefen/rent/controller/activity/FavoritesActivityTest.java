/*
 * Walks the wish list. The gift store's favourites icon must open FavoritesActivity. The activity
 * loads the two stubbed products for the signed-in user. Deleting the first row removes it at once
 * and then posts a cancel. Tapping the remaining row opens its product detail.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wish list, opened from the gift store's "my favourites": listed, one removed, another opened.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void listRemoveAndOpen() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":8,\"name\":\"小美\",\"gender\":2}");
		// Two products, 501 and 502, in this order; the later checks depend on that order.
		backend.respond("POST", "secoo/products/fancy/list.json",
				"{\"products\":[{\"id\":501,\"title\":\"丝巾\",\"price\":\"1999\"},{\"id\":502,\"title\":\"手袋\",\"price\":\"8999\"}]}");
		backend.respond("POST", "secoo/products/fancy.json", "{}");
		// The store is opened with option type 1.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SecooGiftActivity.class).putExtra("intentKeyOptionType", 1);
		Activity store = Robolectric.buildActivity(SecooGiftActivity.class, start).setup().get();
		store.findViewById(R.id.module_secoogift_fragment_myfavorite_img).performClick();
		Intent open = shadowOf(store).getNextStartedActivity();
		assertEquals(FavoritesActivity.class.getName(), open.getComponent().getClassName());

		// The recorded intent is used to build the favourites screen by hand.
		Activity favorites = Robolectric.buildActivity(FavoritesActivity.class, open).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) favorites.findViewById(R.id.activity_favorites_girdview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		// The list request names the signed-in user's id, 8.
		assertTrue(backend.last("POST", "secoo/products/fancy/list.json").body.contains("\"uid\":8"));

		// getView builds a fresh row for position 0; clicking its price-or-delete view drops the
		// item from the adapter at once, before any request has been answered.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.module_favorites_list_item_price_or_delete_tv).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		// The cancel request goes out after the row is gone, so the test polls for it.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "secoo/products/fancy.json") != null;
			}
		});
		String body = backend.last("POST", "secoo/products/fancy.json").body;
		// The cancel names product 501 and sets is_cancel to 1.
		assertTrue(body, body.contains("\"product_id\":501") && body.contains("\"is_cancel\":1"));

		// After the removal, position 0 holds the second product, so the detail screen must get
		// 502.
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(SecooProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(502, detail.getIntExtra("intentKeySecooProductId", -1));
	}
}
