/*
 * Displays the payment details of the deal passed as newChatContent: the amount, the employer as
 * payer, the employee as payee and when the deal was created. Each line is filled only when its
 * source fields are present, so a missing extra or field leaves that view as laid out.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.pojo.RentDealModel;

/**
 * 订单的支付详情：金额、付款人（雇佣方）、收款人和下单时间
 */
public class PayInfoDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		initTitle(-1);

		RentDealModel dealModel = (RentDealModel) getIntent().getSerializableExtra("newChatContent");

		TextView amountTv = (TextView) findViewById(R.id.activity_pay_info_detail_amount_tv);
		TextView payerTv = (TextView) findViewById(R.id.activity_pay_info_detail_payer_tv);
		TextView payeeTv = (TextView) findViewById(R.id.activity_pay_info_detail_payee_tv);
		TextView timeTv = (TextView) findViewById(R.id.activity_pay_info_detail_time_tv);

		if (dealModel != null) {
			if (dealModel.activity != null && dealModel.activity.price != null && dealModel.activity.duration != null) {
				// The amount is price times duration; for example, 150 over 2 units gives 300.
				amountTv.setText(getString(R.string.pay_info_amount, dealModel.activity.price * dealModel.activity.duration));
			}
			// The employer pays and the employee receives, which matches the payer and payee
			// labels.
			if (dealModel.employer != null) {
				payerTv.setText(getString(R.string.pay_info_payer, dealModel.employer.name));
			}
			if (dealModel.employee != null) {
				payeeTv.setText(getString(R.string.pay_info_payee, dealModel.employee.name));
			}
			if (dealModel.created_at != null) {
				// created_at is formatted by DateFormatUtil.dateToStr before it goes into the
				// text.
				timeTv.setText(getString(R.string.pay_info_time, DateFormatUtil.dateToStr(dealModel.created_at)));
			}
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_pay_info_detail_title;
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
		return R.string.pay_info_detail;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_pay_info_detail;
	}
}
