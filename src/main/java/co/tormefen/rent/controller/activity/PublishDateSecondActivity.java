/*
 * Screen where the user fills in the parameters of a rent listing (activity type, price, place,
 * start time and duration, wanted gender, pickup toggle) and posts them to the "activities"
 * endpoint through RentApi. onCreate binds the views, reads the intent extras, sets placeholder
 * text and wires clicks. Each row then opens a choice dialog or a child activity, whose callback
 * updates both the shown text and the field that publishing reads later. When the intent carries a
 * target user, the listing is directed at that user and the gender row is hidden; otherwise an
 * open listing with a gender filter is sent. On success the screen either opens the timeline or
 * jumps into a chat for the first returned deal, then finishes.
 */
package co.tormefen.rent.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.model.http.parseutils.UserRentActivityModelParser;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;
import co.tormefen.rent.view.customview.RentTimeChoiceDialogFactory;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二步，创建陪玩参数
 */
public class PublishDateSecondActivity extends ParentActivity implements
		View.OnClickListener {
	Context mContext;
	RelativeLayout dateTypeLayout;
	ImageView dateTypeBgV;
	ImageView dateTypeIconImgV;
	TextView dateTypeTv;
	/**
	 * Null until initIntentParams runs; setDateTypeView turns null into NONE, and preparParams
	 * refuses to publish while it is null or NONE.
	 */
	EDatingType dateType = null;

	RelativeLayout addressLayout;
	TextView addressTv;
	/**
	 * Opaque place key taken from the picker's "point_poidata" extra and sent unchanged as
	 * poi_key; reset to null when the activity type changes.
	 */
	String poiKey;

	RelativeLayout timeLayout;
	TextView timeTv;

	RelativeLayout genderLayout;
	TextView genderTv;
	/**
	 * 0 means nothing chosen yet and blocks an open listing in preparParams; choiceGender stores 3
	 * for unrestricted, 1 for male and 2 for female.
	 */
	int genderType;

	ImageView backImgV;
	TextView titleTv;
	TextView ensureTv;
	TextView priceLabelTv;
	TextView priceTv;
	RelativeLayout priceLayout;
	/**
	 * Boxed so that null can mean "not chosen", because 0 is a valid price in priceNumbers.
	 */
	Integer priceNumber;

	TextView genderLabelTv;

	RentTimeChoiceDialogFactory mAddressSpinnerFactory = null;

	/**
	 * Labels shown by the latest type dialog; the click listener maps the tapped index back
	 * through this array.
	 */
	String[] dateTypeItems = null;

	public static final String DATE_TYPE = "date_type";
	public static final String RENT_TYPE = "rent_type";

	int mRentType;

	String mStartTime;
	boolean onFinishIsRedirect;

	/**
	 * Hour count delivered by the time dialog together with mStartTime, sent as duration.
	 */
	int mDuration;
	RelativeLayout transferLy;
	Switch transferToggle;

	TextView payTipsTv;

	/**
	 * Converts the tapped label back to an enum via its text. If the type really changed and a
	 * place was already picked, the place is cleared, because the address picker is started with
	 * the current type, so a place chosen for one type may not fit another. For example, DINNER
	 * with a place set, then MOVIE tapped: poiKey becomes null, the row shows the required prompt
	 * in grey and blinks.
	 */
	DialogItemClickListener dateTypeClickListener = new DialogItemClickListener() {
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int which,
				Integer selectedId, View itemView) {
			dialog.dismiss();

			EDatingType lastDateType = dateType;
			// Guards against an index past the current label array; when it fails dateType is left
			// unchanged.
			if (dateTypeItems != null && dateTypeItems.length > which) {
				dateType = EDatingTypeUtil.toEnum(dateTypeItems[which],
						mContext);
			}

			if (lastDateType != dateType && poiKey != null) {
				poiKey = null;
				addressTv
						.setText(R.string.please_choice_required);
				addressTv.setTextColor(getResources().getColor(
						R.color.c_888888));
				addressLayout.startAnimation(blinkAnim);
			}
			setDateTypeView();
		}
	};
	/**
	 * which indexes the parallel arrays prices and priceNumbers, so which = 2 shows "198元/小时" and
	 * stores 198.
	 */
	DialogItemClickListener priceClickListener = new DialogItemClickListener() {
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int which,
				Integer selectedId, View itemView) {
			dialog.dismiss();
			priceTv.setText(prices[which]);
			priceNumber = priceNumbers[which];
			priceTv.setTextColor(getResources().getColor(R.color.c_39a7f5));
		}
	};
	/**
	 * Target user passed as the "userModel" extra; when present, its userId becomes mUID and the
	 * listing is directed.
	 */
	private UserModel mUserModel;
	private Integer mUID = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		mContext = this;

		payTipsTv = (TextView) findViewById(R.id.activity_publish_date_second_pay_tips_tv);

		dateTypeLayout = (RelativeLayout) this
				.findViewById(R.id.activity_publish_date_second_datetype_layout);
		dateTypeBgV = (ImageView) this
				.findViewById(R.id.activity_publish_date_second_datetype_background_img);
		dateTypeIconImgV = (ImageView) this
				.findViewById(R.id.activity_publish_date_second_datetype_img);
		dateTypeTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_datetype_content_tv);

		priceLayout = (RelativeLayout) this
				.findViewById(R.id.activity_publish_date_second_price_layout);
		priceLabelTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_price_label_tv);
		priceTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_price_content_tv);

		addressLayout = (RelativeLayout) this
				.findViewById(R.id.activity_publish_date_second_location_layout);
		addressTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_location_content_tv);

		timeLayout = (RelativeLayout) this
				.findViewById(R.id.activity_publish_date_second_time_layout);
		timeTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_time_content_tv);

		genderLayout = (RelativeLayout) this
				.findViewById(R.id.activity_publish_date_second_gender_layout);
		genderLabelTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_gender_label_tv);

		genderTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_gender_content_tv);

		backImgV = (ImageView) this
				.findViewById(R.id.activity_publish_date_second_back_img);
		titleTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_title_tv);
		ensureTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_enseure_tv);

		transferLy = (RelativeLayout) this
				.findViewById(R.id.activity_publish_date_second_car_layout);
		transferToggle = (Switch) this
				.findViewById(R.id.activity_publish_date_second_car_toggle);
		transferlabelTv = (TextView) this
				.findViewById(R.id.activity_publish_date_second_car_label_tv);

		// Must run before setViewContent and the mUID check below, since both read what it loads
		// from the intent.
		initIntentParams();

		// Loaded before any click can occur, because the type listener starts blinkAnim on the
		// address row.
		initAnim();

		setViewContent();

		// A non-null, non-zero mUID means a directed listing; gender is not asked for, matching
		// the early return in preparParams.
		if (mUID != null && mUID != 0) {// 定向
			this.genderLayout.setVisibility(View.GONE);
		}

		initClick();
		initTitle();

		UserModel tempUserModel = UserModelPreferences.getInstance(mContext)
				.getUserModel();
		// The free-listing tip depends on the stored user's vip flag: 30 per day for VIP users,
		// otherwise 3 plus an upgrade hint.
		if (tempUserModel.vip) {
			payTipsTv.setText(Html
					.fromHtml("您每天有<font color=#39a7f5>30</font>次免费租约。"));
		} else {
			payTipsTv
					.setText(Html
							.fromHtml("您每天有<font color=#39a7f5>3</font>次免费租约，升级VIP可享受每天<font color=#39a7f5>30</font>次免费租约。"));
		}

	}

	/**
	 * Chooses among four titles from whether a target user exists and whether mRentType is 1; the
	 * target's name is placed into the text.
	 */
	private void initTitle() {

		if (mUserModel == null) {
			if (mRentType == 1) {
				titleTv.setText("我要租人");
			} else {
				titleTv.setText("出租自己");
			}
		} else {
			if (mRentType == 1) {
				titleTv.setText("我要租" + mUserModel.name);
			} else {
				titleTv.setText("请" + mUserModel.name + "租我");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking; every onPageStart here is paired with onPageEnd in onPause under
		// the same page name.
		MobclickAgent.onPageStart("PublishDateSecondActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishDateSecondActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When the intent is null all fields keep their defaults: rent type 0, no date type, no
	 * target, and onFinishIsRedirect false.
	 */
	private void initIntentParams() {
		Intent intent = getIntent();
		if (intent != null) {
			mRentType = intent.getIntExtra(RENT_TYPE, 0);
			// A missing DATE_TYPE extra gives 0, which goes through toEnum like any other code.
			dateType = EDatingTypeUtil.toEnum(intent.getIntExtra(DATE_TYPE, 0));

			mUserModel = (UserModel) intent.getSerializableExtra("userModel");
			if (mUserModel != null) {
				mUID = mUserModel.userId;
			}

			// Defaults to true, so callers must pass false explicitly to get a plain finish
			// instead of opening the timeline.
			onFinishIsRedirect = intent.getBooleanExtra(
					"onViewFinishIsRedirect", true);
		}
	}

	/**
	 * The pickup switch gets no listener; its state is read only when the request is built.
	 */
	private void initClick() {
		dateTypeLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);

		addressLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);

		backImgV.setOnClickListener(this);
		ensureTv.setOnClickListener(this);
	}

	private void setViewContent() {
		setDateTypeView();
		addressTv.setText(R.string.please_choice_required);
		timeTv.setText(R.string.please_choice_required);
		genderTv.setText(R.string.please_choice_required);
		priceTv.setText(R.string.please_choice_required);
	}

	/**
	 * Maps the enum to a background colour, an icon and a label; any value without its own case,
	 * NONE included, falls to the default prompt look.
	 */
	private void setDateTypeView() {
		if (dateType == null)
			dateType = EDatingType.NONE;

		int dateTypeBg;
		int dateTypeSrc;
		int dateTypeTx;

		switch (dateType) {
		case DINNER:
			dateTypeBg = R.color.c_dinner;
			dateTypeSrc = R.drawable.rent_dinner;
			dateTypeTx = R.string.have_dinner;
			break;
		case MOVIE:
			dateTypeBg = R.color.c_movie;
			dateTypeSrc = R.drawable.rent_films;
			dateTypeTx = R.string.watching_movies;
			break;
		case SING:
			dateTypeBg = R.color.c_sing;
			dateTypeSrc = R.drawable.rent_ktvs;
			dateTypeTx = R.string.sing;
			break;
		case GAME:
			dateTypeBg = R.color.c_shopping;
			dateTypeSrc = R.drawable.rent_game;
			dateTypeTx = R.string.playgame;
			break;
		case SPORT:
			dateTypeBg = R.color.c_sport;
			dateTypeSrc = R.drawable.rent_sport;
			dateTypeTx = R.string.sport;
			break;
		case COFFEE:
			dateTypeBg = R.color.c_travel;
			dateTypeSrc = R.drawable.new_date_coffee;
			dateTypeTx = R.string.drink_coffee;
			break;
		default:
			dateTypeBg = R.color.c_sex;
			dateTypeSrc = R.drawable.rent_others;
			dateTypeTx = R.string.choice_please;
			break;
		}

		dateTypeBgV.setImageResource(dateTypeBg);
		if (dateTypeSrc >= 0) {
			dateTypeIconImgV.setImageResource(dateTypeSrc);
		}
		dateTypeTv.setText(dateTypeTx);
	}

	/**
	 * Builds and sends the request only when every required field passes validation; otherwise
	 * preparParams has already shown a toast.
	 */
	private void publishDate() {
		if (preparParams())
			buildDealParamsForPublish();
	}

	/**
	 * 发布并申请 组装参数
	 */
	private void buildDealParamsForPublish() {
		// The progress bar is hidden again in onComplete, which serves both the success and the
		// failure path.
		showProgressBar(R.string.submiting, false);

		Map<String, Object> params = new HashMap<String, Object>();
		// Directed listings use type 12 with the target id; open listings use type 22 with the
		// chosen gender code.
		if (mUID != null && mUID != 0) {// 定向
			params.put("type", 12);
			params.put("user_id", mUID);
		} else {// 不是定向
			params.put("type", 22);
			params.put("gender", genderType);
		}

		UserModelPreferences.getInstance(mContext).getUserModel();

		params.put("rent_type", mRentType);
		params.put("content_id", EDatingTypeUtil.toInt(dateType));
		params.put("start_at", mStartTime);
		params.put("duration", mDuration);
		// The switch state is sent as 1 when checked and 0 otherwise.
		params.put("pick_up", transferToggle.isChecked() ? 1 : 0);
		params.put("price", priceNumber);
		params.put("poi_key", poiKey);

		// 本地时间戳
		Map<String, Object> headers = new HashMap<String, Object>();
		// Local time in whole seconds; for example 12345678 ms becomes "12345".
		Long tsLong = System.currentTimeMillis() / 1000;
		String ts = tsLong.toString();
		headers.put("X-Local-Time", ts);

		RentApi.post(mContext, "activities", params, headers,
				new RentApi.SuccessCallback() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						// The toast text depends on mUID: the published message when there is no
						// target, the invitation message otherwise.
						LogUtils.SystemOut("success == " + jsonObject);
						Toast.makeText(
								mContext,
								mUID == null ? R.string.date_p_success
										: R.string.date_invite_success,
								Toast.LENGTH_SHORT).show();

						// Without a target user the flow ends here. With redirect on, the timeline
						// is opened with tab 2, and the certify prompt flag is passed once and
						// then cleared so it is not shown again.
						if (mUserModel == null) {
							if (onFinishIsRedirect) {
								Intent intent = new Intent(mContext,
										MyTimeLineActivity.class);
								intent.putExtra("default_selected", 2);

								if (AppPreference.getInstance(mContext)
										.getMayNeedToPromptCertify()) {
									intent.putExtra("first_pushdatesecound",
											true);
									AppPreference
											.getInstance(mContext)
											.setMayNeedToPromptCertify(false);
								}
								startActivity(intent);
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								setResult(Activity.RESULT_OK);
								finish();
							}
							return;
						} else {
							// For a directed listing the response's data object holds the activity
							// and its deals; the chat partner for the first deal is whichever side
							// is not the stored user, compared by userId against the employee.
							if (jsonObject.has("data")) {

								try {
									UserRentActivityModel model = UserRentActivityModelParser
											.parse(jsonObject
													.getJSONObject("data"));
									List<RentDealModel> deals = RentDealModelParserUtil
											.parse(jsonObject
													.getJSONObject("data")
													.getJSONArray("deals"));
									UserModel target;
									if (deals != null && deals.size() > 0) {
										RentDealModel deal = deals.get(0);
										UserModel mine = UserModelPreferences
												.getInstance(mContext)
												.getUserModel();
										if (mine.userId
												.equals(deal.employee.userId)) {
											target = deal.employer;
										} else {
											target = deal.employee;
										}
										deal.activity = model;
										JumpUtil.jumpToChatActivity(mContext,
												target, deal,
												deal.conversation.id);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}

						// Reached on the directed path whether or not the response could be
						// parsed, so the screen always closes after a success.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}, new RentApi.FailCallback() {

					@Override
					public void onFail(JSONObject error, String statusString) {
						LogUtils.SystemOut("error == " + error + " -- "
								+ statusString);
						StringBuilder msgStr = new StringBuilder();
						msgStr.append("租约发布失败:\n");
						if (error != null && error.has("message")
								&& !error.isNull("message")) {
							try {
								msgStr.append(error.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (error != null) {
							try {
								// An error code of 30033 ends the handler without any toast.
								if (error.has("code") && !error.isNull("code")
										&& error.getInt("code") == 30033) {

									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG)
								.show();

					}
				}, new RentApi.CompleteCallback() {

					@Override
					public void onComplete() {
						hideProgressBar();

					}
				});
	}

	/**
	 * Checks run in a fixed order and only the first missing field is reported. For example, with
	 * type and time set but neither price nor place, only the price toast appears. Gender is
	 * checked last and is skipped for directed listings.
	 */
	private boolean preparParams() {
		if (dateType == null || dateType == EDatingType.NONE) {
			Toast.makeText(mContext, R.string.date_type_is_null,
					Toast.LENGTH_SHORT).show();
		} else if (mStartTime == null || mStartTime.length() == 0) {
			Toast.makeText(mContext, R.string.date_time_is_null,
					Toast.LENGTH_SHORT).show();
		} else if (priceNumber == null) {
			Toast.makeText(mContext, R.string.date_price_is_null,
					Toast.LENGTH_SHORT).show();
		} else if (poiKey == null || poiKey.length() == 0) {
			Toast.makeText(mContext, R.string.date_address_is_null,
					Toast.LENGTH_SHORT).show();
		} else if (mUID != null && mUID != 0) {
			// 定向时无需选择性别
			return true;
		} else if (genderType == 0) {
			Toast.makeText(mContext, R.string.date_gender_is_null,
					Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Turns integer type codes into labels; with null it uses a fixed list of six labels. The
	 * listener later converts the tapped label back to an enum, so these labels must match what
	 * EDatingTypeUtil.toEnum accepts.
	 */
	private void choiceDateTypes(ArrayList<Integer> thatDateTypes) {
		AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
		dialogParams.mTitleStr = "选出租内容";

		if (thatDateTypes != null) {
			dateTypeItems = new String[thatDateTypes.size()];
			for (int i = 0; i < thatDateTypes.size(); i++) {
				Integer dateInt = thatDateTypes.get(i);
				dateTypeItems[i] = EDatingTypeUtil.toString(
						EDatingTypeUtil.toEnum(dateInt.intValue()), mContext);
			}
		} else {
			dateTypeItems = new String[] {
					mContext.getString(R.string.have_dinner),
					mContext.getString(R.string.drink_coffee), "看电影",
					mContext.getString(R.string.sing),
					mContext.getString(R.string.playgame),
					mContext.getString(R.string.sport) };
		}

		// The same array is kept in dateTypeItems so the click listener can resolve the tapped
		// index.
		dialogParams.mItems = dateTypeItems;
		dialogParams.fragmentManager = this.getSupportFragmentManager();
		dialogParams.isCancelable = true;
		dialogParams.isCancelOnTouchOutside = true;
		dialogParams.mSingleItemsClickListener = dateTypeClickListener;

		AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
	}

	/**
	 * Display strings, kept index-aligned with priceNumbers below; both arrays must change
	 * together.
	 */
	static final String[] prices = new String[] { "0元/小时", "98元/小时", "198元/小时",
			"298元/小时" };
	static final int[] priceNumbers = new int[] { 0, 98, 198, 298 };

	private void choicePrice() {
		AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
		dialogParams.mTitleStr = "选出租价格";

		dialogParams.mItems = prices;
		dialogParams.fragmentManager = this.getSupportFragmentManager();
		dialogParams.isCancelable = true;
		dialogParams.isCancelOnTouchOutside = true;
		dialogParams.mSingleItemsClickListener = priceClickListener;

		AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.activity_publish_date_second_datetype_layout) {
			choiceDateTypes(null);
		} else if (vId == R.id.activity_publish_date_second_price_layout) {
			choicePrice();
		} else if (vId == R.id.activity_publish_date_second_location_layout) {
			// Travel listings pick a destination in TravelDestinationActivity instead; both
			// pickers report back through onActivityResult with the same extras.
			if (dateType != EDatingType.TRAVEL) {// 是旅游，内容不一样，走另外一个获得目的地接口
				Intent intent = new Intent(mContext,
						ChoiceDateAddressActivity.class);
				intent.putExtra("intentKeyDateType", dateType);
				this.startActivityForResult(intent, ChoiceDateAddressActivity.REQUEST_CODE);
			} else {
				Intent intent = new Intent(mContext,
						TravelDestinationActivity.class);
				this.startActivityForResult(intent, TravelDestinationActivity.REQUEST_CODE);
			}
		} else if (vId == R.id.activity_publish_date_second_time_layout) {
			// Built lazily on the first tap and reused afterwards; results come back through
			// returnTime.
			if (mAddressSpinnerFactory == null) {
				mAddressSpinnerFactory = new RentTimeChoiceDialogFactory(this,
						returnTime);
			}
			mAddressSpinnerFactory.open(false);
		} else if (vId == R.id.activity_publish_date_second_gender_layout) {
			choiceGender();
		} else if (vId == R.id.activity_publish_date_second_back_img) {
			this.finish();
		} else if (vId == R.id.activity_publish_date_second_enseure_tv) {
			publishDate();
		}
	}

	/**
	 * The dialog's index maps to the stored code: 0 gives 3 (unrestricted), 1 gives 1, 2 gives 2.
	 */
	private void choiceGender() {
		AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
		dialogParams.mTitleStr = "选择性别";

		dialogParams.mItems = new String[] { "不限性别", "男", "女" };
		dialogParams.fragmentManager = this.getSupportFragmentManager();

		dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog,
					int which, Integer selectedId, View itemView) {
				dialog.dismiss();
				switch (which) {
				case 0:
					genderTv.setText("不限性别");
					genderType = 3;
					break;
				case 1:
					genderTv.setText("男");
					genderType = 1;
					break;
				case 2:
					genderTv.setText("女");
					genderType = 2;
					break;
				default:
					timeTv.setText("");
					break;
				}
				genderTv.setTextColor(getResources().getColor(R.color.c_39a7f5));

			}
		};
		AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Joins the returned values into one label, for example [98, 198] becomes "98元/小时 •
		// 198元/小时". Only the shown text changes here; priceNumber is not touched.
		if (requestCode == AcceptRentPriceActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				ArrayList<Integer> datingTypes = data
						.getIntegerArrayListExtra("intentKeyCheckedRentPrice");
				if (datingTypes != null && datingTypes.size() > 0) {

					StringBuilder typeSB = new StringBuilder();
					int nullCount = 0;
					for (int i = 0; i < datingTypes.size(); i++) {
						int type = datingTypes.get(i);
						String datingStr = type + "元/小时";

						if (datingStr == null) {
							nullCount++;
							continue;
						}

						// Places the separator before every item except the first one that is
						// appended.
						if (i - nullCount > 0) {
							typeSB.append(" • ");
						}
						typeSB.append(datingStr);
					}
					priceTv.setText(typeSB);
					priceTv.setTextColor(getResources().getColor(
							R.color.c_39a7f5));
				}
			}
		}

		// Accepts the place only when both the name and the key are present. A non-blank branch
		// name is added in parentheses, so name "A" with branch "B" shows "A(B)".
		if ((requestCode == ChoiceDateAddressActivity.REQUEST_CODE || requestCode == TravelDestinationActivity.REQUEST_CODE)
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String pointnameStr = data.getStringExtra("point_name");
				String pointBranchNameStr = data
						.getStringExtra("point_branch_name");
				String poiDataParams = data.getStringExtra("point_poidata");

				if (pointnameStr != null && poiDataParams != null) {
					StringBuilder resultBuilder = new StringBuilder();
					resultBuilder.append(pointnameStr);
					if (pointBranchNameStr != null
							&& pointBranchNameStr.trim().length() > 0) {
						resultBuilder.append("(");
						resultBuilder.append(pointBranchNameStr);
						resultBuilder.append(")");
					}

					addressTv.setText(resultBuilder.toString());
					addressTv.setTextColor(getResources().getColor(
							R.color.c_39a7f5));
					poiKey = poiDataParams;
				}
			}
		}
		// Runs after both result branches, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * msg is the text shown in the time row, timeString is sent as start_at, and hour is stored as
	 * the duration.
	 */
	RentTimeChoiceDialogFactory.ReturnTimeString returnTime = new RentTimeChoiceDialogFactory.ReturnTimeString() {
		@Override
		public void returnTimeString(String msg, String timeString, int hour) {
			timeTv.setTextColor(getResources().getColor(R.color.c_39a7f5));
			timeTv.setText(msg);
			mStartTime = timeString;
			mDuration = hour;
		}
	};

	Animation blinkAnim;
	TextView transferlabelTv;

	private void initAnim() {
		blinkAnim = AnimationUtils.loadAnimation(mContext, R.anim.blink_anim);
	}

	/**
	 * Layout resource for this screen's content.
	 */
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_publish_date_second;
	}

}
