/*
 * Runs a one-to-one chat screen that subclasses finish by setting rootView, mListView,
 * chatComponentView, sender and cid. History arrives through ConversationChatListTask into
 * chatListCallback, which merges pages into mDataList for ChatListAdapter, while newChatReceiver
 * adds pushed messages. Each send path (text, emotion, location, photo, audio) appends a local row
 * with sendStatus 1 and runs its server chain. It then finds that row again by indexOf and sets it
 * to 0 on success or -1 on failure. Voice recording is driven by recordAudioTouchListener, a
 * one-second Timer and the handleProgress Handler, which share audioDurSeconds and isRunning.
 */
package co.tormefen.rent.controller.activity.sup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.Criteria;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.audio.MP3Recorder;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.AudioPlayUtil;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.SystemUtil;
import co.tormefen.rent.controller.activity.AMapViewActivity;
import co.tormefen.rent.controller.activity.DyEmotionManageActivity;
import co.tormefen.rent.controller.activity.PayInfoDetailActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.activity.WebViewActivity;
import co.tormefen.rent.controller.listener.OnSoundWaveUpdateListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.ConversationChatListTask;
import co.tormefen.rent.model.business.SendConversationChatTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.ConversationLatestModel;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.EmotionModel;
import co.tormefen.rent.pojo.RelationshipModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.ConversationsChatListMethodParams;
import co.tormefen.rent.pojo.dto.ConversationsChatSendMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EMessageType;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.view.adapter.ChatListAdapter;
import co.tormefen.rent.view.customview.ChatComponentView;
import co.tormefen.rent.view.customview.ChatListView;
import co.tormefen.rent.view.customview.VolumeLikeWeChatView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's item callback target (imgAction, audioAction, geoAction, payInfoAction)
 * and as the recorder's volume listener through update().
 */
public abstract class BaseChatActivity extends BaseActivity implements OnSoundWaveUpdateListener, ChatListAdapter.OnChatItemOptionListener{
	
	/**
	 * The single file name, inside the external cache directory, handed to the recorder once in
	 * onCreate.
	 */
	static final String MP3_TEMP_NAME = "audioMsg.mp3";
	
	protected View rootView;
	/** 列表 **/
	protected ChatListView mListView;
	/** 底部自定义控件 **/
	protected ChatComponentView chatComponentView;
	
	/**
	 * Status codes for setAudioMaskView: 0 is normal recording, 1 means the finger has moved far
	 * enough up to cancel on release, 2 is the countdown in the last ten seconds, and 3 means the
	 * recording was too short to send.
	 */
	private final int NORMAL_RECORDING = 0;
	private final int RELEASE_CANCEL = 1;
	private final int COUNT_DOWN_OVER = 2;
	private final int TIME_IS_SHORT = 3;
	
	/** 语音发送提示View **/
	protected View audioTipMaskView;
	/** 语音发送状态图标 **/
	protected ImageView microphoneImgV;
	/** 音量条View **/
	protected VolumeLikeWeChatView volumeV;
	/** 语音发送状态描述 **/
	protected TextView audioTipsTv;
	
	/**
	 * Request parameters reused across page loads. refreshGetNewly creates them lazily, so
	 * getEarly relies on a refresh having run first.
	 */
	protected ConversationsChatListMethodParams mChatListMethodParams;
	/** 分页获取历史记录信息时的分段代表 **/
	protected int mPageCount = 0;
	/** 分页获取历史记录信息时的内容代表 **/
	protected String mPageTime = null;
	protected ChatListAdapter mAdapter = null;
	/**
	 * Rows in display order, oldest at index 0. The list object can be replaced (local cache,
	 * earlier page), so callbacks look their row up again with indexOf rather than keeping an
	 * index.
	 */
	protected List<ConversationModel> mDataList = null;
	
	/**
	 * The other participant. Its userId keys the local cache and the draft text, and its id and
	 * gender decide whether warning tips are inserted.
	 */
	protected UserModel sender = null;
	/** 会话发送人的对话ID **/
	protected Integer cid = null;
	
	/******************start 录音******************/
	protected boolean isRunning = false;
	/**
	 * Path returned by mRecorder.stop(). sendAudio checks and uploads the file at this path.
	 */
	protected String audioMsgPath = null;
	/******************end 录音******************/
	protected InputMethodManager imm;
	/******************start 输入法显示******************/
	protected boolean isOpenSoftInput = false;
	/******************end 输入法显示******************/
	
	public BaseChatActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 100 dp in pixels: the upward finger travel on the record button beyond which releasing
		// cancels the recording.
		maxMoveForCancelAudio = AppTools.dip2px(mContext, 100);
		
		// 10 dp in pixels, used as padding on the recording tip text in every mask state.
		ten_dp = AppTools.dip2px(mContext, 10);
		
