/*
 * Shows a customer-service chat screen on top of BaseChatActivity and adds a panel for choosing a
 * feedback category. onCreate binds views into base-class fields such as rootView, mListView and
 * chatComponentView, then init reads the intent extras, sets up input, rich content, the list and
 * click listeners, and loads the local chats. Tapping the feedback label toggles the category
 * panel with scale animations. Picking a category hides the panel; when that animation ends,
 * either the feedback detail screen opens for that category, or, for reply, the label layout
 * slides away and the keyboard opens. Page views and resume/pause are reported to Umeng analytics
 * under CLASS_NAME.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.activity.sup.BaseChatActivity;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.ConversationLatestModel;
import co.tormefen.rent.pojo.RelationshipModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.view.customview.ChatComponentView;
import co.tormefen.rent.view.customview.ChatListView;
import co.tormefen.rent.view.customview.VolumeLikeWeChatView;

import com.umeng.analytics.MobclickAgent;

/**
 * 客服聊天界面
 *
 */
public class AdminChatActivity extends BaseChatActivity {

	/**
	 * Page name given to both MobclickAgent.onPageStart and onPageEnd; the two calls are paired by
	 * this same string.
	 */
	public static final String CLASS_NAME = "AdminChatActivity";
	
	// ==================================================================
	// Views
	// ==================================================================
	TextView dateSuitLabel;
	TextView useHelpLabel;
	TextView bugFBLabel;
	TextView productAdcLabel;
	TextView replyLabel;
	View feedbackTypeView; // 问题反馈类型选择项
	RelativeLayout feedbackLabelLayout; // 问题反馈布局
	 
	// ==================================================================
	// Constant
	// ==================================================================
	public static final int REPLAY = 0;
	
