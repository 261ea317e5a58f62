/*
 * Renders one chat conversation as list rows, each ConversationModel showing as text, image, voice
 * clip, animated emotion, map snapshot, tip or payment card. A row goes on the right when its
 * user_id matches the logged-in user from UserModelPreferences and on the left otherwise. getView
 * reuses a row holder, lets setViewStatus choose which subviews are visible, then calls one
 * content method for the message type; those methods all work through the shared itemClass field,
 * so they are only valid inside a getView call. assignData flags which rows show a time header,
 * and updateAdapter sorts, swaps in, redraws and persists a new list while keeping the scroll
 * position. Voice playback state is set from outside through the playing-audio accessors, and taps
 * are reported to the OnChatItemOptionListener.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.common.tools.SortComparator;
import co.tormefen.rent.controller.activity.UserTimeLineActivity;
import co.tormefen.rent.model.business.GifDownloadTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.db.dbmanager.EmotionDBManager;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.EmotionModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EMessageType;
import co.tormefen.rent.view.customview.AnyMaskImageView;
import co.tormefen.rent.view.customview.ChatListView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatListAdapter extends BaseAdapter implements Serializable {
	
	protected LayoutInflater mInflater = null;
	protected List<ConversationModel> mDataList = null;
	protected Context mContext = null;
	protected View mView = null;
	
	private ImageManager imageManager = null;
	
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, and every
	 * set*Content and setViewStatus method writes through it.
	 */
	ItemClass itemClass;
	
	/**
	 * Used for the avatar and avatar tap on every row, whichever side the row is on.
	 */
	private UserModel mSendUserModel = null;
	
	/**
	 * Set from outside while a clip plays; setAudioContent compares its id with each row's id to
	 * find the row that must show the running animation.
	 */
	private ConversationModel playingAudioModel;
	private AnimationDrawable playingAudioAnimDraw;
	private View playingAudioAnimView;
	
	
	/**
	 * Callbacks for taps inside a row; imgAction receives null as its second argument for a
	 * locally stored image and the size suffix "@!ss-webp" for a remote one.
	 */
	public interface OnChatItemOptionListener {

		void imgAction(ConversationModel model, String ss);
		void audioAction(ConversationModel model, View animV);
		void geoAction(ConversationModel model);
		void payInfoAction(ConversationModel model);
		
	}
	
	OnChatItemOptionListener optionListener;
	

	/**
	 * assignData runs on the given list here, so the isRecordTime flags are set before the first
	 * getView.
	 */
	public ChatListAdapter(Context context, List<ConversationModel> dataList, UserModel userModel, OnChatItemOptionListener itemOptionListener) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mView = new View(context);
		imageManager = ImageManager.from(mContext);
		
		mSendUserModel = userModel;
		optionListener = itemOptionListener;
		assignData(dataList);
	}

	@Override
	public ConversationModel getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is used as the id, so ids shift whenever updateAdapter replaces the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Out-of-range positions or a missing list give back the recycled view, or a blank View,
		// instead of throwing.
		if (mDataList == null || position < 0 || position >= mDataList.size()) {
			return convertView != null ? convertView
					: new View(mContext);
		}
		
		ConversationModel model = mDataList.get(position);
		
		if (model == null) {
			return convertView != null ? convertView
					: new View(mContext);
		}
		
		// A blank View returned by the guards above carries no tag, so it is replaced by a fresh
		// inflation rather than cast to ItemClass.
		if (convertView == null || convertView.getTag() == null) {
			itemClass = new ItemClass();
			convertView = mInflater.inflate(R.layout.module_chat_list_item, null);
			itemClass.rightLayout = convertView.findViewById(R.id.module_chat_list_item_right_layout);
			itemClass.leftLayout = convertView.findViewById(R.id.module_chat_list_item_left_layout);
			itemClass.rightImageContent = (AnyMaskImageView) convertView.findViewById(R.id.module_chat_list_item_right_img_content);
			itemClass.rightTxtContentView = (TextView) convertView.findViewById(R.id.module_chat_list_item_right_txt_content);
			itemClass.leftImageContent = (AnyMaskImageView) convertView.findViewById(R.id.module_chat_list_item_left_img_content);
			itemClass.leftTxtContentView = (TextView) convertView.findViewById(R.id.module_chat_list_item_left_txt_content);
			itemClass.headerImage = (ImageView) convertView.findViewById(R.id.module_chat_list_item_left_header);
			itemClass.timeV = (TextView) convertView.findViewById(R.id.module_chat_list_item_time);
			itemClass.audioLeftLy = convertView.findViewById(R.id.module_chat_list_item_audio_left_ly);
			itemClass.audioLeftBgImgV = convertView.findViewById(R.id.module_chat_list_item_audio_left_bg);
			itemClass.audioLeftAnimV = convertView.findViewById(R.id.module_chat_list_item_audio_left_playanim_img);
			itemClass.audioLeftDuraTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_audio_left_duration_tv);
			itemClass.audioRightLy = convertView.findViewById(R.id.module_chat_list_item_audio_right_ly);
			itemClass.audioRightBgImgV = convertView.findViewById(R.id.module_chat_list_item_audio_right_bg);
			itemClass.audioRightAnimV = convertView.findViewById(R.id.module_chat_list_item_audio_right_playanim_img);
			itemClass.audioRightDuraTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_audio_right_duration_tv);
			itemClass.sendStatusImgV = (ImageView) convertView.findViewById(R.id.module_chat_list_item_send_status_img);
			itemClass.leftDyEmotionImgV = (GifImageView) convertView.findViewById(R.id.module_chat_list_item_left_dynamic_photo_imgv);
			itemClass.rightDyEmotionImgV = (GifImageView) convertView.findViewById(R.id.module_chat_list_item_right_dynamic_photo_imgv);
			itemClass.warmTipsV = convertView.findViewById(R.id.module_chat_list_item_tips_ly);
			itemClass.payInfoLy =  (RelativeLayout) convertView.findViewById(R.id.module_chat_list_item_pay_info_ly);
			itemClass.payInfoTitleTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_pay_info_title_tv);
			itemClass.payInfoBodyTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_pay_info_ensure_tv);
			itemClass.payInfoFooterTv = (TextView) convertView.findViewById(R.id.module_chat_list_item_pay_info_content_tv);
			convertView.setTag(itemClass);
		} else {
			itemClass = (ItemClass) convertView.getTag();
		}
		
		// Both are reset here on every bind because only the TIP and PAY_INFO cases of
		// setViewStatus turn them back on.
		itemClass.warmTipsV.setVisibility(View.GONE);
		itemClass.payInfoLy.setVisibility(View.GONE);
		
		// The avatar URL is the file name plus the "@!xs-webp" suffix; with no name, or no user,
		// the gender-based default avatar is shown, and gender is null when the user is missing.
		if (mSendUserModel != null && mSendUserModel.avatar_fname != null && mSendUserModel.avatar_fname.length() > 0) {
			String url = "http://img.cdn-one.example/photos/" + mSendUserModel.avatar_fname + "@!xs-webp";
			imageManager.displayImage(itemClass.headerImage, url, AppTools.getDefaultAvatar(mSendUserModel.gender));
		} else {
			itemClass.headerImage.setImageResource(AppTools.getDefaultAvatar(mSendUserModel != null ? mSendUserModel.gender : null));
		}
		
		itemClass.headerImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// open the user's timeline page
				if (!ChatListAdapter.this.getCantIntoUserline()) {
					Intent intent = new Intent(mContext, UserTimeLineActivity.class);
					intent.putExtra("postModel", mSendUserModel);
					mContext.startActivity(intent);
				}
				
			}});
		
		// 1 = own message on the right, -1 = other party's message on the left
		int whichSide = -1;
		
		// The header text is only shown when assignData has flagged this row; other rows hide it
		// so a recycled row loses its old time.
		if (model != null && model.created_at != null && model.isRecordTime) {
			itemClass.timeV.setVisibility(View.VISIBLE);
			itemClass.timeV.setText(DateFormatUtil.dateToStrNoYear(DateFormatUtil.strToDate(model.created_at)));
		} else {
			itemClass.timeV.setVisibility(View.GONE);
		}
		
		UserModel um = UserModelPreferences.getInstance(mContext).getUserModel();
		
		// Only own messages reach the send-status switch: -1 shows the axo drawable, 1 shows the
		// sending drawable, 0 or a null status hides the icon, and any other value leaves it
		// unchanged.
		if (um.userId != null && model.user_id != null && model.user_id.equals(um.userId)) {
			whichSide = 1;
			if (model.sendStatus != null) {
				switch (model.sendStatus) {
				
				case -1:
					itemClass.sendStatusImgV.setImageResource(R.drawable.axo);
					itemClass.sendStatusImgV.setVisibility(View.VISIBLE);
					break;
					
				case 0:
					itemClass.sendStatusImgV.setVisibility(View.GONE);
					break;
					
				case 1:
					itemClass.sendStatusImgV.setImageResource(R.drawable.sending);
					itemClass.sendStatusImgV.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			} else {
				itemClass.sendStatusImgV.setVisibility(View.GONE);
			}
			
		}
		
		// Visibilities are set before content so each content method writes into views that are
		// already shown; a null type is drawn as plain text.
		if (model.content_type != null) {
			setViewStatus(model.content_type, whichSide);
			switch (model.content_type) {
			
			case TEXT:
				setTextContent(model, whichSide);
				break;
				
			case IMAGE:
				setImageContent(model, whichSide);
				break;
				
			case AUDIO:
				setAudioContent(model, whichSide);
				break;
				
			case VIDEO:
				setVideoContent(model, whichSide);
				break;
				
			case EMOTION:
				setEmotionContent(model, whichSide);
				break;
				
			case LOCATION:
				setLocationContent(model, whichSide);
				break;
				
			// PAY_INFO ignores whichSide because its card sits outside both bubbles.
			case PAY_INFO:
				setPayInfoContent(model);
				break;
				
			default:
				break;
			
			}
		} else {
			setViewStatus(EMessageType.TEXT, whichSide);
			setTextContent(model, whichSide);
		}
		
		// convertView has been set by this point, so the fallback branch is not reached.
		return convertView == null ? new View(mContext) : convertView;
	}

	/**
	 * When true, the avatar tap listener in getView does nothing.
	 */
	private boolean cantIntoline;
	
	public void setCantIntoUserline(boolean value) {
		cantIntoline = value;
	}
	
	public boolean getCantIntoUserline() {
		return cantIntoline;
	}
	
	private void setPayInfoContent(final ConversationModel model) {
		
		// Each value is joined to an empty string, so a key missing from richMap shows the text
		// "null".
		itemClass.payInfoTitleTv.setText(""+model.richMap.get("title"));
		itemClass.payInfoBodyTv.setText(""+model.richMap.get("body"));
		itemClass.payInfoFooterTv.setText(""+model.richMap.get("footer"));
		itemClass.payInfoLy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				optionListener.payInfoAction(model);
			}});
	}
	
	/**
	 * whichSide is -1 or 1 when called from getView; a value of 0 would leave visibility untouched
	 * for the side-dependent types.
	 */
	private void setViewStatus(EMessageType type, int whichSide) {
		switch (type) {
		case TEXT:
			if (whichSide > 0) {
				itemClass.rightLayout.setVisibility(View.VISIBLE);
				itemClass.leftLayout.setVisibility(View.GONE);
				itemClass.rightTxtContentView.setVisibility(View.VISIBLE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			} else if (whichSide < 0) {
				
				itemClass.rightLayout.setVisibility(View.GONE);
				itemClass.leftLayout.setVisibility(View.VISIBLE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.VISIBLE);

				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			}
			break;
		case IMAGE:
			if (whichSide > 0) {
				
				itemClass.rightLayout.setVisibility(View.VISIBLE);
				itemClass.leftLayout.setVisibility(View.GONE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.VISIBLE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			} else if (whichSide < 0) {
				itemClass.rightLayout.setVisibility(View.GONE);
				itemClass.leftLayout.setVisibility(View.VISIBLE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.VISIBLE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			}
			break;
		case AUDIO:
			if (whichSide > 0) {
				itemClass.rightLayout.setVisibility(View.VISIBLE);
				itemClass.leftLayout.setVisibility(View.GONE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.VISIBLE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			} else if (whichSide < 0) {
				
				itemClass.rightLayout.setVisibility(View.GONE);
				itemClass.leftLayout.setVisibility(View.VISIBLE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
			
				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.VISIBLE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
				
			}
			break;
		case VIDEO:
			break;
		case EMOTION:
			if (whichSide > 0) {
				itemClass.rightLayout.setVisibility(View.VISIBLE);
				itemClass.leftLayout.setVisibility(View.GONE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.VISIBLE);
				
			} else if (whichSide < 0) {
				
				itemClass.rightLayout.setVisibility(View.GONE);
				itemClass.leftLayout.setVisibility(View.VISIBLE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.GONE);
				itemClass.rightImageContent.setVisibility(View.GONE);
				
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.VISIBLE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			}
			break;
		case LOCATION:
			if (whichSide > 0) {
				itemClass.rightLayout.setVisibility(View.VISIBLE);
				itemClass.leftLayout.setVisibility(View.GONE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
				
				itemClass.leftImageContent.setVisibility(View.GONE);
				// The right image gets a placeholder drawable and a tag holding its resource id
				// before setLocationContent loads the map snapshot into it.
				itemClass.rightImageContent.setImageResource(R.drawable.l_sdi);
				itemClass.rightImageContent.setTag(String.valueOf(R.drawable.l_sdi));
				itemClass.rightImageContent.setVisibility(View.VISIBLE);

				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
				
			} else if (whichSide < 0) {
				
				itemClass.rightLayout.setVisibility(View.GONE);
				itemClass.leftLayout.setVisibility(View.VISIBLE);
				itemClass.rightTxtContentView.setVisibility(View.GONE);
				itemClass.leftTxtContentView.setVisibility(View.GONE);
					
				itemClass.leftImageContent.setVisibility(View.VISIBLE);
				itemClass.rightImageContent.setVisibility(View.GONE);
						
				itemClass.audioLeftLy.setVisibility(View.GONE);
				itemClass.audioRightLy.setVisibility(View.GONE);
				
				itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
				itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
				
			}
			break;
		
		// TIP hides both bubbles and shows only the tips view; getView has no content method for
		// this type.
		case TIP:
			itemClass.rightLayout.setVisibility(View.GONE);
			itemClass.leftLayout.setVisibility(View.GONE);
			itemClass.rightTxtContentView.setVisibility(View.GONE);
			itemClass.leftTxtContentView.setVisibility(View.GONE);
			
			itemClass.leftImageContent.setVisibility(View.GONE);
			itemClass.rightImageContent.setVisibility(View.GONE);
			
			itemClass.audioLeftLy.setVisibility(View.GONE);
			itemClass.audioRightLy.setVisibility(View.GONE);
			itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
			itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
			
			itemClass.warmTipsV.setVisibility(View.VISIBLE);
			break;
			
		// Shows only the payment card, whose text and click are filled in by setPayInfoContent.
		case PAY_INFO:
			itemClass.rightLayout.setVisibility(View.GONE);
			itemClass.leftLayout.setVisibility(View.GONE);
			itemClass.rightTxtContentView.setVisibility(View.GONE);
			itemClass.leftTxtContentView.setVisibility(View.GONE);
			
			itemClass.leftImageContent.setVisibility(View.GONE);
			itemClass.rightImageContent.setVisibility(View.GONE);
			
			itemClass.audioLeftLy.setVisibility(View.GONE);
			itemClass.audioRightLy.setVisibility(View.GONE);
			itemClass.leftDyEmotionImgV.setVisibility(View.GONE);
			itemClass.rightDyEmotionImgV.setVisibility(View.GONE);
			
			itemClass.payInfoLy.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
	}

	/**
	 * A side of 0 sets no text.
	 */
	private void setTextContent(final ConversationModel model, int whichSide) {
		if (whichSide > 0) {
			itemClass.rightTxtContentView.setText(model.content);
		} else if (whichSide < 0) {
			itemClass.leftTxtContentView.setText(model.content);
		}
		
	}


	private void setImageContent(final ConversationModel model, int whichSide) {
		
		// An own message with a non-zero sendStatus and a local thumbnail path is drawn from that
		// local file; every other case uses the uploaded file name from richMap.
		if (whichSide > 0 && model.sendStatus != null && model.sendStatus != 0 && model.thumbPhotoPath != null) {
			Uri photoUri = Uri.parse(model.thumbPhotoPath);
			
			LogUtils.SystemOut("--- model.thumbPhotoPath = " + model.thumbPhotoPath);
			
			itemClass.rightImageContent.setImageURI(photoUri);
			itemClass.rightImageContent.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (optionListener != null) {
						optionListener.imgAction(model, null);
					}
				}
				
			});
			
		} else {
			
			Map richMap = model.richMap;
			
			if (richMap != null && richMap.get("fname") != null) {
				
				// The "@!ss-webp" suffix requests the small version, and the same suffix is handed
				// to imgAction so the listener knows which size was shown.
				String url = "http://img.cdn-one.example/photos/" + richMap.get("fname") + "@!ss-webp";
				LogUtils.SystemOut("--- setImg url = " + url);
				LogUtils.SystemOut("--- whichSide = " + whichSide);
				if (whichSide > 0) {
					imageManager.displayImage(itemClass.rightImageContent, url, -1);
					itemClass.rightImageContent.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if (optionListener != null) {
								optionListener.imgAction(model, "@!ss-webp");
							}
						}
						
					});
					
				} else if (whichSide < 0) {
					imageManager.displayImage(itemClass.leftImageContent, url, -1);
					itemClass.leftImageContent.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							if (optionListener != null) {
								optionListener.imgAction(model, "@!ss-webp");
							}
						}
						
					});
					
				}
			}
		}
		
	}
	
	private void setAudioContent(final ConversationModel model, int whichSide) {
		
		boolean isPlaying = false;
		// A row counts as playing only when both ids are set and equal, so models without an id
		// never show the animation.
		if (playingAudioModel != null && playingAudioModel.id != null && playingAudioModel.id.equals(model.id)) {
			isPlaying = true;
		}
		
		if (!isPlaying) {
			if (whichSide > 0) {
				itemClass.audioRightAnimV.setBackgroundResource(R.drawable.chat_audio_v3_r);
			} else if (whichSide < 0) {
				itemClass.audioLeftAnimV.setBackgroundResource(R.drawable.chat_audio_v3_l_n);
			}
		} else {
			// The one shared AnimationDrawable is stopped, moved onto this row's animation view
			// and restarted, so the animation follows the playing message when its row is rebound
			// into another view.
			if (playingAudioAnimDraw != null) {
				playingAudioAnimDraw.stop();
				if (whichSide > 0) {
					itemClass.audioRightAnimV.setBackgroundDrawable(playingAudioAnimDraw);
				} else if (whichSide < 0) {
					itemClass.audioLeftAnimV.setBackgroundDrawable(playingAudioAnimDraw);
				}
				playingAudioAnimDraw.start();
			}
		}
		
		
		// Local duration is used for own messages not yet settled (non-zero sendStatus) that still
		// hold a local clip; otherwise duration comes from richMap.
		if (whichSide > 0 && model.sendStatus != null && model.sendStatus != 0 && model.thumbAudioPath != null) {
			int duration = -1;
			if (model.audioThumbDuration != null) {
				duration = model.audioThumbDuration;
			}
			
			if (duration > 0) {
				// Two single quotes mark seconds, so 12 shows as 12''; zero or unknown duration
				// shows no text.
				itemClass.audioRightDuraTv.setText(duration + "''");
			} else {
				itemClass.audioRightDuraTv.setText(null);
			}
			
			// Unknown duration (-1) keeps the 50dp default width from useDurationGetWidth.
			int bgWidth = useDurationGetWidth(duration);
			
			ViewGroup.LayoutParams bgLayoutParams = itemClass.audioRightBgImgV.getLayoutParams();
			bgLayoutParams.width = bgWidth;
			itemClass.audioRightBgImgV.setLayoutParams(bgLayoutParams);
			
			final View animV = itemClass.audioRightAnimV;
			
			itemClass.audioRightBgImgV.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if (optionListener != null) {
						optionListener.audioAction(model, animV);
					}
				}
				
			});
			
		} else {
			Map richMap = model.richMap;
			
			if (richMap != null && richMap.get("fname") != null) {
				
				View bgView = null;
				TextView durationTv = null;
				View animImgV = null;
				if (whichSide > 0) {
					bgView = itemClass.audioRightBgImgV;
					durationTv = itemClass.audioRightDuraTv;
					animImgV = itemClass.audioRightAnimV;
				} else if (whichSide < 0) {
					bgView = itemClass.audioLeftBgImgV;
					durationTv = itemClass.audioLeftDuraTv;
					animImgV = itemClass.audioLeftAnimV;
				} else {
					// Returning here leaves a side of 0 without any audio binding.
					return;
				}
				
				int duration = -1;
				if (richMap.get("duration") != null) {
					// The duration value in richMap is cast directly to Integer.
					duration = (Integer)richMap.get("duration");
				}
				
				if (duration > 0) {
					durationTv.setText(duration + "''");
				} else {
					durationTv.setText(null);
				}
				
				int bgWidth = useDurationGetWidth(duration);
				
				ViewGroup.LayoutParams bgLayoutParams = bgView.getLayoutParams();
				bgLayoutParams.width = bgWidth;
				bgView.setLayoutParams(bgLayoutParams);
				
				
				final View animV = animImgV;
				bgView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (optionListener != null) {
							optionListener.audioAction(model, animV);
						}
					}
					
				});
			
			}
		}
		
	}
	
	/**
	 * Has no body, so video rows get no content and setViewStatus leaves their visibilities as
	 * they were.
	 */
	private void setVideoContent(final ConversationModel model, int whichSide) {
		
	}
	
	private void setEmotionContent(final ConversationModel model, int whichSide) {
		// Own messages with a non-zero sendStatus are looked up by the local emotion id and drawn
		// only from a file already in the external cache; nothing is downloaded for them.
		if (whichSide > 0 && model.sendStatus != null && model.sendStatus != 0 && model.thumbDyEmotionId != null) {
			
			// Clearing the tag makes a pending download for this view drop its result in
			// GetGifOver.
			itemClass.rightDyEmotionImgV.setTag(null);
			EmotionModel emotionModel = new EmotionDBManager(mContext).selectById(model.thumbDyEmotionId);
			if (emotionModel != null) {
				// Emotion files sit under the external cache dir in a folder per collection_id,
				// named by the emotion's fname.
				String filePath = mContext.getExternalCacheDir().getPath() + "/tormefen/dyemotion/collection_" + emotionModel.collection_id + "/emotions/" + emotionModel.fname;
				if (FileUtil.isFileExist(filePath)) {
					GifDrawable gifFromPath;
					try {
						gifFromPath = new GifDrawable(filePath);
						itemClass.rightDyEmotionImgV.setImageDrawable(gifFromPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} 
			}
			
			
		} else {

			// Received or settled emotions try three sources in order: the local emotion store by
			// richMap id, the cached copy of the remote file, then a download.
			Map richMap = model.richMap;
			
			if (richMap != null && richMap.get("fname") != null) {
				
				Integer emotionId = (Integer) richMap.get("id");
				if (emotionId != null) {
					EmotionModel emotionModel = new EmotionDBManager(mContext).selectById(emotionId);
					
					if (emotionModel != null && emotionModel.fname != null) {
						
						String filePath = mContext.getExternalCacheDir().getPath() + "/tormefen/dyemotion/collection_" + emotionModel.collection_id + "/emotions/" + emotionModel.fname;
						if (FileUtil.isFileExist(filePath)) {
							GifDrawable gifFromPath;
							try {
								gifFromPath = new GifDrawable(filePath);
								if (whichSide > 0) {
									itemClass.rightDyEmotionImgV.setTag(null);
									itemClass.rightDyEmotionImgV.setImageDrawable(gifFromPath);
								} else if (whichSide < 0) {
									itemClass.leftDyEmotionImgV.setTag(null);
									itemClass.leftDyEmotionImgV.setImageDrawable(gifFromPath);
								}
								
								// Returning skips the remote lookup; if the GIF cannot be decoded
								// the exception is printed and the remote path is tried next.
								return;
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
					}
				}
				
				
				String url = "http://img.cdn-two.example/emotions/" + richMap.get("fname");
				
				
				// ContentsPreference maps a remote URL to a previously saved local path; an empty
				// or missing path, or a file no longer on disk, leads to a download.
				String fileLocalPath = ContentsPreference.getInstance(mContext).getNetFileLocalPath(url);
				if (fileLocalPath != null && fileLocalPath.length() > 0 && FileUtil.isFileExist(fileLocalPath)) {
					GifDrawable gifFromPath;
					try {
						gifFromPath = new GifDrawable(fileLocalPath);
						if (whichSide > 0) {
							itemClass.rightDyEmotionImgV.setTag(null);
							itemClass.rightDyEmotionImgV.setImageDrawable(gifFromPath);
						} else if (whichSide < 0) {
							itemClass.leftDyEmotionImgV.setTag(null);
							itemClass.leftDyEmotionImgV.setImageDrawable(gifFromPath);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
				} else {
					
					GetGifOver getGifOver = null;
					
					if (whichSide > 0) {
						// The view's tag holds the URL it is waiting for, so rebinding the same
						// message while a download runs does not start a second one, and
						// GetGifOver can tell if the view now shows something else.
						if (!url.equals(itemClass.rightDyEmotionImgV.getTag())) {
							itemClass.rightDyEmotionImgV.setTag(url);
							getGifOver = new GetGifOver(itemClass.rightDyEmotionImgV);
						}
					} else if (whichSide < 0) {
						if (!url.equals(itemClass.leftDyEmotionImgV.getTag())) {
							itemClass.leftDyEmotionImgV.setTag(url);
							getGifOver = new GetGifOver(itemClass.leftDyEmotionImgV);
						}
					}
					 
					if (getGifOver != null) {
						// The download runs in GifDownloadTask, which reports back through
						// getGifOver.onTaskOver.
						new GifDownloadTask(mContext, getGifOver, url).start();
					}
				}
				
			}
		}
	}
	
	/**
	 * Maps seconds to the voice bubble width in pixels; 0 or negative keeps a 50dp default, and
	 * values above 60 are treated as 60.
	 */
	private int useDurationGetWidth(int duration) {
		
		int bgWidth = AppTools.dip2px(mContext, 50.0F);
		
		if (duration > 0) {
			if(duration > 60){
				duration = 60;
			};
			float n1 = (float) (61 / Math.sqrt(duration));
			// With duration limited to 1..60, the integer division gives 0, so ratio is always 1.
			float ratio = (duration / 61) + 1;
			
			// For 20 s: n1 = 61/sqrt(20) = 13.64, (int)(20*1.5) = 30, 30*13.64 = 409.2, rounded
			// 409, plus 0 gives 409; for 4 s: 6*30.5 = 183 plus 100 gives 283; for 8 s: 12*21.57 =
			// 258.8, rounded 259, plus 50 gives 309.
			bgWidth = Math.round((int)(duration * 1.5) * n1 / ratio) +
					(duration > 10 ? 0 : (duration > 5 ? 50 : 100));
		}
		
		return bgWidth;
	}
	
	/**
	 * Receives the end of a GIF download and shows the file only if the target view is still
	 * waiting for that URL; it expects the URL as the first callback argument.
	 */
	class GetGifOver implements TaskOverCallback {

		private GifImageView mGifView;
		
		public GetGifOver(GifImageView v) {
			mGifView = v;
		}
		
		@Override
		public <T> void onTaskOver(T... obj) {
			
			String url = (String) obj[0];
			// A recycled view rebound to another message carries a different or null tag, so a
			// late result is dropped instead of drawn over the wrong row.
			if (url != null && url.equals(mGifView.getTag())) {
				mGifView.setTag(null);
				// The local path is read from ContentsPreference in the same way as the cache
				// check in setEmotionContent; if no file is found the view is left as it is.
				String fileLocalPath = ContentsPreference.getInstance(mContext).getNetFileLocalPath(url);
				if (fileLocalPath != null && fileLocalPath.length() > 0 && FileUtil.isFileExist(fileLocalPath)) {
					GifDrawable gifFromPath;
					try {
						gifFromPath = new GifDrawable(fileLocalPath);
						mGifView.setImageDrawable(gifFromPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
	}
	
	private void setLocationContent(final ConversationModel model, int whichSide) {
		
		Map richMap = model.richMap;
		
		// Both coordinates must be present; a side of 0 leaves imgV null and nothing is loaded.
		if (richMap != null && richMap.get("lat") != null && richMap.get("lng") != null) {
			
			ImageView imgV = null;
			if (whichSide > 0) {
				imgV = itemClass.rightImageContent;
			} else if (whichSide < 0) {
				imgV = itemClass.leftImageContent;
			}
			
			if (imgV != null) {
				// The order is longitude then latitude, and the same pair is used both as the map
				// centre and as the marker.
				String params = richMap.get("lng") + "," + richMap.get("lat");
				
				// The static map is requested at scale 2 and size 216 by 140 with zoom 15.
				String url = "http://restapi.amap.com/v3/staticmap?scale=2&location="+params+"&zoom=15&size=216*140&markers=mid,,A:"+params+"&key=YOUR_AMAP_KEY"; 
				
				LogUtils.SystemOut("--- location params = " + params);
				imageManager.displayImage(imgV, url, -1);
				
				imgV.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (optionListener != null) {
							optionListener.geoAction(model);
						}
					}
					
				});
			}
		}
		
	}
	
	
	
	/**
	 * Caches the looked-up subviews of one inflated row; it is stored as the row's tag so a
	 * recycled row skips findViewById.
	 */
	class ItemClass {
		
		View leftLayout;
		AnyMaskImageView leftImageContent;
		TextView leftTxtContentView;
		
		View rightLayout;
		AnyMaskImageView rightImageContent;
		TextView rightTxtContentView;
		
		ImageView headerImage;
		TextView timeV;
		
		View audioLeftLy;
		View audioLeftBgImgV;
		View audioLeftAnimV;
		TextView audioLeftDuraTv;
		
		View audioRightLy;
		View audioRightBgImgV;
		View audioRightAnimV;
		TextView audioRightDuraTv;
		
		ImageView sendStatusImgV;
		GifImageView leftDyEmotionImgV;
		GifImageView rightDyEmotionImgV;
		
		View warmTipsV;
		
		RelativeLayout payInfoLy;
		TextView payInfoTitleTv;
		TextView payInfoBodyTv;
		TextView payInfoFooterTv;
	}
	
	/**
	 * Sorts the given list in place with SortComparator, and that same list becomes the adapter's
	 * data.
	 */
	@SuppressWarnings("unchecked")
	public void updateAdapter(List<ConversationModel> dataList, ChatListView mListView, Boolean isScrollToTop,Integer otherUID){
		
		@SuppressWarnings("rawtypes")
		Comparator comp = new SortComparator();
		Collections.sort(dataList, comp);
		
		// The first visible index is read before the data changes, because notifyDataSetChanged
		// would otherwise move it.
		int firstItemIndex = -1;
		if (mListView != null) {
			firstItemIndex = mListView.getFirstItemIndex();
		}
		
		assignData(dataList);
		notifyDataSetChanged();
		
		// Position is only restored when isScrollToTop is explicitly false and a list view was
		// given; a null list view leaves the index at -1, so setSelection is skipped.
		if (isScrollToTop != null && !isScrollToTop && firstItemIndex > -1) {
			mListView.setSelection(firstItemIndex);
		}
		// The chat is stored per pair of logged-in user id and otherUID, and only when both are
		// known.
		Integer uid= UserModelPreferences.getInstance(mContext).getUserModel().userId;
		if (uid != null && otherUID != null) {
			ContentsPreference.getInstance(mContext).setChats(dataList, uid, otherUID);
		}
		
	}
	
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	public ConversationModel getPlayingAudioModel() {
		return playingAudioModel;
	}

	/**
	 * Paired with setPlayingAudioAnimDraw; setAudioContent only shows the animation when both are
	 * set.
	 */
	public void setPlayingAudioModel(ConversationModel playingAudioModel) {
		this.playingAudioModel = playingAudioModel;
	}

	public AnimationDrawable getPlayingAudioAnimDraw() {
		return playingAudioAnimDraw;
	}

	public void setPlayingAudioAnimDraw(AnimationDrawable playingAudioAnimDraw) {
		this.playingAudioAnimDraw = playingAudioAnimDraw;
	}

	public View getPlayingAudioAnimView() {
		return playingAudioAnimView;
	}

	public void setPlayingAudioAnimView(View playingAudioAnimView) {
		this.playingAudioAnimView = playingAudioAnimView;
	}

	// marks which messages show a time header: the first one, then any more than 5 minutes after the last shown
	private void assignData(List<ConversationModel> dataList) {
		
		// The list is kept, not copied, and its models are changed in place, so the caller sees
		// the updated isRecordTime flags.
		mDataList = dataList;
		if (mDataList != null && dataList.size() != 0) {
			long lastTime = 0;
			for (int i = 0; i < mDataList.size(); i++) {
				ConversationModel model = mDataList.get(i); 
				if (model != null && model.created_at != null) {
					if (i == 0) {
						model.isRecordTime = true;
						lastTime = DateFormatUtil.strToTimeStamp(model.created_at);
					} else {
						// The gap is 5*60*1000 = 300000 ms; messages at 10:00, 10:03 and 10:06
						// give headers on 10:00 and 10:06, since 10:03 is only 3 minutes after
						// 10:00.
						if (DateFormatUtil.isBiggerThan(DateFormatUtil.strToTimeStamp(model.created_at), lastTime, 5 * 60 * 1000)) {
							model.isRecordTime = true;
							lastTime = DateFormatUtil.strToTimeStamp(model.created_at);
						} else {
							model.isRecordTime = false;
						}
					}
					
					// Rows whose model or created_at is null are skipped and keep their previous
					// flag.
					mDataList.set(i, model);
					
				}
			}
			
		}
	}

}
