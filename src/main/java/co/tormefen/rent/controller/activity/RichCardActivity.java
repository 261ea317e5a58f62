/*
 * Sells a card in three periods after first asking the server whether the user already holds it.
 * onCreate starts a GetFeatureTask for feature key 19. Its callback hides the spinner and reads
 * the tyrant_card status: it either wires the buy button to the period dialog, or relabels the
 * button and makes taps show an already-bought toast. Picking a period builds an asset id and runs
 * an AssetPurchaseTask; success toasts and closes the screen, while failure toasts through
 * errorFinish and stays open. This class attaches the buy button's listener only once the feature
 * result arrives.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.AssetPurchaseTask;
import co.tormefen.rent.model.business.GetFeatureTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;

import com.umeng.analytics.MobclickAgent;

public class RichCardActivity extends BaseActivity {

	Button buyBtn;
	ProgressBar loadingPb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initContentV();

		buyBtn = (Button) findViewById(R.id.activity_rich_card_buyaction_btn);
		loadingPb = (ProgressBar) findViewById(R.id.activity_rich_card_loading_pb);
		
		initTitle(-1);
		
		initFeature();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RichCardActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RichCardActivity");
		MobclickAgent.onPause(this);
	}

	private void initFeature() {
		
		FeatureGetMethodParams fgmParams = new FeatureGetMethodParams();
		fgmParams.keys = new int[] { 19 };
		GetFeatureTask getFeature = new GetFeatureTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				
				// The spinner is hidden before any branch so it goes away on every outcome,
				// including failed loads.
				loadingPb.setVisibility(View.GONE);
				
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				// The feature result is expected as the second argument, after the error info in
				// the first.
				FeatureModel featureModel = (FeatureModel) obj[1];
				
				if (featureModel != null) {
					
					Integer richCardStatus = featureModel.tyrant_card;
					
					// A status of 0 offers the purchase, any other non-null value means the card
					// is already held, and a null status inside a non-null model is treated as a
					// failed load.
					if (richCardStatus != null && richCardStatus == 0) {
						
						buyBtn.setText(R.string.buy_it_now);
						buyBtn.setOnClickListener(buyBtnClick);
						
					} else if (richCardStatus != null) {
						
						buyBtn.setText(R.string.thats_right_you_are_a_richman);
						buyBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(mContext, R.string.bought_richcard, Toast.LENGTH_SHORT).show();
							}
						});
						
						
					} else {
						
						// Passing true closes the activity after the toast, since no usable status
						// came back.
						errorFinish(errorInfo, true);
						
					}
					
				} else {
					
					// A null model still offers the purchase instead of closing the screen.
					buyBtn.setText(R.string.buy_it_now);
					buyBtn.setOnClickListener(buyBtnClick);
					
				}
				
			}
		});
		getFeature.start(fgmParams);
		
	}
	
	/**
	 * This listener is a field created with the activity object, so it exists when the feature
	 * callback assigns it to the button.
	 */
	View.OnClickListener buyBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleResId = R.string.buy_rich_card_choose_period;
			params.mItems = new String[] { getString(R.string.monthly_price_rich_card), getString(R.string.quarterly_price_rich_card), getString(R.string.yearly_price_rich_card) };
			params.fragmentManager = getSupportFragmentManager();
			params.fragmentTag = "richCardPeriod";
			params.mSingleItemsClickListener = buyPeriodItemClick;
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);

		}
		
	};

	DialogItemClickListener buyPeriodItemClick = new DialogItemClickListener() {
		
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int which, Integer dialogId, View v) {
			
			dialog.dismiss();
			
			// The order of mItems decides the period: index 0 is monthly, 1 quarterly and 2
			// yearly; any other index only dismisses the dialog.
			switch (which) {
			case 0:
				buyAction("monthly");
				break;
			case 1:
				buyAction("quarterly");
				break;
			case 2:
				buyAction("yearly");
				break;

			default:
				break;
			}
			
		}
		
	};
	
	private void buyAction(String period) {
		
		showProgressBar(R.string.submiting, false);
		
		AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
		// For example, picking the second item gives asset_id "rich_card.quarterly".
		apmParams.asset_id = "rich_card."+period;
		AssetPurchaseTask apTask = new AssetPurchaseTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				
				hideProgressBar();
				
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				
				if (errorInfo != null && errorInfo.errorCode == 0) {
					
					Toast.makeText(mContext, R.string.buy_rich_card_success, Toast.LENGTH_SHORT).show();
					finish();
					
				} else {
					
					// Passing false keeps the screen open after a failed purchase, so the user can
					// pick a period again.
					errorFinish(errorInfo, false);
					
				}
				
			} 
		});
		apTask.start(apmParams);
		
	}
	
	/**
	 * Shows the server message when it is non-null and non-empty, otherwise the nothing_response
	 * string, then closes the activity only when isFinish is true.
	 */
	private void errorFinish(BaseAPI.ErrorInfo errorInfo, boolean isFinish) {
		
		Toast.makeText(
			mContext, 
			(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.nothing_response), 
		Toast.LENGTH_SHORT).show();

		if (isFinish) finish();
		
	}
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_rich_card_title;
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.rich_card;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_rich_card;
	}
	
	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

}
