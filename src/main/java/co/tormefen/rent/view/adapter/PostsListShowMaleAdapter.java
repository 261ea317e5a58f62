/*
 * Fills the rows of a user list from UserModel entries, binding each row through an ItemClass
 * holder that is kept as the row view's tag. Each row shows the avatar, name, area and distance to
 * the logged-in user. It then shows either an activity block (type, place, price, time, and an
 * action label picked by deal status) or a profile block (age, height, weight). A row whose model
 * carries banners gets a pager sized to the screen width. setBanner and MyRunnable share the
 * caller's Handler and the adapter-wide currentItem to turn the pages every three seconds.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.listener.DealOptionClickListener;
import co.tormefen.rent.controller.listener.PhotoClickListener;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.view.customview.ChildViewPager;

import java.io.Serializable;
import java.util.List;

public class PostsListShowMaleAdapter extends BaseAdapter implements Serializable{

	Context context;
	/**
	 * Holder of the row bound by the latest getView call; each row's own holder lives in its
	 * view's tag.
	 */
	ItemClass itemClass;
	ImageManager imgManager;
	PhotoClickListener photoClickListener;
	/**
	 * Only the integer quotient of bannerWidth and bannerHeight is used, as the banner's
	 * width-to-height ratio.
	 */
	int bannerWidth = 640;
	int bannerHeight = 144;
	/**
	 * Zero means not yet measured; getView measures the display once and keeps the width.
	 */
	int screenWidth = 0;
	boolean isRefreshCountDown = false;
	/**
	 * Page index advanced by MyRunnable; one value for the whole adapter, not one per row.
	 */
	int currentItem = 0;
	private List<UserModel> dataList = null; 
	DealOptionClickListener dealOptionClick;
	/**
	 * Logged-in user, read from preferences at construction and again in updateList; used for
	 * distance and for the per-user banner-hidden preference.
	 */
	UserModel userModel;
	/**
	 * Caller-owned handler that drives banner auto-scroll; setBanner and the close button remove
	 * every callback and message on it.
	 */
	Handler mHandler;
	/**
	 * Latest auto-scroll task; run reposts this field rather than itself, so only the newest task
	 * keeps repeating.
	 */
	MyRunnable myRunnable;

	public PostsListShowMaleAdapter(Context context,PhotoClickListener photoClickListener,DealOptionClickListener dealOptionClick,Handler handler) {
		super();
		this.context = context;
		this.imgManager = ImageManager.from(context);
		this.userModel = UserModelPreferences.getInstance(context).getUserModel();
		this.dealOptionClick = dealOptionClick;
		this.photoClickListener = photoClickListener;
		this.mHandler = handler;
	}


	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null instead of throwing when no list is set or the position is past the end.
		return dataList != null && dataList.size() > position ? dataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The deprecation warning comes from Display.getWidth, which is used on old platforms.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup group) {

		if(dataList != null && dataList.size() > position){

			final UserModel userModel = dataList.get(position);
			if(userModel != null){

				// A recycled view without a tag is inflated anew, so every reused view below is
				// sure to carry an ItemClass.
				if (convertView == null || convertView.getTag() == null) {

					itemClass = new ItemClass();
					convertView = LayoutInflater.from(context).inflate(R.layout.module_posts_list_item_male, null);
					itemClass.adLayout = (ViewGroup)convertView.findViewById(R.id.module_posts_list_item_male_banner_layout);
					itemClass.avatarImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_avatar_img);
					itemClass.nicknameTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_nick_tv);
					itemClass.addressTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_address_tv);
					itemClass.priceTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_price_tv);
					itemClass.timeTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_time_tv);
					itemClass.distanceTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_distance_tv);
					itemClass.dateInfoLayout = convertView.findViewById(R.id.module_posts_list_item_male_date_layout);
					itemClass.doWhatImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_i_rent_type_img);
					itemClass.doWhatTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_i_rent_type_tv);
					itemClass.userProfileLy = convertView.findViewById(R.id.module_posts_list_item_male_profile_ly);
					itemClass.userProfileTv = (TextView) convertView.findViewById(R.id.module_posts_list_item_male_profile_tv);
					itemClass.actionBtn = (Button) convertView.findViewById(R.id.module_posts_list_item_male_action_btn);
					itemClass.moreImgV = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_more_img);
					itemClass.imgLayout = convertView.findViewById(R.id.module_posts_list_item_male_image_layout);
					itemClass.picLoadView = convertView.findViewById(R.id.module_posts_list_item_male_picloading_view);
					itemClass.bigImg = (ImageView) convertView.findViewById(R.id.module_posts_list_item_male_userimage);
					convertView.setTag(itemClass);
				}else{

					itemClass = (ItemClass) convertView.getTag();
				}

				// Measured once; API levels below 13 lack Display.getSize, so getWidth is used
				// there.
				if(screenWidth == 0){
					WindowManager wm = (WindowManager) context.getSystemService("window");
					Display defaultDisplay = wm.getDefaultDisplay();
					if(android.os.Build.VERSION.SDK_INT < 13){
						screenWidth = defaultDisplay.getWidth();	
					}else{
						Point outSize = new Point();
						defaultDisplay.getSize(outSize);
						screenWidth = outSize.x;
					}
				}
				
				if(userModel.bannerList != null && userModel.bannerList.size() != 0){
					ChildViewPager adViewPager = (ChildViewPager)itemClass.adLayout.findViewById(R.id.module_posts_list_item_male_ad_viewpager);
					ImageView closeImgV = (ImageView)itemClass.adLayout.findViewById(R.id.module_posts_list_item_male_ad_closeimgv);
					// Clears pages left over from the row this recycled view last showed.
					adViewPager.removeAllViews();
					if(screenWidth > 0){
						// Height keeps the banner ratio: integer division makes 640/144 equal 4,
						// so a 1080-pixel-wide screen gives a height of 1080/4 = 270 pixels.
						int realBannerHeight = screenWidth / (bannerWidth / bannerHeight);
						if(realBannerHeight > 0){
							ViewGroup.LayoutParams bannParams = itemClass.adLayout.getLayoutParams();
							bannParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
							bannParams.height = realBannerHeight;
							itemClass.adLayout.setLayoutParams(bannParams);
							itemClass.adLayout.setVisibility(View.VISIBLE);
							setBanner(userModel,adViewPager,closeImgV,itemClass.adLayout);
						}
					}
				}else{
					// Hidden so that a recycled view does not keep a previous row's banner.
					itemClass.adLayout.setVisibility(View.GONE);
				}

				final String fname = userModel.avatar_fname;
				// A name that is only whitespace counts as no avatar.
				if(fname != null && fname.trim().length() > 0) {
					String url = "http://img.example/photos/" + fname + "@!hs-webp";
					imgManager.displayImage(itemClass.avatarImgV, url, R.drawable.male_nopic);
					LogUtils.SystemOut("avatar url == " + url);
					
					itemClass.avatarImgV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}            
				else {
					// The listener is cleared because a recycled view may still hold the one set
					// for a row that had an avatar.
					itemClass.avatarImgV.setImageResource(AppTools.getDefaultAvatar(userModel.gender));
					itemClass.avatarImgV.setOnClickListener(null);
				}


				if(userModel.name != null){
					itemClass.nicknameTv.setText(userModel.name);
				}else{
					// Setting null clears text that a recycled view may still show.
					itemClass.nicknameTv.setText(null);
				}



				final String ouArea0 = userModel.location_0;
				final String ouArea1 = userModel.location_1;
				final Double ouLat = userModel.lat;
				final Double ouLng = userModel.lng;
				// Joined as location_0, a space, then location_1: A and B give "A B", and
				// location_1 alone gives " B" with a leading space.
				StringBuilder areaS = new StringBuilder();
				if (ouArea0 != null) {
					areaS.append(ouArea0);
				}
				if (ouArea1 != null) {
					areaS.append(" " + ouArea1);
				}

				// distance between the listed user and the logged-in user
				UserModel currentUser = PostsListShowMaleAdapter.this.userModel;
				// Without a logged-in user, the distance view falls back to the plain area text.
				if(currentUser != null){

					final String cuArea0 = currentUser.location_0;
					final String cuArea1 = currentUser.location_1;
					final Double cuLat = currentUser.lat;
					final Double cuLng = currentUser.lng;
					itemClass.distanceTv.setText(AppTools.getAreaLocation(areaS.toString(),ouArea0,ouArea1,ouLat,ouLng,cuArea0, cuArea1,cuLat, cuLng,50.0));
				}else{
					itemClass.distanceTv.setText(areaS);
				}
				itemClass.addressTv.setText(areaS);


				// An activity with an id shows the date block and price and hides the profile and
				// image blocks; otherwise the reverse.
				if(userModel.activity != null && userModel.activity.id != null) {  //is doing activity

					itemClass.imgLayout.setVisibility(View.GONE);
					itemClass.dateInfoLayout.setVisibility(View.VISIBLE);
					itemClass.userProfileLy.setVisibility(View.GONE);
					itemClass.priceTv.setVisibility(View.VISIBLE);
					// Stays as the label when content_id matches none of the cases below.
					int dateTypeName = R.string.no_limit_dating;
					// content_id must not be null here, since a switch on a null enum reference
					// throws NullPointerException.
					switch (userModel.activity.content_id) {
					case SPORT:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_sport_purple);
						dateTypeName = R.string.sport;
						break;
					case MOVIE:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_movie_purple);
						dateTypeName = R.string.watching_movies;
						break;
					case SING:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_ktv_purple);
						dateTypeName = R.string.sing;
						break;
					case DINNER:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_dinner_purple);
						dateTypeName = R.string.have_dinner;
						break;
					case TRAVEL:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_travel_purple);
						dateTypeName = R.string.travel;
						break;
					case GAME:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_playgame_purple);
						dateTypeName = R.string.playgame;
						break;
					case DRINK:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_drink_purple);
						dateTypeName = R.string.have_drink;
						break;
					case COFFEE:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_casual_purple);
						dateTypeName = R.string.drink_coffee;
						break;
					case OTHER:
						itemClass.doWhatImgV.setImageResource(R.drawable.index_timeline_casual_purple);
						dateTypeName = R.string.no_limit_dating;
						break;
					} 
					// The place name is appended only when it is present and non-empty; otherwise
					// the type label shows alone.
					if(userModel.activity.aPoiModel != null && userModel.activity.aPoiModel.name != null && userModel.activity.aPoiModel.name.length() > 0){

						// dateTypeName is a resource id int, so the string it names is looked up
						// before joining.
						itemClass.doWhatTv.setText(context.getString(dateTypeName)+"\u00b7"+userModel.activity.aPoiModel.name);
					}else{
						// Here the int is resolved as a string resource id by setText.
						itemClass.doWhatTv.setText(dateTypeName);
					}

					// The price is rounded to a whole number and put after a fixed prefix.
					itemClass.priceTv.setText("\u65f6\u85aa\uffe5"+Math.round(userModel.activity.price));
					itemClass.timeTv.setText(DateFormatUtil.dayAndHourRangeDesc(userModel.activity.created_at, userModel.activity.duration));
					// A deal counts as open when deal_id is positive and its status is none of the
					// five closed statuses. An open deal gets one label; a closed deal or no deal
					// gets the other.
					if (userModel.relationship != null && userModel.relationship.deal_id > 0) {
						if ((userModel.relationship.deal_status != EDealStatus.DEAL_STATUS_CANCELED 
								&& userModel.relationship.deal_status != EDealStatus.DEAL_STATUS_REFUSED )
								&& (userModel.relationship.deal_status != EDealStatus.DEAL_STATUS_REFUNDED )
								&& (userModel.relationship.deal_status != EDealStatus.DEAL_STATUS_ER_DONE  )
								&& (userModel.relationship.deal_status != EDealStatus.DEAL_STATUS_DONE    ) ) {

							itemClass.actionBtn.setText("\u548c\u5979\u804a\u804a");
							itemClass.actionBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							});	
						}else{

							itemClass.actionBtn.setText("\u62a5\u540d");
							itemClass.actionBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
								}
							});
						}
					}else{

						itemClass.actionBtn.setText("\u62a5\u540d");
						itemClass.actionBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
							}
						});		
					}

				}else{     //is not doing activity

					itemClass.dateInfoLayout.setVisibility(View.GONE);
					itemClass.userProfileLy.setVisibility(View.VISIBLE);
					itemClass.priceTv.setVisibility(View.GONE);
					itemClass.imgLayout.setVisibility(View.VISIBLE);


					itemClass.actionBtn.setText("\u8bf7TA\u79df\u6211");
					itemClass.actionBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});

					boolean hasAge    = userModel.age != null ? true : false;
					boolean hasHeight = userModel.tall != null ? true : false;
					boolean hasWeight = userModel.weight != null ? true : false;

					// With no age, height or weight, the profile text is hidden. Otherwise only
					// the present parts are joined, with a separator between them, so age 25 and
					// weight 60 alone give 25 with its suffix, the separator, then 60kg.
					if(!hasAge && !hasHeight && !hasWeight) {
						itemClass.userProfileTv.setVisibility(View.GONE);
					} else {
						StringBuilder personalInfo = new StringBuilder();
						if(hasAge) {
							personalInfo.append(userModel.age + "\u5c81");
						}
						if(hasHeight) {
							if(hasAge){
								personalInfo.append(" \u00b7 ");
							}
							personalInfo.append(userModel.tall + "cm");
						}
						if(hasWeight){
							if(hasAge || hasHeight){
								personalInfo.append(" \u00b7 ");
							}
							personalInfo.append(userModel.weight + "kg");
						}
						itemClass.userProfileTv.setVisibility(View.VISIBLE);
						itemClass.userProfileTv.setText(personalInfo);
					}
				}

				itemClass.moreImgV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

			}
		}
		// An empty placeholder view is returned when the position is out of range or its model is
		// null and no view was given for reuse.
		return convertView == null ? new View(context):convertView;
	}

	public List<UserModel> getDataList(){
		return dataList;
	}

	public void updateList(List<UserModel> dataList){

		this.dataList = dataList;
		// Re-read so that distance and the banner preference use the current logged-in user.
		this.userModel = UserModelPreferences.getInstance(context).getUserModel();
		notifyDataSetChanged();
	}

	/**
	 * View holder stored as the row view's tag, so lookups by id run only when a row is inflated.
	 */
	class ItemClass{

		ViewGroup adLayout;
		ImageView avatarImgV;
		TextView nicknameTv;
		TextView addressTv;
		TextView priceTv ;
		TextView timeTv ;
		TextView distanceTv ;

		View dateInfoLayout ;
		ImageView doWhatImgV ;
		TextView doWhatTv ;

		View userProfileLy;
		TextView userProfileTv;
		Button actionBtn ;
		ImageView moreImgV ;
		View imgLayout ;
		View picLoadView ;
		ImageView bigImg ;
	}

	/**
	 * Binds one row's banner pages and close button, and starts auto-scroll when there is more
	 * than one page.
	 */
	private void setBanner(final UserModel userModel,ChildViewPager pager,ImageView imgV, final ViewGroup bannerLayout){

		if(mHandler != null){
			// Stops any running auto-scroll so that at most one task from this adapter is pending;
			// this also drops anything else posted to the caller's handler.
			mHandler.removeCallbacksAndMessages(null);
		}

		imgV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(bannerLayout != null){
					bannerLayout.setVisibility(View.GONE);

					// Clears bannerList on the stored model so that a later rebind hides the
					// banner for this row.
					int pi = dataList.indexOf(userModel);
					if(pi >= 0){
						userModel.bannerList = null;
						dataList.set(pi, userModel);
					}


					if(PostsListShowMaleAdapter.this.userModel != null && PostsListShowMaleAdapter.this.userModel.userId != null){

						// Records, keyed by the logged-in user's id, that banners should not be
						// shown.
						AppPreference.getInstance(context).setBannerShow(String.valueOf(PostsListShowMaleAdapter.this.userModel.userId),false);
					}
				}

				if(mHandler != null){
					mHandler.removeCallbacksAndMessages(null);
				}
			}
		});

		int bannerCount = userModel.bannerList.size();
		pager.setAdapter(new BannerPagerAdapter(context,userModel.bannerList));
		// A single page needs no scrolling; the first advance comes after three seconds.
		if(bannerCount > 1 && mHandler != null){

			myRunnable = new MyRunnable(bannerCount,pager);
			mHandler.postDelayed(myRunnable, 3000);
		}
	}

	/**
	 * Advances the banner pager by one page, then schedules the next advance.
	 */
	class MyRunnable implements Runnable{

		int bannerCount;
		ViewPager viewPager;
		public MyRunnable(int bCount,ViewPager vPager){
			this.bannerCount = bCount;
			this.viewPager = vPager;
		}

		@Override
		public void run() {
			// Wraps back to the first page: with three banners the index runs 0, 1, 2, 0.
			if(currentItem+1 < bannerCount ){//Index is valid
				currentItem++;
			}else{
				currentItem = 0;
			}

			viewPager.setCurrentItem(currentItem);

			// Reposts the myRunnable field, which a later setBanner may have replaced.
			if(mHandler != null && myRunnable != null){
				mHandler.postDelayed(myRunnable, 3000);
			}
		}
	}
}