	/**
	 * The body of onTaskOver is empty, so any result delivered to this callback is dropped.
	 */
	TaskOverCallback sendChatCallback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			
		}
	};
	
	private RelationshipModel rel = null;
	
	// ==================================================================
		// System
		// ==================================================================
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Called before any lookup below; findViewById only searches the current content view
			// and returns null for ids it cannot find.
			initContentV();
			rootView = findViewById(R.id.activity_admin_chat_root_v);
			mListView = (ChatListView) findViewById(R.id.activity_admin_chat_list);
			
			// Uses the same id as rootView, so the root of the layout is cast to
			// ChatComponentView; if the root is any other view type, this cast throws
			// ClassCastException.
			chatComponentView = (ChatComponentView) findViewById(R.id.activity_admin_chat_root_v);
			feedbackLabelLayout = (RelativeLayout) chatComponentView.findViewById(R.id.chat_component_view_feedbacklabel_layout);
			
			audioTipMaskView = findViewById(R.id.activity_admin_chat_audio_mask_ly);
			microphoneImgV = (ImageView) findViewById(R.id.activity_admin_chat_audio_microphone_img);
			volumeV = (VolumeLikeWeChatView) findViewById(R.id.activity_admin_chat_audio_volume);
			audioTipsTv = (TextView) findViewById(R.id.activity_admin_chat_audio_tips_tv);
			
			// The five category labels are looked up inside this panel rather than in the whole
			// window.
			feedbackTypeView = findViewById(R.id.activity_admin_chat_feedbacktype_items);
			dateSuitLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_date_suit_tv);
			useHelpLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_use_help_tv);
			bugFBLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_bug_feedback_tv);
			productAdcLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_product_advice_tv);
			replyLabel = (TextView) feedbackTypeView.findViewById(R.id.feedback_type_items_reply_tv);
			
			initTitle(-1);
			init();
			
			setNewChatBCReceiver();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Matched by onPageEnd and onPause in onPause, so every visible stretch of the page is
			// counted once.
			MobclickAgent.onPageStart(CLASS_NAME);
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd(CLASS_NAME);
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		// ==================================================================
		// Init
		// ==================================================================
		@Override
		protected int getTitleViewResId() {
			return R.id.activity_admin_chat_title;
		}

		@Override
		protected int getTitleNameResId() {
			return R.string.chongai_customer_service;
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
		protected int getContentViewLayout() {
			return R.layout.activity_admin_chat;
		}

		/**
		 * Order matters: the feedback label layout starts visible and the category panel starts
		 * gone, and the intent extras are read before the list is set up and local chats are
		 * loaded.
		 */
		private void init() {
			// When chatComponentView calls closeFeedbackItem, the category panel is hidden at
			// once, with no animation.
			chatComponentView.setFeedbackAction(new FeedbackAction() {
				
				@Override
				public void closeFeedbackItem() {
					feedbackTypeView.setVisibility(View.GONE);
				}
			});
			feedbackLabelLayout.setVisibility(View.VISIBLE);
			feedbackTypeView.setVisibility(View.GONE);
			getIntentParams();
			initSoftInputListener();
			initRichContent();
			initListView();
			getChatListAdapter().setCantIntoUserline(true);
			getLocalChats();
			initClickListener();
		}
		
		/**
		 * Callback handed to chatComponentView through setFeedbackAction; the only implementation
		 * shown is the one in init.
		 */
		public interface FeedbackAction {
			public void closeFeedbackItem();
		}
		
		@Override
		protected RentDealModel setDeal() {
			return null;
		}

		/**
		 * If an extra is missing, sender becomes null and cid falls back to 0.
		 */
		private void getIntentParams() {
			Intent intent = getIntent();
			sender = (UserModel) intent.getSerializableExtra("userModel");
			cid = intent.getIntExtra("cid", 0);
		}
		
		/**
		 * The label layout passes -1 as the type, so closing the panel that way opens nothing.
		 * Each category label passes its own number: date suit 2, use help 3, bug feedback 4,
		 * product advice 5, and reply passes REPLAY (0).
		 */
		private void initClickListener() {
			feedbackLabelLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (feedbackTypeView.getVisibility() == View.VISIBLE) {
						showHideFBTypeItems(1, -1);
					} else {
						showHideFBTypeItems(0, -1);
					}
				}
			});
			dateSuitLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHideFBTypeItems(1, 2);
				}
			});
			useHelpLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHideFBTypeItems(1, 3);
				}
			});
			bugFBLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHideFBTypeItems(1, 4);
				}
			});
			productAdcLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHideFBTypeItems(1, 5);
				}
			});
			replyLabel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showHideFBTypeItems(1, REPLAY);
				}
			});
		}
		
		/**
		 * Status 0 slides the label layout out and makes it GONE only when the animation ends,
		 * then opens the keyboard on the send box. Status 1 makes it visible as soon as the enter
		 * animation starts, so the slide-in can be seen. Any other status does nothing.
		 */
		private void showHideActionLayout(int status) {
			if (status == 0) { // hide
				final Animation feedbackHideAnim = AnimationUtils.loadAnimation(this, R.anim.my_slide_to_bottom_exit);
				feedbackHideAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						feedbackLabelLayout.setVisibility(View.GONE);
						AppTools.openSoftKeyboard(chatComponentView.mBottomSendEdit);
					}
				});
				feedbackLabelLayout.startAnimation(feedbackHideAnim);
			} else if (status == 1) { // show
				final Animation feedbackShowAnim = AnimationUtils.loadAnimation(this, R.anim.my_slide_from_bottom_enter);
				feedbackShowAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						feedbackLabelLayout.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				feedbackLabelLayout.startAnimation(feedbackShowAnim);
			}
		}
		
		/**
		 * Status 0 shows the panel and status 1 hides it; fbType is read only in the hide path,
		 * once the animation has ended. For example, tapping the bug label calls (1, 4): the panel
		 * scales out, becomes GONE, and then, because 4 > 0, the feedback detail screen opens with
		 * type 4.
		 */
		private void showHideFBTypeItems(int status, final int fbType) {
			if (status == 0) { // Show
				// The panel is set INVISIBLE rather than GONE before the scale animation, and
				// becomes VISIBLE only when the animation starts.
				feedbackTypeView.setVisibility(View.INVISIBLE);
				Animation showItemsAnim = AnimationUtils.loadAnimation(this, R.anim.scale_show);
				showItemsAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						feedbackTypeView.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				feedbackTypeView.startAnimation(showItemsAnim);
			} else if (status == 1) { // Hide
				Animation hideItemsAnim = AnimationUtils.loadAnimation(this, R.anim.scale_hide);
				hideItemsAnim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						feedbackTypeView.setVisibility(View.GONE);
						// Positive values are category numbers, and REPLAY is 0, so the two
						// branches never overlap; the -1 passed by the label toggle matches
						// neither branch.
						if (fbType > 0) { // Feedback 
							JumpUtil.jumpToFeedbackDetailActivity(mContext, fbType, null, null);
						} else if (fbType == REPLAY) { // Replay customer
							// Replying hides the feedback label layout so the user can type a
							// message, and the keyboard opens when that slide ends.
							showHideActionLayout(0);
						}
					}
				});
				feedbackTypeView.startAnimation(hideItemsAnim);
			}
		}

		/**
		 * Empty override: updates to the latest conversation for the current sender cause no
		 * change on this screen.
		 */
		@Override
		protected void curSenderLastConversationReceiver(ConversationLatestModel clm,
				RelationshipModel rel) {
			
		}
}
