/*
 * getDailyProduct fetches the day's single product through SecooDailyProductTask behind a progress
 * bar. It stores the result in product, which the want button reads later. With no product, the
 * product layout hides and the empty tip shows; the tip also works as a retry button.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.SecooDailyProductTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.SecooProductDetailModel;

/**
 * 限时免单
 * Shows today's product; "I want it" opens its detail, where she adds it to her wish list.
 */
public class FreeBuyFemaleActivity extends BaseActivity {
	View productLy;
	ImageView photoImgV;
	TextView nameTv;
	TextView priceTv;
	TextView excerptTv;
	Button wantBtn;
	TextView emptyTv;

	/**
	 * Set only by the load callback; it is null before the first answer and after a failed one,
	 * and then the want button does nothing.
	 */
	SecooProductDetailModel product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		initTitle(-1);

		productLy = findViewById(R.id.activity_free_buy_female_product_ly);
		photoImgV = (ImageView) findViewById(R.id.activity_free_buy_female_photo_imgv);
		nameTv = (TextView) findViewById(R.id.activity_free_buy_female_name_tv);
		priceTv = (TextView) findViewById(R.id.activity_free_buy_female_price_tv);
		excerptTv = (TextView) findViewById(R.id.activity_free_buy_female_excerpt_tv);
		wantBtn = (Button) findViewById(R.id.activity_free_buy_female_want_btn);
		emptyTv = (TextView) findViewById(R.id.activity_free_buy_female_empty_tv);

		wantBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap does nothing unless a product with an id has loaded.
				if (product != null && product.id != null) {
					Intent intent = new Intent(mContext, SecooProductDetailActivity.class);
					// The id goes to the detail page as a plain int extra.
					intent.putExtra("intentKeySecooProductId", product.id.intValue());
					// 1: the detail's wish-list mode
					intent.putExtra("intentKeyOptionType", 1);
					startActivity(intent);
				}
			}
		});
		// Tapping the empty tip reloads; it is the only retry the page offers.
		emptyTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDailyProduct();
			}
		});

		getDailyProduct();
	}

	/**
	 * 获取今日免单商品
	 */
	private void getDailyProduct() {
		showProgressBar(R.string.loading);

		SecooDailyProductTask task = new SecooDailyProductTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... objs) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) objs[0];
				// Overwritten on every load, so a failed retry clears a product shown earlier.
				product = (SecooProductDetailModel) objs[1];

				if (product == null) {
					productLy.setVisibility(View.GONE);
					emptyTv.setVisibility(View.VISIBLE);
					// The toast needs a nonzero code and a non-empty message; otherwise the empty
					// tip is the only sign of failure.
					if (errorInfo != null && errorInfo.errorCode != 0
							&& errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) {
						Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
					}
					return;
				}

				emptyTv.setVisibility(View.GONE);
				productLy.setVisibility(View.VISIBLE);
				if (product.pictures != null && product.pictures.length > 0) {
					// Only the first picture is shown; round_white_bg is the placeholder, and also
					// the image when there are no pictures.
					ImageManager.from(mContext).displayImage(photoImgV, product.pictures[0], R.drawable.round_white_bg);
				} else {
					photoImgV.setImageResource(R.drawable.round_white_bg);
				}
				nameTv.setText(product.title);
				// The text is reference_price, then the price, then yuan; for a price of 1999 the
				// number sits between those two strings. A null price clears the text.
				priceTv.setText(product.price != null
						? getString(R.string.reference_price) + product.price + getString(R.string.yuan) : null);
				excerptTv.setText(product.excerpt);
			}
		});
		task.start();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_free_buy_female_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.time_limit_free;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_free_buy_female;
	}
}
