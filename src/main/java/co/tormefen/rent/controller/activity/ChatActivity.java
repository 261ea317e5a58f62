/*
 * Runs a one-to-one chat screen tied to a rental deal, with a four-step progress panel whose
 * highlights and action button follow the deal's status and whether the chat partner is the deal's
 * employee or employer. onCreate reads the partner, the deal and the conversation id from the
 * launching intent. If the deal has no activity data, it refetches the deal over HTTP before
 * drawing the panel. Payment and completion run in child activities whose results return through
 * onActivityResult, and DealActionHelper reports back through the ActionSuccessCallback methods,
 * which advance dealModel.status locally and redraw the panel. While the screen is resumed, a
 * broadcast receiver swaps in a fresh copy of the same deal when another component announces a
 * change.
 */
package co.tormefen.rent.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.DealActionHelper;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.BaseChatActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.db.dbmanager.ConversationTipsDBManager;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.BussnessPoiModel;
import co.tormefen.rent.pojo.ConversationLatestModel;
import co.tormefen.rent.pojo.RelDetailResultModel;
import co.tormefen.rent.pojo.RelationshipModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.StoreGetMPResultModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.BlackBanMethodParams;
import co.tormefen.rent.pojo.dto.RelDetailMethodParams;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.pojo.enums.utils.EDealStatusUtil;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;
import co.tormefen.rent.view.customview.ChatComponentView;
import co.tormefen.rent.view.customview.ChatListView;
import co.tormefen.rent.view.customview.VolumeLikeWeChatView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen built on BaseChatActivity. It supplies the layout and title ids and hands its deal
 * to the base through setDeal, and it receives the outcomes of deal actions as the helper's
 * success callback.
 */
public class ChatActivity extends BaseChatActivity implements DealActionHelper.ActionSuccessCallback {
	
	/**
	 * Used as the analytics page name in both onResume and onPause, so page start and page end are
	 * recorded under the same name.
	 */
	public static final String CLASS_NAME = "ChatActivity";
	
	View warningV;
	View mBottomChatLayout;
	LinearLayout mBottomButtonLayout;
	DialogFragment optionsDialogFragment;
	Button mBottomMobileBtn;
    Button mBottomOperateBtn;
    ImageView guaranteeIcon;
    RelativeLayout liuchengMainLayout;
    RelativeLayout liuchengUpDownLayout;
    TextView liuchengUpDownTv;
    ImageView liuchengUpDownImg;
    Button liuchengBtn;
    private View liuchengProViewTwo;
    private TextView liuchengTitleThree;
    private ImageView liuchengImgThree;
    private View liuchengProViewThree;
    private TextView liuchengTitleFour;
    private ImageView liuchengImgFour;
    
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    
    /**
     * Created in onStart only for a non-admin partner, or in initLiuChengView for an unpaid deal,
     * so it can still be null; onDestroy checks for that.
     */
    Handler mHandler;
    
    private RentDealModel dealModel;
    
    /**
     * Holds the status the user is confirming. ensureDeal stores it before launching the
     * completion screen, and onActivityResult reads it back, because the result intent carries
     * only the evaluation text and the deal id.
     */
    private EDealStatus ensureDealStatus = EDealStatus.DEAL_STATUS_ER_DONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentV();
        rootView = findViewById(R.id.activity_chat_root_ly);
        mListView = (ChatListView) findViewById(R.id.activity_chat_list);
        mBottomButtonLayout = (LinearLayout) findViewById(R.id.activity_chat_button_bottom);
        mBottomOperateBtn = (Button) findViewById(R.id.activity_chat_operate_button);
        mBottomMobileBtn = (Button) findViewById(R.id.activity_chat_mobile_button);

        warningV = findViewById(R.id.activity_chat_warning);
        guaranteeIcon = (ImageView) findViewById(R.id.activity_chat_guarantee_icon_imgv);
        
        // The root id is cast to ChatComponentView, so the root of this layout is the chat
        // component itself, and the option bar is looked up inside it.
        chatComponentView = (ChatComponentView) findViewById(R.id.activity_chat_root_ly);
        mBottomChatLayout = chatComponentView.findViewById(R.id.chat_component_view_optionlayout);
        audioTipMaskView = findViewById(R.id.activity_chat_audio_mask_ly);
        microphoneImgV = (ImageView) findViewById(R.id.activity_chat_audio_microphone_img);
        volumeV = (VolumeLikeWeChatView) findViewById(R.id.activity_chat_audio_volume);
        audioTipsTv = (TextView) findViewById(R.id.activity_chat_audio_tips_tv);
        
