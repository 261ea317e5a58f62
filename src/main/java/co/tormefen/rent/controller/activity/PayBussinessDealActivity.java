/*
 * Shows a partner venue's package before payment and, when the user confirms, hands both the venue
 * and the deal back to the caller. The same two extras come in and go out, so the caller gets back
 * exactly what it passed in. This activity does not place or pay the order itself.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.pojo.BussnessPoiModel;
import co.tormefen.rent.pojo.RentDealModel;

/**
 * 约会地点是签约商家时，支付前先展示商家套餐；确认后把套餐和订单交回调用方去下单支付
 */
public class PayBussinessDealActivity extends BaseActivity {

	BussnessPoiModel poiModel;
	RentDealModel dealModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		initTitle(-1);

		// Either extra may be absent; the matching text views then keep their layout defaults.
		poiModel = (BussnessPoiModel) getIntent().getSerializableExtra("bussiness_poi_content");
		dealModel = (RentDealModel) getIntent().getSerializableExtra("newChatContent");

		TextView titleTv = (TextView) findViewById(R.id.activity_pay_bussiness_deal_title_tv);
		TextView descTv = (TextView) findViewById(R.id.activity_pay_bussiness_deal_desc_tv);
		TextView priceTv = (TextView) findViewById(R.id.activity_pay_bussiness_deal_price_tv);
		TextView dealPriceTv = (TextView) findViewById(R.id.activity_pay_bussiness_deal_deal_price_tv);
		Button payBtn = (Button) findViewById(R.id.activity_pay_bussiness_deal_pay_btn);

		if (poiModel != null) {
			titleTv.setText(poiModel.title);
			descTv.setText(poiModel.desc);
			// A missing price leaves the venue price view untouched.
			if (poiModel.price != null) {
				priceTv.setText(getString(R.string.bussiness_deal_price, poiModel.price));
			}
		}
		if (dealModel != null && dealModel.activity != null && dealModel.activity.price != null
				&& dealModel.activity.duration != null) {
			// The rent total is price times duration; for example, price 100 with duration 3 shows
			// 300.
			dealPriceTv.setText(getString(R.string.bussiness_deal_rent_price, dealModel.activity.price * dealModel.activity.duration));
		}

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this button sets a result; leaving by back carries no data from this
				// screen.
				Intent data = new Intent();
				data.putExtra("bussiness_poi_content", poiModel);
				data.putExtra("newChatContent", dealModel);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_pay_bussiness_deal_title;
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
		return R.string.bussiness_deal;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_pay_bussiness_deal;
	}
}