		// imm is fetched only when the window's whole softInputMode value is not exactly
		// SOFT_INPUT_STATE_VISIBLE. Otherwise it stays null, so any use of imm has to allow for
		// null.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
		}
		
		// The recorder is built once per activity with one fixed cache file, and its volume
		// samples come back through update().
		mRecorder = new MP3Recorder(new File(mContext.getExternalCacheDir().getPath(), MP3_TEMP_NAME));
		mRecorder.setSoundWaveUpdateListener(this);
	}
	
	protected void initSoftInputListener() {
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The keyboard counts as open when the root view is more than 100 px taller than
				// rootView. For example, 1920 − 1100 = 820 sets isOpenSoftInput, while 1920 − 1860
				// = 60 clears it.
				if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
					isOpenSoftInput = true;
				} else {
					isOpenSoftInput = false;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both receivers are registered here and unregistered in onDestroy. The draft that onPause
		// saved for this sender is then put back into the input box.
		setNewChatBCReceiver();
		setImportDynamicReceiver();
		useTempData();
	}
	
	@Override
	protected void onPause() {
		// Stores the input box draft before pausing so that onResume can restore it for the same
		// sender.
		saveTempData();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		// Teardown order: stop recording and its Timer, release the location proxy, stop audio
		// playback, and then drop both receivers before the base class is destroyed.
		stopRecordAudio();
		
		closeLocationListener();
		
		stopAudioPlay();
		
		unregisterReceiver(newChatReceiver);
		
		unregisterReceiver(importDynamicReceiver);
		
		super.onDestroy();
	}
	
	protected void setNewChatBCReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_have_new_chat");
		// Only broadcasts from senders holding the app's BROADCAST permission reach
		// newChatReceiver.
		registerReceiver(newChatReceiver, intentFilter, Manifest.permission.BROADCAST, null);
	}
	
	protected void setImportDynamicReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_import_dynamic");
		// Uses the same permission rule as newChatReceiver. This action only triggers a reload of
		// the emotion panel.
		registerReceiver(importDynamicReceiver, intentFilter, Manifest.permission.BROADCAST, null);
	}
	
	protected void initListView() {
		if (mListView!=null) {
			// Sets a transparent cache colour hint and no dividers. The adapter is then built, and
			// it receives sender, so sender should already be set.
			mListView.setCacheColorHint(getResources().getColor(R.color.transparent));
			mListView.setDividerHeight(0);
			
			initAdapter();
			
			// Reaching the top of the list asks for an earlier page through getEarly.
			mListView.setOnGetEarlyListener(new ChatListView.OnGetEarlyListener() {
				@Override
				public void onGetEarly() {
					getEarly();
				}
			});
			
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Adapter positions include header rows, so the header count is subtracted.
					// Position 3 with one header gives row 2 of mDataList, and a tap on a header
					// gives a negative index that is ignored.
					int index = position - ((ChatListView)parent).getHeaderViewsCount();
					if (index >= 0 && mDataList != null && mDataList.size() > index) {
						ConversationModel conversationModel = mDataList.get(index);
						// Only rows with text content are copied. Returning true consumes the long
						// press even when nothing was copied.
						if (conversationModel != null && conversationModel.content != null ) {
							ClipboardManager cm = SystemUtil.getSystemClipboardManager(mContext);
							ClipData clipData = ClipData.newPlainText("chat_content", conversationModel.content);
							cm.setPrimaryClip(clipData);
							Toast.makeText(mContext, R.string.copied, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				}
			});
			
			mListView.setMyOnScrollListener(new ChatListView.MyOnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Starting a finger-drag scroll while the bottom panel's auto-height area is
					// showing collapses both rich panels (indices 0 and 1), hides that area and
					// closes the keyboard.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
						if (chatComponentView.autoHeightLy.getVisibility() != View.GONE) {
							chatComponentView.showOrHideRichLayout(0, false);
							chatComponentView.showOrHideRichLayout(1, false);
							chatComponentView.hideAutoView();
							AppTools.closeSoftKeyboard(mContext);
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
			
			mListView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (chatComponentView.autoHeightLy.getVisibility() != View.GONE) {
							chatComponentView.showOrHideRichLayout(0, false);
							chatComponentView.showOrHideRichLayout(1, false);
							chatComponentView.hideAutoView();
							AppTools.closeSoftKeyboard(mContext);
						}
					}
					// Returns false so the list still gets the touch and scrolls normally after
					// the panel closes.
					return false;
				}
			});
		}
	}
	
	protected void initAdapter() {
		if (mListView!=null) {
			// A fresh list is created on each call, so calling this again drops the rows currently
			// shown.
			mDataList = new ArrayList<ConversationModel>();
			mAdapter = new ChatListAdapter(mContext, mDataList, sender, this);
			if (mAdapter!=null) {
				mListView.setAdapter(mAdapter);
			}
		}
	}
	
	protected ChatListAdapter getChatListAdapter() {
		return mAdapter;
	}
	
	protected void initRichContent() {
		chatComponentView.setOnKeyBoardBarViewListener(new ChatComponentView.KeyBoardBarViewListener() {

			@Override
			public void OnKeyBoardStateChange(int state, int oldHeight) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						// The jump to the last row is posted so it applies after the list has laid
						// out again for the new keyboard or panel height.
						mListView.setSelection(mListView.getAdapter().getCount() - 1);
					}
				});
				
			}

			@Override
			public void onSendBtnListener() {
				sendMsg();
			}

			@Override
			public void onSendPicListener() {
				Intent intent = GetPhotoUtil.getGalleryIntent(mContext);
				if (intent!=null) {
					// Request code 4 is a gallery pick and 3 is a camera capture. onActivityResult
					// dispatches on these two values.
					startActivityForResult(intent, 4);
				}
			}

			@Override
			public void onTakePhotoListener() {
				Intent intent = GetPhotoUtil.getCameraIntent(mContext);
				if (intent!=null) {
					startActivityForResult(intent, 3);
				}
			}

			@Override
			public void onSendGeoListener() {
				Toast.makeText(mContext, R.string.locating_then_send, Toast.LENGTH_SHORT).show();
				// Nothing is sent here. MyLocationListener sends the location once a fix with
				// non-zero coordinates arrives.
				startLocate();
			}

			@Override
			public void onAddEmotionListener() {
				Intent intent = new Intent(mContext, DyEmotionManageActivity.class);
				// Result code 1156 is not handled in this class. onActivityResult only passes it
				// on to the base class.
				startActivityForResult(intent, 1156);
			}

			@Override
			public void onSendDyMotionListener(EmotionModel emotionModel) {
				sendDyEmotion(emotionModel);
			}
		});
		
		// Press, drag and release on this button drive the whole recording flow.
		chatComponentView.sendAudioBtn.setOnTouchListener(recordAudioTouchListener);
	}
	
	protected void getLocalChats() {
		// Shows cached messages for this user and sender pair first, then asks the server for the
		// newest page. Without a logged-in user model, neither step runs.
		UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
		if (um != null) {
			
			Integer uid = um.userId;
			
			if (uid != null) {
				if (sender != null && sender.userId != null) {
					List<ConversationModel> localChats = ContentsPreference.getInstance(mContext).getChats(uid, sender.userId);
					if (localChats != null && localChats.size() > 0) {
						mDataList = localChats;
						// The cached list replaces mDataList. Unlike later updates, this call
						// passes a null sender id to the adapter.
						mAdapter.updateAdapter(mDataList,null,null, null);
						chatListViewScrollToBottom(0);
					}
				}
			}
			
			refreshGetNewly();
		}
	}
	
	/**
	 * 获取更早的聊天记录
	 */
	protected void getEarly() {
		if (sender != null) {
			// Marks the top of the list with state 2. chatListCallback reads this state to know
			// that the reply is an earlier page.
			mListView.changeListViewStatus(true, 2);
			
			// Cursor for the next older page: mPageCount is the number of pages already fetched,
			// and mPageTime is the created_at of the oldest row shown.
			mChatListMethodParams.page_id = mPageCount;
			mChatListMethodParams.page_time = mPageTime;
			mChatListMethodParams.reverse = true;
			mChatListMethodParams.include = "object";
			
			String uri = "conversations/" + getCid() + "/messages";
			
			new ConversationChatListTask(mContext, uri, chatListCallback).start(mChatListMethodParams);
		}
	}
	
	protected void refreshGetNewly() {
		if (mChatListMethodParams == null) {
			mChatListMethodParams = new ConversationsChatListMethodParams();
		}
		if (sender != null) {
			// State 3 on the bottom marks a newest-page load. Paging restarts, so after the reply
			// mPageCount is 1 and mPageTime is the oldest loaded row's time.
			mListView.changeListViewStatus(false, 3);
			mPageCount = mChatListMethodParams.page_id = 0;
			mPageTime = mChatListMethodParams.page_time = null;
			mChatListMethodParams.reverse = true;
			mChatListMethodParams.include = "object";
			
			String uri = "conversations/" + getCid() + "/messages";
			
			new ConversationChatListTask(mContext, uri, chatListCallback).start(mChatListMethodParams);
		}
	}
	
	protected void chatListViewScrollToBottom(int delaySeconds) {
		if (mListView != null && mAdapter != null) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// delaySeconds is converted to milliseconds. A value of 0 still posts the jump
					// to run after the current layout pass.
					mListView.setSelection(mAdapter.getCount() - 1);
				}
			}, delaySeconds * 1000);
		}
	}
	
	private Integer getCid() {
		return cid;
	}
	
	/**
	 * 聊天记录加载完成
	 */
	TaskOverCallback chatListCallback = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// obj[1] carries the page of messages. obj[0] is not read here.
			synchronized (obj) {
				@SuppressWarnings("unchecked")
				List<ConversationModel> list = (List<ConversationModel>) obj[1];
				if(list!=null && list.size()>0){
					
					// Warning tips are added to the incoming page before merging, so they appear
					// in both the earlier-page and newest-page paths.
					if (isCheckPeople()) {
						list = addWarmTips(list);
					}
					
					//更新
					if (mListView.getState(true) == 2) {//早线
						// For an earlier page, the new rows go in front of the existing ones and
						// the selection is min(newSize, oldSize). For example, 20 new rows over 35
						// old selects index 20, where the first previously shown row now sits.
						int newSize = list.size();
						int oldSize = mDataList.size();
						list.addAll(mDataList);
						mDataList = list;
						mListView.setSelection(newSize>=oldSize?oldSize:newSize);
						mAdapter.updateAdapter(mDataList,mListView,false,sender!=null?sender.userId:null);
					} else if (mListView.getState(false) == 3) {//最新
						// For the newest page, the rows are replaced inside the same list object,
						// and the view then jumps to the bottom.
						mDataList.clear();
						mDataList.addAll(list);
						mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
						
						chatListViewScrollToBottom(0);
					}
					
					// Every non-empty reply advances the page counter and moves the cursor to the
					// oldest row's created_at.
					if (mDataList.size() > 0) {
						mPageCount++;
						mPageTime = mDataList.get(0).created_at;
					}
				}
				
				// Ends whichever loading state was set by switching it to 4, also when the reply
				// is empty.
				if (mListView.getState(true) == 2) {//早线
					mListView.changeListViewStatus(true, 4);
				} else if (mListView.getState(false) == 3) {//最新
					mListView.changeListViewStatus(false, 4);
				}
			}

		}
	};
	
	/**
	 * 收到新消息
	 */
	private BroadcastReceiver newChatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages whose conversation_id equals cid are handled. A message whose id is
			// already shown replaces that row, and any other message is appended.
			ConversationModel newChat = (ConversationModel) intent.getSerializableExtra("newChatContent");
			
			if (newChat != null && newChat.conversation_id.equals(cid)) {
				boolean had = false;
				for (int i=0; i<mDataList.size(); i++) {
					ConversationModel cm = mDataList.get(i);
					if (cm != null && cm.id != null && cm.id.equals(newChat.id)) {
						mDataList.set(i, newChat);
						had = true;
						break;
					}
				}
				if (!had) {
					mDataList.add(newChat);
					
					try {
						// When isCheckPeople holds, a newly appended text message that matches the
						// keyword pattern gets a warning tip row right after it. Any exception
						// here only skips the tip.
						if (isCheckPeople() && isCheckContent(newChat)) {
							Pattern pattern = Pattern.compile("微信|WX|威信|V信|QQ|扣扣|陌陌|订金|定金|银行|支付|转账|预付|小姐妹|机票|路费|话费|举报|介绍|哥哥",Pattern.CASE_INSENSITIVE);
							Matcher matcher = pattern.matcher(newChat.content);

							if (matcher.find()) {
								mDataList.add(buildWarmTipsModel(newChat.created_at));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
				
				// Scrolls only when the last row is not already visible.
				if (mListView.getLastVisiblePosition() < mDataList.size() - 1) {
					chatListViewScrollToBottom(0);
				}
				
				// Broadcasts that this conversation was read, then marks the message read on the
				// server with read = 1. All three result callbacks are empty.
				Intent intent1 = new Intent("intent_filter_receiver_message_read");
				intent1.putExtra("conversationId", cid);
				mContext.sendBroadcast(intent1);
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("read", 1);
				RentApi.put(mContext, "conversations/" + cid + "/messages/" + newChat.id, params, null, new RentApi.SuccessCallback() {

							@Override
							public void onSuccess(JSONObject jsonObject) {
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
		}
	};
	
	/** 导入动态表情后刷新表情面板 **/
	BroadcastReceiver importDynamicReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the dynamic emotion panel after the emotion manager has imported new
			// emotions.
			chatComponentView.initDynamicEmotion();
		}
	};
	
	/** 输入文字 **/
	private void sendMsg(){
		// Sends only non-blank text after trimming. The input box is cleared as soon as the
		// request is built.
		String chatContent = chatComponentView.mBottomSendEdit.getText().toString().trim();
		if (chatContent != null && chatContent.length() > 0) {
			
			AppTools.get32UUID();
			
			ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
			sendMethodParams.type = EMessageType.TEXT;
			sendMethodParams.content = chatContent;
			
			chatComponentView.mBottomSendEdit.setText("");
			
			// Local row with sendStatus 1 (sending) and a client-side timestamp. On success, the
			// server's created_at and id replace these.
			ConversationModel conversationModel = new ConversationModel();
			conversationModel.content = chatContent;
			conversationModel.content_type = EMessageType.TEXT;
			conversationModel.created_at = DateFormatUtil.dateToStr(new Date());
			conversationModel.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;
			conversationModel.sendStatus = 1;
			
			mDataList.add(conversationModel);
			mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
			
			String uri = "conversations/" + getCid() + "/messages";
			new SendConversationChatTask(this,uri,new TaskOverCallback() {
				
				@Override
				public <T> void onTaskOver(T... obj) {
					// The same row object is looked up again because mDataList may have been
					// replaced or reordered in the meantime. If the row is gone, nothing is
					// updated.
					int resultIndex = mDataList.indexOf(conversationModel);
					if (resultIndex >= 0) {
						
						BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
						// An errorCode of 0 means success: sendStatus becomes 0 and the server's
						// id and time are copied. Any other outcome, including a null error, marks
						// the row -1.
						if (error != null && error.errorCode == 0) {
							conversationModel.sendStatus = 0;
							
							ConversationModel cModel = (ConversationModel) obj[1];
							if (cModel != null) {
								conversationModel.created_at = cModel.created_at;
								
								conversationModel.id = cModel.id;
							}
						} else {
							conversationModel.sendStatus = -1;
						}
						
						mDataList.set(resultIndex, conversationModel);
						mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
						// After the send settles, mPageTime is reset to the first row's
						// created_at.
						mPageTime = mDataList.get(0).created_at;
					}
				}
			}).start(sendMethodParams);
		}
	}
	
	//地图定位对象
	private LocationManagerProxy mLocationManagerProxy;
	
	/**
	 * Listener for the current locate request, kept so that closeLocationListener can remove it.
	 */
	private AMapLocationListener locationListener;
	class MyLocationListener implements AMapLocationListener {				
		@Override
		public void onLocationChanged(Location location) {
		}
		
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// A fix with latitude or longitude exactly 0 is ignored and updates continue. The
			// first usable fix is sent and the proxy is then released, so each request sends at
			// most one location.
			if (aMapLocation != null && aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
				sendLocation(aMapLocation.getLongitude(), aMapLocation.getLatitude());
				if (mLocationManagerProxy != null) {
					mLocationManagerProxy.removeUpdates(this);
					mLocationManagerProxy.destroy();
				}
				mLocationManagerProxy = null;
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}
	}

	private void startLocate() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		locationListener = new MyLocationListener();
		// Asks for fine accuracy without altitude or bearing. getBestProvider with true picks only
		// enabled providers, and updates are requested with interval 100 and distance 0.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		String bestProvider = mLocationManagerProxy.getBestProvider(criteria, true);
		mLocationManagerProxy.requestLocationData(bestProvider, 100, 0, locationListener);
		LogUtils.SystemOut("aMapLocation bestProvider = " + bestProvider + " " + getClass().getSimpleName());
	}
	
	private void sendLocation(double lng, double lat) {
		final ConversationModel conversationModel = new ConversationModel();
		// The local row shows placeholder text and keeps lat and lng as strings until the server
		// returns its own richMap.
		conversationModel.content = "[位置]";
		conversationModel.content_type = EMessageType.LOCATION;
		conversationModel.created_at = DateFormatUtil.dateToStr(new Date());
		conversationModel.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;
		conversationModel.sendStatus = 1;
		
		conversationModel.lat = String.valueOf(lat);
		conversationModel.lng = String.valueOf(lng);
		
		mDataList.add(conversationModel);
		mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("lat", lat);
		params.put("lng", lng);

		// This is a two-step send. POST locations creates a record whose data.id becomes the
		// message's location_id, and if that POST fails the row is marked failed and no message is
		// sent.
		RentApi.post(mContext, "locations", params, null, new RentApi.SuccessCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
				sendMethodParams.type = EMessageType.LOCATION;
				try {
					sendMethodParams.location_id = jsonObject.getJSONObject("data").getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String uri = "conversations/" + String.valueOf(getCid()) + "/messages";
				new SendConversationChatTask(mContext,uri, new TaskOverCallback() {

					@Override
					public <T> void onTaskOver(T... obj) {
						int resultIndex = mDataList.indexOf(conversationModel);
						if (resultIndex >= 0) {

							BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
							if (error != null && error.errorCode == 0) {
								conversationModel.sendStatus = 0;

								if (obj[1] != null) {
									ConversationModel cModel = (ConversationModel) obj[1];
									// The server's richMap replaces the local coordinates for
									// display, because geoAction reads lat and lng from richMap.
									conversationModel.richMap = cModel.richMap;
									conversationModel.created_at = cModel.created_at;

									conversationModel.id = cModel.id;
								}
							} else {
								conversationModel.sendStatus = -1;
							}

							mDataList.set(resultIndex, conversationModel);
							mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
							mPageTime = mDataList.get(0).created_at;
						}
					}
				}).start(sendMethodParams);
			}
		}, new RentApi.FailCallback() {

			@Override
			public void onFail(JSONObject object, String errorString) {
				int resultIndex = mDataList.indexOf(conversationModel);
				if (resultIndex >= 0) {
					conversationModel.sendStatus = -1;
					mDataList.set(resultIndex, conversationModel);
					mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
					mPageTime = mDataList.get(0).created_at;
				}
			}
		}, new RentApi.CompleteCallback() {
			
			@Override
			public void onComplete() {
			}
		});
	}
	
	/**
	 * Leaves the proxy alone when no locate is active. Both fields are cleared in either case.
	 */
	private void closeLocationListener() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(locationListener);
			mLocationManagerProxy.destroy();
		}
		locationListener = null;
		mLocationManagerProxy = null;
	}
	
	/**
	 * Subclass hook for the latest conversation and relationship data. This class never calls it.
	 */
	protected abstract void curSenderLastConversationReceiver(ConversationLatestModel latestModel,RelationshipModel relationshipModel);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery (4) and camera (3) results are turned into a path without cropping and sent.
		// Cancelled results and other codes only reach the base class.
		String mUploadImgPath = null;
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data, true);
			if (mUploadImgPath != null && mUploadImgPath.length() > 0) {
				sendPhoto(mUploadImgPath);
			}
			
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this, true);
			if (mUploadImgPath != null && mUploadImgPath.length() > 0) {
				sendPhoto(mUploadImgPath);
			}
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void sendPhoto(String imgPath) {
		chatComponentView.showOrHideRichLayout(1, false);
		chatComponentView.hideAutoView();
		
		// imgPath may be a URI string. Its path part is what gets checked and uploaded, while the
		// original string is kept as thumbPhotoPath for local preview.
		String tempImagePath = Uri.parse(imgPath).getPath();

		if (!FileUtil.isFileExist(tempImagePath)) {
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
		} else {
			AppTools.get32UUID();
			
			final ConversationModel conversationModel = new ConversationModel();
			conversationModel.content = "[图片]";
			conversationModel.content_type = EMessageType.IMAGE;
			conversationModel.thumbPhotoPath = imgPath;
			conversationModel.created_at = DateFormatUtil.dateToStr(new Date());
			conversationModel.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;
			conversationModel.sendStatus = 1;
			
			mDataList.add(conversationModel);
			mAdapter.updateAdapter(mDataList, null, null, sender != null ? sender.userId : null);
			
			// The photo chain uploads the file through UploadFileToUpYunTask, POSTs images with
			// the returned upload id, then sends a chat message with the new image_id. A failure
			// at the upload or the images step marks the row -1.
			UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			params.type = EUploadFileCode.CHAT_PHOTO;
			params.file = new File(tempImagePath);
			
			new UploadFileToUpYunTask(mContext,new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... obj) {
					// obj[0] is the upload id as a string. A null or non-positive id is treated as
					// a failed upload.
					Integer uploadId = obj[0] != null ? Integer.valueOf((String) obj[0]) : null;
					
					if (uploadId != null && uploadId > 0) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("upload_id", uploadId);
						
						RentApi.post(mContext, "images", params, null, new RentApi.SuccessCallback() {
							
							@Override
							public void onSuccess(JSONObject jsonObject) {
								ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
								sendMethodParams.type = EMessageType.IMAGE;
								try {
									sendMethodParams.image_id = jsonObject.getJSONObject("data").getInt("id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								String uri = "conversations/" + String.valueOf(getCid()) + "/messages";
								new SendConversationChatTask(mContext,uri,new TaskOverCallback() {
									
									@Override
									public <T> void onTaskOver(T... obj) {
										BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
										
										int resultIndex = mDataList.indexOf(conversationModel);
										if (resultIndex >= 0) {
											if (error != null && error.errorCode == 0) {
												conversationModel.sendStatus = 0;
												
												if (obj[1] != null) {
													ConversationModel cModel = (ConversationModel) obj[1];
													conversationModel.richMap = cModel.richMap;
													conversationModel.created_at = cModel.created_at;
													
													conversationModel.id = cModel.id;
												}
											} else {
												conversationModel.sendStatus = -1;
											}
											
											mDataList.set(resultIndex, conversationModel);
											mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
										}
									}
								}).start(sendMethodParams);
							}
						},new RentApi.FailCallback() {
							
							@Override
							public void onFail(JSONObject object, String errorString) {
								int resultIndex = mDataList.indexOf(conversationModel);
								if (resultIndex >= 0) {
									conversationModel.sendStatus = -1;
									mDataList.set(resultIndex, conversationModel);
									mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
									mPageTime = mDataList.get(0).created_at;
								}
							}
						}, new RentApi.CompleteCallback() {
							
							@Override
							public void onComplete() {
							}
						});
					} else {
						int resultIndex = mDataList.indexOf(conversationModel);
						if (resultIndex >= 0) {
							conversationModel.sendStatus = -1;
							mDataList.set(resultIndex, conversationModel);
							mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
							mPageTime = mDataList.get(0).created_at;
						}
					}
				}
			}).start(params);
			
		}

	}
	
	
	private void sendDyEmotion(EmotionModel emotionModel) {
		final ConversationModel conversationModel = new ConversationModel();
		// The emotion's name is used as the row text and its id is kept for the local thumbnail.
		// Only one request is needed, carrying emotion_id.
		conversationModel.content = emotionModel.name;
		conversationModel.content_type = EMessageType.EMOTION;
		conversationModel.created_at = DateFormatUtil.dateToStr(new Date());
		conversationModel.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;
		conversationModel.sendStatus = 1;
		
		conversationModel.thumbDyEmotionId = emotionModel.id;
		
		mDataList.add(conversationModel);
		mAdapter.updateAdapter(mDataList, null, null, sender != null ? sender.userId : null);
		
		ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
		sendMethodParams.type = EMessageType.EMOTION;
		sendMethodParams.emotion_id = emotionModel.id;
		
		String uri = "conversations/" + getCid() + "/messages";
		new SendConversationChatTask(mContext,uri,new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				int resultIndex = mDataList.indexOf(conversationModel);
				if (resultIndex >= 0) {
					BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
					if (error != null && error.errorCode == 0) {
						conversationModel.sendStatus = 0;
						
						if (obj[1] != null) {
							ConversationModel cModel = (ConversationModel) obj[1];
							conversationModel.richMap = cModel.richMap;
							conversationModel.created_at = cModel.created_at;
							
							conversationModel.id = cModel.id;
						}
					} else {
						conversationModel.sendStatus = -1;
					}
					
					mDataList.set(resultIndex, conversationModel);
					mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
					mPageTime = mDataList.get(0).created_at;
				}
			}
		}).start(sendMethodParams);
	}
	
	
	private void sendAudio(int resultDur) {
		
		// audioMsgPath must point to the file the recorder just stopped. If there is no such file,
		// only a toast is shown.
		if (!FileUtil.isFileExist(audioMsgPath)) {
			Toast.makeText(mContext, R.string.audio_file_not_exist, Toast.LENGTH_SHORT).show();
		} else {
			AppTools.get32UUID();
			// audioDurSeconds counts down from maxDurationAudio, so the elapsed seconds are the
			// difference. Releasing at 45 gives 15, and an automatic stop at 0 gives 60.
			final Integer duration = Integer.valueOf(maxDurationAudio - resultDur);
			
			final ConversationModel conversationModel = new ConversationModel();
			conversationModel.content = "[语音]";
			conversationModel.content_type = EMessageType.AUDIO;
			conversationModel.created_at = DateFormatUtil.dateToStr(new Date());
			conversationModel.user_id = UserModelPreferences.getInstance(mContext).getUserModel().userId;
			conversationModel.sendStatus = 1;
			
			conversationModel.thumbAudioPath = audioMsgPath;
			conversationModel.audioThumbDuration = duration;
			
			mDataList.add(conversationModel);
			mAdapter.updateAdapter(mDataList, null, null, sender != null ? sender.userId : null);
			
			// The audio chain mirrors the photo one, but POST audios also carries the duration and
			// type 2 before the message is sent with audio_id.
			UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
			params.file = new File(audioMsgPath);
			params.type = EUploadFileCode.CHAT_AUDIO;
			
			new UploadFileToUpYunTask(mContext,new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... obj) {
					Integer uploadId = obj[0] != null ? Integer.valueOf((String) obj[0]) : null;
					
					if (uploadId != null && uploadId > 0) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("upload_id", uploadId);
						params.put("duration", duration);
						params.put("type", 2);
						
						RentApi.post(mContext, "audios", params, null, new RentApi.SuccessCallback() {
							
							@Override
							public void onSuccess(JSONObject jsonObject) {
								ConversationsChatSendMethodParams sendMethodParams = new ConversationsChatSendMethodParams();
								sendMethodParams.type = EMessageType.AUDIO;
								try {
									sendMethodParams.audio_id = jsonObject.getJSONObject("data").getInt("id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								String uri = "conversations/" + String.valueOf(getCid()) + "/messages";
								new SendConversationChatTask(mContext,uri,new TaskOverCallback() {
									
									@Override
									public <T> void onTaskOver(T... obj) {
										int resultIndex = mDataList.indexOf(conversationModel);
										if (resultIndex >= 0) {
											
											BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) obj[0];
											if (error != null && error.errorCode == 0) {
												conversationModel.sendStatus = 0;
												
												if (obj[1] != null) {
													ConversationModel cModel = (ConversationModel) obj[1];
													conversationModel.richMap = cModel.richMap;
													conversationModel.created_at = cModel.created_at;
													
													conversationModel.id = cModel.id;
												}
											} else {
												conversationModel.sendStatus = -1;
											}
											
											mDataList.set(resultIndex, conversationModel);
											mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
											mPageTime = mDataList.get(0).created_at;
										}
									}
								}).start(sendMethodParams);
							}
						},new RentApi.FailCallback() {
							
							@Override
							public void onFail(JSONObject object, String errorString) {
								int resultIndex = mDataList.indexOf(conversationModel);
								if (resultIndex >= 0) {
									conversationModel.sendStatus = -1;
									mDataList.set(resultIndex, conversationModel);
									mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
								}
							}
						}, new RentApi.CompleteCallback() {
							
							@Override
							public void onComplete() {
							}
						});
					} else {
						int resultIndex = mDataList.indexOf(conversationModel);
						if (resultIndex >= 0) {
							conversationModel.sendStatus = -1;
							mDataList.set(resultIndex, conversationModel);
							mAdapter.updateAdapter(mDataList,null,null,sender!=null?sender.userId:null);
						}
					}
				}
			}).start(params);
		}
		
		
	}
	
	/******************start 录音******************/
	private MP3Recorder mRecorder = null;
	
	private float startY;
	/**
	 * Seconds left in the current recording. The Timer thread decrements it and the main thread
	 * reads it.
	 */
	private short audioDurSeconds = 0;
	/** 最长允许录音时长 **/
	private short maxDurationAudio = 60;
	/** 移动多少距离变成准备取消状态 **/
	private int maxMoveForCancelAudio = 0;
	private int ten_dp = 0;
	/**
	 * Shared Timer. stopTimer cancels it and sets it to null, and startTimer creates a new one,
	 * because a cancelled java.util.Timer cannot schedule tasks again.
	 */
	Timer timer = new Timer();
	/**
	 * Created while the activity is constructed, so it handles ticks on the main looper, one empty
	 * message per Timer tick. At 0 seconds left, a running recording is stopped and sent with the
	 * full length; at 10 or fewer it shows the countdown.
	 */
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if(audioDurSeconds <= 0){
				if (isRunning) {
					hideAudioMask(0);

					stopRecordAudio();

					sendAudio(audioDurSeconds);
				}
			} else if (audioDurSeconds <= 10) {
				setAudioMaskView(COUNT_DOWN_OVER);
			}
		};
	};
	
	/**
	 * Delayed hider, posted by hideAudioMask when given a positive delay.
	 */
	Runnable hideMaskRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (audioTipMaskView.getVisibility() == View.VISIBLE) {
				audioTipMaskView.setVisibility(View.GONE);
			}
		}
	};
	
	protected void showAudioMask() {
		audioTipMaskView.setVisibility(View.VISIBLE);
		setAudioMaskView(NORMAL_RECORDING);
	}
	
	protected void hideAudioMask(int delaySeconds) {
		if (delaySeconds > 0) {
			// mHandler comes from the base activity. If it is null, a delayed hide does not
			// happen.
			if (mHandler != null) {
				mHandler.postDelayed(hideMaskRunnable, delaySeconds * 1000);
			}
		} else {
			if (audioTipMaskView.getVisibility() == View.VISIBLE) {
				audioTipMaskView.setVisibility(View.GONE);
			}
		}
	}
	

	/**
	 * 开始录音
	 */
	protected void startRecordAudio() {
		try {
			// A failed start is only logged. The Timer still starts, so the countdown and the
			// automatic send run regardless.
			if (mRecorder != null) {
				mRecorder.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		startTimer();
	}
	
	/**
	 * 开始计时+录音
	 */
	private void startTimer() {
		if(timer == null){
			timer = new Timer();
		}
		
		// The countdown starts at maxDurationAudio (60). The task runs immediately and then every
		// second, so the value is 59 right after pressing and 58 one second later.
		audioDurSeconds = maxDurationAudio;
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					audioDurSeconds--;
					handleProgress.sendEmptyMessage(0);
				} catch (Exception e) {
					
				}
			}
		}, 0, 1000);
	}
	
	/**
	 * 停止计时
	 */
	private void stopTimer(){
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 停止录音
	 */
	private void stopRecordAudio() {
		stopTimer();
		
		try {
			if (mRecorder != null) {
				// Stopping the recorder gives the file path that sendAudio uses. isRunning is
				// cleared even if stop throws.
				audioMsgPath = mRecorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isRunning = false;
	}
	
	/**
	 * 设置录音状态提示
	 * @param status 
     *  0 普通状态
     *  1 准备取消发送
     *  2 快到60秒，进入倒计时
     *  3 少于1秒
	 */
	
	private void setAudioMaskView(int status) {
		switch (status) {
		case NORMAL_RECORDING:
			
			microphoneImgV.setVisibility(View.VISIBLE);
			microphoneImgV.setImageResource(R.drawable.microphone);
			volumeV.setVisibility(View.VISIBLE);
			
			audioTipsTv.setVisibility(View.VISIBLE);
			audioTipsTv.setBackgroundResource(R.color.transparent);
			audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
			audioTipsTv.setText(R.string.move_up_then_cancel);
			
			chatComponentView.sendAudioBtn.setText(R.string.loosen_over);
			
			break;
		case RELEASE_CANCEL:
			
			microphoneImgV.setVisibility(View.VISIBLE);
			microphoneImgV.setImageResource(R.drawable.turn_back);
			volumeV.setVisibility(View.GONE);
			
			audioTipsTv.setVisibility(View.VISIBLE);
			audioTipsTv.setBackgroundResource(R.drawable.round_deep_red_btn_bg);
			audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
			audioTipsTv.setText(R.string.release_then_cancel);
			
			chatComponentView.sendAudioBtn.setText(R.string.release_then_cancel);
			
			break;
		case COUNT_DOWN_OVER:
			
			microphoneImgV.setVisibility(View.VISIBLE);
			microphoneImgV.setImageResource(R.drawable.microphone);
			volumeV.setVisibility(View.VISIBLE);
			
			audioTipsTv.setVisibility(View.VISIBLE);
			audioTipsTv.setBackgroundResource(R.color.transparent);
			audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
			// The countdown text puts the remaining seconds between two string resources.
			audioTipsTv.setText(getString(R.string.can_say)+audioDurSeconds+getString(R.string.second));
			
			chatComponentView.sendAudioBtn.setText(R.string.loosen_over);
			
			break;
		case TIME_IS_SHORT:
			
			microphoneImgV.setVisibility(View.VISIBLE);
			microphoneImgV.setImageResource(R.drawable.exclamatory_mark);
			volumeV.setVisibility(View.GONE);
			
			audioTipsTv.setVisibility(View.VISIBLE);
			audioTipsTv.setBackgroundResource(R.color.transparent);
			audioTipsTv.setPadding(ten_dp, ten_dp, ten_dp, ten_dp);
			audioTipsTv.setText(R.string.time_is_short);
			
			break;
		}
	}
	
	/**
	 * 录音按钮触屏动作监听，控制上滑，取消
	 */
	View.OnTouchListener recordAudioTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				// startY is the press position within the button. Upward travel is later measured
				// as startY minus the current Y.
				startY = event.getY();
				// isRunning prevents a second start while a recording is active.
				if (!isRunning) {
					isRunning = true;
					showAudioMask();
					startRecordAudio();
				}
			} else if (action == MotionEvent.ACTION_UP) {
				chatComponentView.sendAudioBtn.setSelected(false);
				chatComponentView.sendAudioBtn.setText(R.string.press_speak);
				if (isRunning) {
					isRunning = false;
					stopRecordAudio();
					
					float upY = event.getY();
					// Releasing after dragging up more than maxMoveForCancelAudio only hides the
					// mask, and nothing is sent.
					if (startY > upY) {
						float moveY = startY - upY;
						
						if (moveY > maxMoveForCancelAudio) {
							hideAudioMask(0);
						} else {
							
							// At most maxDurationAudio − 2 (58) seconds left means at least one
							// full tick has passed. Releasing at 59 instead shows the too-short
							// tip and hides it one second later.
							if (audioDurSeconds <= maxDurationAudio - 2) {
								sendAudio(audioDurSeconds);
								
								hideAudioMask(0);
							} else {
								
								setAudioMaskView(TIME_IS_SHORT);
								
								hideAudioMask(1);
							}
						}
					} else {
						// A release that did not move upward gets the same length check as a small
						// upward drag.
						if (audioDurSeconds <= maxDurationAudio - 2) {
							sendAudio(audioDurSeconds);
							
							hideAudioMask(0);
						} else {
							
							setAudioMaskView(TIME_IS_SHORT);
							
							hideAudioMask(1);
						}
					}
				} else {
					// A release with no active recording, for example after the automatic stop at
					// 0, just hides the mask.
					hideAudioMask(0);
				}
			} else if (action == MotionEvent.ACTION_MOVE) {//手指移动，上滑超过一定距离则提示松开取消
				float nowY = event.getY();

				if (startY > nowY) {
					float moveY = startY - nowY;
					
					if (moveY > maxMoveForCancelAudio) {
						setAudioMaskView(RELEASE_CANCEL);
					} else {
						
						// Coming back below the cancel distance restores the normal view. volumeV
						// being hidden is what marks the cancel or too-short state.
						if (volumeV.getVisibility() != View.VISIBLE) {
							setAudioMaskView(NORMAL_RECORDING);
							
							chatComponentView.sendAudioBtn.setSelected(true);
						}
					}
				} else if (volumeV.getVisibility() != View.VISIBLE) {
					setAudioMaskView(NORMAL_RECORDING);
					
					chatComponentView.sendAudioBtn.setSelected(true);
				}
			}
			// Returns false so that the button's own touch handling still runs.
			return false;
		}
	};

	/******************end 录音******************/
	
	@Override
	public void update(final short[] buffer,final int readSize,final float volume) {
		// Volume samples from the recorder are applied to volumeV on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				volumeV.setData(buffer, readSize, volume);
			}
		});
	}
	
	
	private void startPreviewImage(String fname,String suffix) {
		Intent intent = new Intent(mContext, PreviewPageImgActivity.class);
		intent.putExtra("picSuffix", suffix);
		intent.putExtra("isOne", true);
		intent.putExtra("fName", fname);
		startActivity(intent);
	}
	
	@Override
	public void imgAction(ConversationModel model, String suffix) {
		if (model != null) {
			// A sendStatus of null or 0 means a server message, previewed through its fname.
			// Pending or failed rows open the local thumbPhotoPath in the system image viewer.
			if (model.sendStatus == null || model.sendStatus==0) {
				Map richMap = model.richMap;
				
				if (richMap != null && richMap.get("fname") != null) {
					final String fname = (String) richMap.get("fname");
					startPreviewImage(fname,suffix);
				}
			} else {
				if (model.thumbPhotoPath != null) {
					LogUtils.SystemOut("--- model.thumbPhotoPath = " + model.thumbPhotoPath);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(model.thumbPhotoPath), "image/*");
					startActivity(intent);
				}
			}
		}
	}
	
	private void resetAudioAnimV() {
		// Puts the last playing audio view back to its static left or right icon, chosen by view
		// id.
		View playingAudioAnimV = mAdapter.getPlayingAudioAnimView();
		if (playingAudioAnimV != null) {
			switch (playingAudioAnimV.getId()) {
			case R.id.module_chat_list_item_audio_left_playanim_img:
				playingAudioAnimV.setBackgroundResource(R.drawable.chat_audio_v3_l_n);
				break;
			case R.id.module_chat_list_item_audio_right_playanim_img:
				playingAudioAnimV.setBackgroundResource(R.drawable.chat_audio_v3_r);
				break;
			}
			
			mAdapter.setPlayingAudioAnimView(playingAudioAnimV);
		}
	}
	
	private void stopLastAudioAnim() {
		// Stops the running animation and clears the adapter's reference to it.
		AnimationDrawable audioPlayAnimDraw = mAdapter.getPlayingAudioAnimDraw();
		if (audioPlayAnimDraw != null) {
			audioPlayAnimDraw.stop();
			audioPlayAnimDraw = null;
			
			mAdapter.setPlayingAudioAnimDraw(audioPlayAnimDraw);
		}
	}
	
	/**
	 * Swaps in the animated left or right background, chosen by view id, and starts it when it is
	 * an AnimationDrawable.
	 */
	private void setAudioAnimVBg(View animV) {
		if (animV != null) {
			
			switch (animV.getId()) {
			case R.id.module_chat_list_item_audio_left_playanim_img:
				animV.setBackgroundResource(R.drawable.audio_play_bg_left);
				break;
			case R.id.module_chat_list_item_audio_right_playanim_img:
				animV.setBackgroundResource(R.drawable.audio_play_bg_right);
				break;
			}
			
			if (animV.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable audioPlayAnimDraw = (AnimationDrawable) animV.getBackground();
				audioPlayAnimDraw.start();
				
				mAdapter.setPlayingAudioAnimDraw(audioPlayAnimDraw);
			}
			
			mAdapter.setPlayingAudioAnimView(animV);
		}
	}
	
	private void stopAudioPlay() {
		// Stops playback and its timer and forgets the player, so audioAction finds no current
		// source on the next tap.
		if (audioPlayUtil != null) {
			audioPlayUtil.stop();
			audioPlayUtil.stopTimer();
			audioPlayUtil = null;
		}
	}
	
	AudioPlayUtil audioPlayUtil = null;
	
	@Override
	public void audioAction(ConversationModel model, View animV) {
		
		// Every tap first stops the current playback and resets its icon, remembering its source.
		// Tapping the same message again therefore only stops it, which makes a second tap a stop.
		stopLastAudioAnim();
		
		resetAudioAnimV();
		
		String lastSource = null;
		if (audioPlayUtil != null) {
			lastSource = audioPlayUtil.getDataSource();
			
			stopAudioPlay();
		}
		
		mAdapter.setPlayingAudioModel(null);
		
		mAdapter.notifyDataSetChanged();
		
		if (model != null) {
			
			boolean isNetFile = true;
			
			// Rows with sendStatus null or 0 are streamed from the server by fname. Pending or
			// failed rows play the local recording in thumbAudioPath.
			if (model.sendStatus != null && model.sendStatus!=0) {
				isNetFile = false;
			}
			
			if (isNetFile) {
				Map richMap = model.richMap;
				if (richMap == null || richMap.get("fname")==null || ("http://media-cdn.example/audios/" + richMap.get("fname")).equals(lastSource)) {
					return;
				}
			} else {
				if (model.thumbAudioPath == null || model.thumbAudioPath.length() == 0 || model.thumbAudioPath.equals(lastSource)) {
					return;
				}
			}
			
			// When playback completes, the animation, the icon, the player and the adapter's
			// playing marker are all reset.
			audioPlayUtil = new AudioPlayUtil(null, new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopLastAudioAnim();
					
					resetAudioAnimV();
					
					stopAudioPlay();
					
					mAdapter.setPlayingAudioModel(null);
				}
			},mContext);
			
			// fname is appended to a fixed audio base URL. A missing or empty fname resets
			// everything and plays nothing.
			if (isNetFile) {
				Map richMap = model.richMap;
				if (richMap == null || richMap.get("fname")==null ) {
					stopLastAudioAnim();

					resetAudioAnimV();
					
					stopAudioPlay();
					return;
				}
				
				String url = (String) richMap.get("fname");
				if (url.length() <= 0) {
					stopLastAudioAnim();

					resetAudioAnimV();
					
					stopAudioPlay();
					return;
				}
				
				audioPlayUtil.playUrl("http://media-cdn.example/audios/" + url);
			} else {
				if (model.thumbAudioPath == null || model.thumbAudioPath.length() == 0) {
					stopLastAudioAnim();

					resetAudioAnimV();
					
					stopAudioPlay();
					return;
				}
				audioPlayUtil.playLocalFile(model.thumbAudioPath);
			}
			
			// The animation and the adapter's playing model are set only after playback has
			// started.
			setAudioAnimVBg(animV);
			
			mAdapter.setPlayingAudioModel(model);
		}
	}
	
	@Override
	public void geoAction(ConversationModel model) {
		if (model != null && model.richMap != null) {
			Map richMap = model.richMap;
			
			try {
				// Coordinates are read from richMap as Double. A missing or differently typed
				// value throws and is caught, so the map does not open.
				Double lat = (Double) richMap.get("lat");
				Double lng = (Double) richMap.get("lng");
				
				Intent intent = new Intent(mContext, AMapViewActivity.class);
				intent.putExtra("latitude", lat.toString()); //纬度、经度
				intent.putExtra("longitude", lng.toString());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void payInfoAction(ConversationModel model) {
		
		// Needs a deal from the subclass and a row whose object_type is TrustOrder. A non-empty
		// url opens the web page; otherwise the deal detail screen opens with the deal.
		RentDealModel dealModel = setDeal();
		
		if (dealModel != null) {
			Map richMap = model.richMap;
			if (richMap != null && richMap.get("object_type") != null && richMap.get("object_type").equals("TrustOrder")) {
				if(richMap.get("url") != null && richMap.get("url").toString().length() > 0 ) {
					Intent intent = new Intent();
					intent.setClass( mContext, WebViewActivity.class);
					intent.putExtra("Url", richMap.get("url").toString());
					intent.putExtra("webview_title_id", R.string.pay_info_detail);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, PayInfoDetailActivity.class);
					intent.putExtra("newChatContent", dealModel);
					startActivity(intent);
				}
				
			}
		}
	}
	
	protected abstract RentDealModel setDeal();
	
	
	/**
	 * The draft is stored per sender userId. Blank text stores null, which clears the draft.
	 */
	private void saveTempData() {
		String tempData = chatComponentView.mBottomSendEdit.getText().toString().trim();
		if (tempData.length() > 0) {
			AppPreference.getInstance(mContext).setTempChatMsg(tempData, sender.userId);
		} else {
			AppPreference.getInstance(mContext).setTempChatMsg(null, sender.userId);
		}
	}
	
	private void useTempData() {
		// Only a non-empty draft overwrites the input box.
		String tempData = AppPreference.getInstance(mContext).getTempChatMsg(sender.userId);
		if (tempData != null && tempData.length() > 0) {
			chatComponentView.mBottomSendEdit.setText(tempData);
		}
	}
	
	/**
	 * Inserts a warning tip row right after each matching text message in the page, then returns
	 * that same list.
	 */
	private List<ConversationModel> addWarmTips(List<ConversationModel> dataList) {
		
		try {
			final Pattern pattern = Pattern.compile("微信|WX|威信|V信|QQ|扣扣|陌陌|订金|定金|银行|支付|转账|预付|小姐妹|机票|路费|话费|举报|介绍|哥哥",Pattern.CASE_INSENSITIVE);
			for (int i=0; i<dataList.size(); i++) {
				
				ConversationModel cm = dataList.get(i);
				if (isCheckContent(cm)) {
					final Matcher matcher = pattern.matcher(cm.content);
					if (matcher.find()) {
						
						// i is always below size, so the tip goes at i + 1. On the next pass i
						// lands on the tip, which isCheckContent skips because its type is TIP.
						int insertIndex = i+1 > dataList.size() ? dataList.size() : i+1;
						
						dataList.add(insertIndex, buildWarmTipsModel(cm.created_at));
						
						// Stops once the tip has just been placed after the last original row,
						// making it the final element.
						if (i == dataList.size() - 2) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dataList;
	}
	
	private boolean isCheckPeople() {
		// The checks apply only to a known sender who is not ADMIN_UID and whose gender is FEMALE.
		return sender != null && !AppConstant.RunningConfig.ADMIN_UID.equals(sender.userId) && sender.gender == EGender.FEMALE;
	}
	
	private boolean isCheckContent(ConversationModel cm) {
		// Only TEXT rows are scanned, so tip rows and media rows are skipped.
		return cm != null && cm.content_type == EMessageType.TEXT;
	}
	
	private ConversationModel buildWarmTipsModel(String mctime) {
		ConversationModel insertModel = new ConversationModel();
		// Tip rows use id 0 and the matched message's time, and are attributed to the sender.
		insertModel.id = 0;
		insertModel.content_type = EMessageType.TIP;
		insertModel.content = mContext.getString(R.string.chat_warm_prompt);
		insertModel.created_at = mctime;
		insertModel.user_id = sender != null ? sender.userId : null;
		insertModel.richMap = null;
		return insertModel;
	}
	
	/***********
	 * 视图的标题status bar 中间的内容
	 */
	protected abstract int getTitleNameResId();
	
	/**
	 * 初始化左边按钮
	 */
	protected abstract void initTitleLeftButton();

	/**
	 * 初始化标题栏右边按钮
	 */
	protected abstract void initTitleRightButton();

	/**
	 * 视图的标题status bar 中间的内容
	 */
	protected abstract int getTitleViewResId();
}