        liuchengMainLayout = (RelativeLayout) findViewById(R.id.activity_chat_liucheng_main_layout);
        liuchengUpDownLayout = (RelativeLayout) findViewById(R.id.activity_chat_liucheng_up_down_layout);
        liuchengUpDownTv = (TextView) findViewById(R.id.activity_chat_liucheng_up_down_tv);
        liuchengUpDownImg = (ImageView) findViewById(R.id.activity_chat_liucheng_up_down_img);
        liuchengBtn = (Button) findViewById(R.id.activity_chat_liucheng_main_btn);
        liuchengProViewTwo = findViewById(R.id.activity_chat_liucheng_view_2);
        liuchengTitleThree = (TextView) findViewById(R.id.activity_chat_liucheng_tv_3);
        liuchengImgThree = (ImageView) findViewById(R.id.activity_chat_liucheng_img_3);
        liuchengProViewThree = findViewById(R.id.activity_chat_liucheng_view_3);
        liuchengTitleFour = (TextView) findViewById(R.id.activity_chat_liucheng_tv_4);
        liuchengImgFour = (ImageView) findViewById(R.id.activity_chat_liucheng_img_4);
        
        //获取数据
        Intent intent = getIntent();
        // The keys must match the launcher's extras: userModel is the chat partner, newChatContent
        // is the deal, and cid is the conversation id, which is 0 when absent. A deal extra is
        // required, since dealModel is dereferenced right below.
        sender = (UserModel) intent.getSerializableExtra("userModel");
        dealModel = (RentDealModel) intent.getSerializableExtra("newChatContent");
        cid = intent.getIntExtra("cid", 0);
        LogUtils.SystemOut("wxsh Intent Extra : sender = " + sender);
        LogUtils.SystemOut("wxsh Intent Extra : dealModel = " + dealModel);
        LogUtils.SystemOut("wxsh Intent Extra : cid = " + cid);
        //订单没有activity属性时需重新拉取一下
        if (dealModel.activity == null) {
			loadDeal(dealModel);
		} else {
			initLiuChengView();
		}
        
