/*
 * Exercises the gift store screen against canned store replies. The one test walks four paths in
 * turn: the hot list, the brand tab, the category tab and a keyword search. Each path except the
 * hot list opens SecooProductListActivity from the intent the store started. openList checks that
 * the list's products request carries that path's filter and that tapping a product opens id 501.
 * waitForRows polls until an adapter has rows, since every grid fills only after its reply
 * arrives. clickRow taps row 0 and returns the next started intent.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The luxury gift store from the discovery tab (SecooGift hosting SecooGiftFragment): the hot
 * list, a brand, a category and a keyword search, each opening SecooProductList with its filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SecooGiftActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * One product, id 501, serves both the hot list and every filtered list, so each path must end
	 * on the same detail id.
	 */
	static final String PRODUCTS = "{\"products\":[{\"id\":501,\"title\":\"丝巾\",\"price\":\"1999\",\"fancy_count\":2}]}";

	@Before
	public void serve() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":8,\"name\":\"小美\",\"gender\":2}");
		backend.respond("POST", "secoo/hot-products.json", PRODUCTS);
		// Brand id 5 must reach the products request as the string "5".
		backend.respond("POST", "secoo/brands.json", "{\"brands\":[{\"id\":5,\"name\":\"爱马仕\",\"hot\":1}]}");
		// The category tree has one parent, 1, with one child, 11. The right-hand grid shows the
		// child, so 11 is the id the filter must send.
		backend.respond("POST", "secoo/categories.json",
				"{\"categories\":[{\"id\":\"1\",\"name\":\"配饰\",\"children\":[{\"id\":\"11\",\"name\":\"丝巾\"}]}]}");
		backend.respond("POST", "secoo/products.json", PRODUCTS);
	}

	private static void waitForRows(final AdapterView<?> view) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until data arrives, and a count of zero is treated the same
				// way.
				return view.getAdapter() != null && view.getAdapter().getCount() > 0;
			}
		});
	}

	private static Intent clickRow(Activity activity, int viewId) throws Exception {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(viewId);
		waitForRows(view);
		// No row view is passed; only position 0 matters for the click.
		view.performItemClick(null, 0, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the product list as the store does and gives the products request's body. */
	private String openList(Intent intent) throws Exception {
		Activity list = Robolectric.buildActivity(SecooProductListActivity.class, intent).setup().get();
		assertEquals(SecooProductListActivity.class.getName(), intent.getComponent().getClassName());
		waitForRows((AdapterView<?>) list.findViewById(R.id.activity_secoo_product_list_gridview));
		// The list's first cell must open the detail for product 501.
		Intent detail = clickRow(list, R.id.activity_secoo_product_list_gridview);
		assertEquals(501, detail.getIntExtra("intentKeySecooProductId", 0));
		// The latest products request is the one this list just made, because calls are
		// sequential.
		return backend.last("POST", "secoo/products.json").body;
	}

	@Test
	public void hotBrandCategoryAndSearch() throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SecooGiftActivity.class);
		start.putExtra("intentKeyOptionType", 1);
		Activity store = Robolectric.buildActivity(SecooGiftActivity.class, start).setup().get();

		Intent detail = clickRow(store, R.id.module_hot_secoogift_page_gridview);
		assertEquals(SecooProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(501, detail.getIntExtra("intentKeySecooProductId", 0));

		// Switching tabs shows another page; idling lets the switch finish before its grid is
		// looked up.
		store.findViewById(R.id.module_secoogift_fragment_brand_label).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String body = openList(clickRow(store, R.id.module_brand_secoo_page_gridview));
		// The brand filter is sent as JSON together with brand_goods true.
		assertTrue(body, body.contains("\"brand\":\"5\"") && body.contains("\"brand_goods\":true"));

		store.findViewById(R.id.module_secoogift_fragment_category_label).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		body = openList(clickRow(store, R.id.module_categories_secoo_page_right_gridview));
		assertTrue(body, body.contains("\"category\":\"11\""));

		EditText search = (EditText) store.findViewById(R.id.module_secoogift_fragment_search_edt);
		search.setText("包");
		// The IME search action starts the product list directly, with no row tap.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		body = openList(shadowOf(store).getNextStartedActivity());
		assertTrue(body, body.contains("\"keyword\":\"包\""));
	}
}