        initTitle(-1);
        init();
    }
    
    @Override
    protected RentDealModel setDeal() {
    	return dealModel;
    }
    
    /**
     * Requests deals/{id} with both parties included, because initLiuChengView compares the user
     * ids of the employee and the employer. For id 42 the URL is
     * deals/42?include=employee,employer. Failure and completion are ignored, so a failed fetch
     * leaves the panel undrawn.
     */
    private void loadDeal(RentDealModel deal) {
        String requestURL = "deals/" + deal.id + "?include=employee,employer";
        RentApi.get(mContext, requestURL, null,
                new RentApi.SuccessCallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The parsed deal replaces dealModel only when a data object is present. A
                        // JSONException is only printed, leaving the old deal and panel as they
                        // were.
                        if (jsonObject != null && jsonObject.has("data")) {
                            JSONObject data = null;
                            try {
                                data = jsonObject.getJSONObject("data");
                                dealModel = RentDealModelParserUtil.parse(data);
                                initLiuChengView();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                        }
                    }

                }, new RentApi.FailCallback() {

                    @Override
                    public void onFail(JSONObject object, String errorString) {
                    }
                }, new RentApi.CompleteCallback() {

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first-chat tip is scheduled only when the partner is known and is not the admin
        // account. intValue() compares the numbers rather than the identities of the Integer
        // objects. openTipsRun checks a stored flag, so reposting on each onStart does not repeat
        // the tip.
        if (sender != null && sender.userId != null
                && sender.userId.intValue() != AppConstant.RunningConfig.ADMIN_UID
                .intValue()) {
            mHandler = new Handler();
            mHandler.postDelayed(openTipsRun, 1000);// 新用户开始聊天后提示是否进行面聊
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(CLASS_NAME);
        MobclickAgent.onResume(this);
        getRelDetail();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent_filter_receiver_deal_change");
        intentFilter.setPriority(1);
        // Only senders holding the app's BROADCAST permission can reach this receiver. Priority 1
        // places it among receivers of ordered broadcasts. Registration is undone in onPause, so
        // deal updates are applied only while the screen is in the foreground.
        mContext.registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);
    }
    
    @Override
    public void onPause() {
    	// Dismisses the partner menu so it does not stay open across the pause.
    	if (optionsDialogFragment != null) {
    		optionsDialogFragment.dismiss();
    	}
    	// Must mirror the registration in onResume. Android throws IllegalArgumentException when
    	// asked to unregister a receiver that is not registered.
    	unregisterReceiver(receiver);
        super.onPause();
        MobclickAgent.onPageEnd(CLASS_NAME);
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
    	if (mHandler != null) {
    		// Drops the pending openTipsRun and any other messages on this handler, so none of
    		// them run after the activity is gone.
    		mHandler.removeCallbacksAndMessages(null);
    	}
        super.onDestroy();
    }

    /**
     * Sets up the input, the rich content and the list from the base class, then loads the locally
     * stored chat history last.
     */
    private void init() {

        initSoftInputListener();
        initRichContent();
        initListView();

        // 初始化本地聊天记录
		getLocalChats();
    }
    
	private void initLiuChengView() {
		// With RELATIVE_TO_SELF, -1 means one full height of the view. The show animation slides
		// the panel from one height above down into place, the hide animation reverses it, and
		// each takes 300 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1,Animation.RELATIVE_TO_SELF, 0);
		mShowAction.setDuration(300);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(300);
		// Called again on every status change, so this toggle listener and both animations are
		// recreated each time, replacing the previous ones. The label alternates between collapse
		// (收起) and expand (展开).
		liuchengUpDownLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (liuchengMainLayout.getVisibility() == View.GONE) {
					liuchengMainLayout.startAnimation(mShowAction);
					liuchengMainLayout.setVisibility(View.VISIBLE);
					liuchengUpDownTv.setText("收起");
					liuchengUpDownImg.setImageResource(R.drawable.rent_liucheng_up);
				} else {
					liuchengMainLayout.startAnimation(mHiddenAction);
					liuchengMainLayout.setVisibility(View.GONE);
					liuchengUpDownTv.setText("展开");
					liuchengUpDownImg.setImageResource(R.drawable.rent_liucheng_down);
				}
			}
		});
		
		// When the deal's employee is the chat partner, the current user is the paying side and
		// gets pay now (立即支付). The other side only sees waiting for payment (等待付款), with no click
		// action.
		if (dealModel.status == EDealStatus.DEAL_STATUS_CREATED) {
			if (dealModel.employee.userId.equals(sender.userId)) {
				liuchengBtn.setText("立即支付");
				if (mHandler == null) {
					mHandler = new Handler();
				}
				liuchengBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//支付
						if (dealModel != null) {
							gotoPayOrder(dealModel);
						}
						
					}
				});
			} else {
				liuchengBtn.setText("等待付款");
				liuchengBtn.setOnClickListener(null);
			}
		} else if ((dealModel.status == EDealStatus.DEAL_STATUS_PAID)
				|| ((dealModel.status == EDealStatus.DEAL_STATUS_EE_DONE) && dealModel.employee.userId.equals(sender.userId))
				|| ((dealModel.status == EDealStatus.DEAL_STATUS_ER_DONE) && dealModel.employer.userId.equals(sender.userId))) {
				liuchengImgThree.setImageResource(R.drawable.rent_liucheng_meet_sel);
				liuchengTitleThree.setTextColor(mContext.getResources().getColor(R.color.c_4c93eb));
				liuchengProViewTwo.setBackgroundResource(R.color.c_4c93eb);
				liuchengBtn.setText("确认完成");
				liuchengBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dealModel.employee.userId.equals(sender.userId)) {
							//去评价3（1）
							ensureDeal(EDealStatus.DEAL_STATUS_ER_DONE, dealModel.id);
						} else {
							//去评价3（2）
							ensureDeal(EDealStatus.DEAL_STATUS_EE_DONE, dealModel.id);
						}
					}
				});
		} else if ((dealModel.status == EDealStatus.DEAL_STATUS_EE_DONE)
				&& dealModel.employer.userId.equals(sender.userId)
				|| (dealModel.status == EDealStatus.DEAL_STATUS_ER_DONE)
				&& dealModel.employee.userId.equals(sender.userId)) {
			liuchengImgThree.setImageResource(R.drawable.rent_liucheng_meet_sel);
			liuchengTitleThree.setTextColor(mContext.getResources().getColor(R.color.c_4c93eb));
			liuchengProViewTwo.setBackgroundResource(R.color.c_4c93eb);
			liuchengImgFour.setImageResource(R.drawable.rent_liucheng_meet_sel);
			liuchengTitleFour.setTextColor(mContext.getResources().getColor(R.color.c_4c93eb));
			liuchengProViewThree.setBackgroundResource(R.color.c_4c93eb);
			liuchengBtn.setText("等待对方确认");
			liuchengBtn.setOnClickListener(null);
		} else if (dealModel.status == EDealStatus.DEAL_STATUS_DONE) {
			liuchengBtn.setText("对方已确认完成");
			liuchengBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//关闭当前详情页面
					finish();
				}
			});
		}
	}
	
	/**
	 * The deal id goes out as intentKeyDealId and comes back in the result intent under the same
	 * key.
	 */
	private void ensureDeal(EDealStatus status, int dealId) {
		ensureDealStatus = status;
        Intent intent = new Intent(mContext,
        		CompleteRentOrderActivity.class);
        intent.putExtra("intentKeyDealId",
                dealId);
        startActivityForResult(intent, CompleteRentOrderActivity.REQUEST_CODE);
    }
	
	/**
	 * A deal whose activity POI has contract == 1 is paid through the business-deals lookup, and
	 * the result comes back under request code 11607. Every other case, including any null along
	 * the activity, POI or contract chain, goes to DealActionHelper.payDeal with this activity as
	 * the callback.
	 */
	private void gotoPayOrder(final RentDealModel payDealModel) {
		if (payDealModel != null && payDealModel.activity != null && payDealModel.activity.aPoiModel != null && payDealModel.activity.aPoiModel.contract != null
				&& payDealModel.activity.aPoiModel.contract == 1) {
			showProgressBar(R.string.loading, false);
			String requestURL = "business-deals?poi_id=" + payDealModel.activity.aPoiModel.id;
			RentApi.get(mContext, requestURL, null,
					new RentApi.SuccessCallback() {
						
						@Override
						public void onSuccess(JSONObject jsonObject) {
							// Only the first business deal in the list is used. A missing or empty
							// data array launches nothing, while onComplete still hides the
							// progress bar.
							if (jsonObject.has("data")) {
								JSONArray data = null;
								List<BussnessPoiModel> list = null;
								try {
									data = jsonObject.getJSONArray("data");
									list = BussnessPoiModel.parse(
											data);
									if (list != null && list.size() > 0) {
										BussnessPoiModel poiModel = list.get(0);
				                        Intent intent = new Intent(mContext, PayBussinessDealActivity.class);
				                        intent.putExtra("bussiness_poi_content", poiModel);
				                        intent.putExtra("newChatContent", payDealModel);
				                        startActivityForResult(intent, 11607);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, new RentApi.FailCallback() {

						@Override
						public void onFail(JSONObject object, String errorString) {
						}
					}, new RentApi.CompleteCallback() {

						@Override
						public void onComplete() {
							hideProgressBar();
						}
					});
		} else {
			DealActionHelper.payDeal(mContext, payDealModel, this);
		}
	}

    /**
     * Runs one second after onStart. A flag of 0 means the partner has no stored record.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing DateTipsActivity in the task and clears anything
     * above it.
     */
    Runnable openTipsRun = new Runnable() {

        @Override
        public void run() {
            if (sender != null) {
                ConversationTipsDBManager tipsDBManager = new ConversationTipsDBManager(mContext);
                int flag = tipsDBManager.selectFlag(sender.userId);
                if (flag == 0) {
                    // 插入则不再提醒
                    new ConversationTipsDBManager(mContext).insert(sender.userId, 1);
                    Intent dateTipsIntent = new Intent(mContext, DateTipsActivity.class);
                    dateTipsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dateTipsIntent);
                }
            }

        }
    };

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, true, R.drawable.home_more_btn, -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRightBottomMenu();
            }
        });
    }

    /**
     * Writes the partner's name straight into the title view as a side effect, and returns -1
     * instead of a string resource id.
     */
    @Override
    protected int getTitleNameResId() {
        if (sender != null && sender.name != null) {
            mTitleNameView.setText(sender.name);
        }
        return -1;
    }


    private void showRightBottomMenu() {
    	
		// The order of this array must match the case positions 0, 1 and 2 in
		// RightMenuOptionsItemClickListener.
		String[] options = { getString(R.string.go_home_page),
				getString(R.string.arguement), getString(R.string.ban) };
        String titleStr = "";
        if (sender != null && sender.name != null) {
            titleStr = sender.name;
        }
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = titleStr;
        params.mItems = options;
        params.mSingleItemsClickListener = new RightMenuOptionsItemClickListener();
        params.fragmentManager = getSupportFragmentManager();
        params.fragmentTag = "chatOptionsDialogTag";
        // The returned fragment is kept so onPause can dismiss it.
        optionsDialogFragment = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    private class RightMenuOptionsItemClickListener extends DialogItemClickListener {

        @Override
        public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId,
                View view) {
            // Dismisses the menu first. Position 0 opens the partner's timeline, 1 opens the
            // feedback screen for the partner's id and name, and 2 asks to ban the partner,
            // sending the uid as a string.
            dialog.dismiss();
            switch (position) {
                case 0:
                    Intent intent = new Intent(mContext, UserTimeLineActivity.class);
                    intent.putExtra("postModel", sender);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;

                case 1:
                    JumpUtil.jumpToFeedbackDetailActivity(mContext, 2, sender.userId, sender.name);
                    break;

                case 2:
                    BlackBanMethodParams banParams = new BlackBanMethodParams();
                    banParams.uid = String.valueOf(sender.userId);
                    AlertDialogUtil.banSomeOne(ChatActivity.this, banParams, banTaskOver);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * obj[0] must be an ErrorInfo. An errorCode of 0 means success. Otherwise the server's message
     * is shown when present, and the generic ban_fail text when it is not.
     */
    TaskOverCallback banTaskOver = new TaskOverCallback() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            if (errorInfo != null && errorInfo.errorCode == 0) {
                Toast.makeText(mContext, R.string.ban_success, Toast.LENGTH_SHORT).show();
            } else {
                String msg = getString(R.string.ban_fail);
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msg = errorInfo.errorMsg;
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void publishDate() {
        Intent intent = new Intent(this, PublishDateFirstActivity.class);
        intent.putExtra("userModel", sender);
        intent.putExtra("userLevel", sender.level);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The confirmed status comes from ensureDealStatus, not from the result. Example:
        // ensureDeal(DEAL_STATUS_ER_DONE, 7) comes back as completedDeal(ctx, toInt(ER_DONE), 7,
        // evaluation, this). A missing deal id reads as 0.
        if (requestCode == CompleteRentOrderActivity.REQUEST_CODE
                && resultCode == RESULT_OK) {
            String result = data
                    .getStringExtra("evaluation");
            int deal_status = EDealStatusUtil.toInt(ensureDealStatus);
            int deal_id = data.getIntExtra("intentKeyDealId", 0);
            LogUtils.SystemOut("deal_status3 = " + deal_status);
            DealActionHelper.completedDeal(mContext, deal_status, deal_id, result, this);
        } else if (requestCode == 11607) {
            if (resultCode == RESULT_OK) {
                BussnessPoiModel poiModel = (BussnessPoiModel) data
                        .getSerializableExtra("bussiness_poi_content");
                RentDealModel dealModel = (RentDealModel) data
                        .getSerializableExtra("newChatContent");
                DealActionHelper.payBussinessDeal(mContext, poiModel, dealModel, this);
            }
        } else if (requestCode == 11629 && resultCode == RESULT_OK) {
			this.dealModel.status = EDealStatus.DEAL_STATUS_PAID;
			initLiuChengView();
		}
        // The base class still receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void curSenderLastConversationReceiver(ConversationLatestModel clm,
            RelationshipModel rel) {
        // Creates the holder on first use and stores only the relationship; the conversation model
        // is not used here.
        if (mRelDetailResultModel == null) {
            mRelDetailResultModel = new RelDetailResultModel();
        }
        mRelDetailResultModel.rel = rel;
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_chat_title;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_chat;
    }

    private RelDetailResultModel mRelDetailResultModel = null;

    private void getRelDetail() {
        if (sender != null) {
            RelDetailMethodParams params = new RelDetailMethodParams();
            params.uid = sender.userId;
        }
    }

    /**
     * Expects an ErrorInfo at obj[0] and a StoreGetMPResultModel at obj[1]. With a phone number,
     * it offers the phone actions. Otherwise it shows a long toast saying the phone number failed
     * to load (加载手机号出错), followed by the server's message when there is one.
     */
    TaskOverCallback getMPCallback = new TaskOverCallback() {

        @SuppressWarnings("unchecked")
        @Override
        public <T> void onTaskOver(T... obj) {
            hideProgressBar();
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            StoreGetMPResultModel mpResultModel = (StoreGetMPResultModel) obj[1];
            StringBuilder msgStr = new StringBuilder();
            if (mpResultModel != null && mpResultModel.mp != null) {
            	AlertDialogUtil.choicePhoneAction(ChatActivity.this, mpResultModel.mp);
                getRelDetail();
            } else {
                msgStr.append("加载手机号出错:");
                if (errorInfo != null && errorInfo.errorMsg != null) {
                    msgStr.append(errorInfo.errorMsg);
                }
                Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
            }
        }
    };
    
	@Override
	public void onSuccess() {
		final UserModel me = UserModelPreferences.getInstance(mContext)
				.getUserModel();
		if (dealModel.status == EDealStatus.DEAL_STATUS_PAID) {
			if (dealModel.employee.userId.equals(me.userId)) {
				dealModel.status = EDealStatus.DEAL_STATUS_EE_DONE;
			} else {
				dealModel.status = EDealStatus.DEAL_STATUS_ER_DONE;
			}
			initLiuChengView();
			refreshGetNewly();
		} else if (dealModel.status == EDealStatus.DEAL_STATUS_ER_DONE) {
			if (dealModel.employee.userId.equals(me.userId)) {
				finish();
			}
		} else if (dealModel.status == EDealStatus.DEAL_STATUS_EE_DONE) {
			if (dealModel.employer.userId.equals(me.userId)) {
				finish();
			}
		}
	}
	
	/**
	 * Relies on mHandler having been created by onStart or by the unpaid branch of
	 * initLiuChengView. It clears pending callbacks before marking the deal paid and redrawing.
	 */
	@Override
	public void onPaySuccess() {
		mHandler.removeCallbacksAndMessages(null);
		dealModel.status = EDealStatus.DEAL_STATUS_PAID;
		initLiuChengView();
	}
	
	/**
	 * The order array travels as a JSON string under payOrder. Success comes back as request code
	 * 11629 in onActivityResult.
	 */
	@Override
	public void onGotoPay(JSONArray array) {
        Intent intent = new Intent(mContext, PayTypeChoiceActivity.class);
        intent.putExtra("payOrder", array.toString());
        startActivityForResult(intent, 11629);
	}
	
	/**
	 * Only a deal whose id equals the current one replaces dealModel; the whole object is swapped
	 * and the panel redrawn.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Serializable serializableExtra = intent
					.getSerializableExtra("newChatContent");
			RentDealModel newDealModel = (RentDealModel) serializableExtra;
			synchronized (newDealModel) {
				if (newDealModel.id.equals(dealModel.id)) {
					dealModel = newDealModel;
					initLiuChengView();
				}
			}
		}
	};
	
	private Runnable mPayTimeRunnable = new Runnable() {
		
		@Override
		public void run() {
			// 支付时限为下单后30分钟
			long endTime = dealModel.created_at.getTime() / 1000 + 1800;
			long now = new Date().getTime() / 1000;
			StringBuilder sb = null;
			if ((endTime - now) > 0) {
				int minute = (int) ((endTime - now) / 60);
				int second = (int) (endTime - now - minute * 60);
				sb = new StringBuilder();
				sb.append(DateFormatUtil.LeftPad_Tow_Zero(minute)).append(":")
						.append(DateFormatUtil.LeftPad_Tow_Zero(second))
						.append(" 立即支付");
				liuchengBtn.setText(sb.toString());
				liuchengBtn.setText("立即支付");
				mHandler.postDelayed(mPayTimeRunnable, 1000);
			} else {
				liuchengBtn.setText("已过时");
				liuchengBtn.setOnClickListener(null);
				mHandler.removeCallbacksAndMessages(null);
			}
		}
	};

}
