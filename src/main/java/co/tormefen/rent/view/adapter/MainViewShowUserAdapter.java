/*
 * Binds a list of users to list rows, each showing either a rental activity card or a profile
 * card, with an optional rotating banner on top. getView reuses a holder stored as the row's tag,
 * measures the screen width once, and sizes and fills the banner through setBanner. It then picks
 * the activity or profile branch by whether the user has an activity. Banner rotation runs on the
 * caller's handler: setBanner clears that handler's queue and posts a MyRunnable, which advances
 * the shared currentItem every 3000 ms and reposts the latest task. Row clicks go to the caller's
 * DealOptionClickListener and PhotoClickListener, or open PreviewPageImgActivity; updateList swaps
 * the backing list and refreshes.
 */
package co.tormefen.rent.view.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.listener.DealOptionClickListener;
import co.tormefen.rent.controller.listener.PhotoClickListener;
import co.tormefen.rent.model.business.GetPhotosListTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.PhotoListMethodParams;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;
import co.tormefen.rent.view.customview.CheckButton;
import co.tormefen.rent.view.customview.ChildViewPager;
import co.tormefen.rent.view.customview.CircularImage;
import co.tormefen.rent.view.customview.SquareLayout;

import java.io.Serializable;
import java.util.List;

public class MainViewShowUserAdapter extends BaseAdapter implements Serializable {

    /**
     * Zero means not yet measured; getView fills it on the first bind and keeps it for the
     * adapter's lifetime, so a later rotation is not picked up.
     */
    int screenWidth = 0;
    /**
     * Together with bannerHeight this fixes the banner aspect ratio at 640:144; only the ratio is
     * used, scaled to the measured screen width.
     */
    int bannerWidth  = 640;
    int bannerHeight = 144;
    boolean isNewestJoin = false;
    boolean isRefreshCountDown = false;
    /**
     * Page index shared by every MyRunnable this adapter creates, so a new banner continues from
     * the last index rather than from zero.
     */
    int currentItem = 0;
    /**
     * Holder of the row currently being bound; it is a field, so getView reassigns it on each call
     * and it only describes the row inside that call.
     */
    ItemClass itemClass;
    /**
     * Latest rotation task; MyRunnable reposts whatever this field holds, so creating a new task
     * redirects the running loop to the new pager.
     */
    MyRunnable myRunnable;
    
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<UserModel> dataList = null;
    ImageManager imgManager;
    UserProfileModel userProfileModel;
    PhotoClickListener photoClickListener;
    DealOptionClickListener dealOptionClick;
    OnPlayClick onPlayClick;
    Handler mHandler;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) 
    public MainViewShowUserAdapter(Context c, List<UserModel> dataList, 
    		UserProfileModel userProfileModel, PhotoClickListener photoClickListener, 
    		DealOptionClickListener dealOptionClick, OnPlayClick onPlayClick, Handler handler) {
        this.context = c;
        // The inflater and image manager are taken from the given context once, and every row uses
        // them.
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.imgManager = ImageManager.from(context);
        this.userProfileModel = userProfileModel;
        this.photoClickListener = photoClickListener;
        this.dealOptionClick = dealOptionClick;
        this.onPlayClick = onPlayClick;
        this.mHandler = handler;
    }
    
    @Override
    public int getCount() {
    	// A null list counts as empty, so the list view shows no rows instead of failing.
    	return (dataList != null ? dataList.size() : 0);
    }

    @Override
    public UserModel getItem(int position) {
    	// Returns null rather than throwing when the position is past the end or the list is null.
    	return (dataList != null && dataList.size() > position ? dataList.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(final int position, View view, ViewGroup parent) {

        // An out-of-range position or a null entry yields the recycled view, or a blank View, so
        // the list never receives null.
        if(dataList == null || dataList.size() <= position){
            return view == null ? new View(context) : view;
        }
        final UserModel postModel = dataList.get(position);
        if(postModel == null){
           return view == null ? new View(context) : view;
        }
       
        // A recycled row carries its holder as the tag; the findViewById lookups below run only
        // when a new row is inflated.
        if(view != null && view.getTag() != null){
            itemClass = (ItemClass) view.getTag();
        }else{
        	itemClass = new ItemClass();
            view = inflater.inflate(R.layout.module_posts_list1_item, null);
            
            itemClass.adLayout = (ViewGroup) view.findViewById(R.id.module_posts_list1_item_ad_layout);
            itemClass.faceImg = (CircularImage) view.findViewById(R.id.module_posts_list1_item_faceimg);
            itemClass.usernameTv = (TextView) view.findViewById(R.id.module_posts_list1_item_username);
            itemClass.distanceTv = (TextView) view.findViewById(R.id.module_posts_list1_item_user_location_text);
            
            itemClass.rentContentLy = (LinearLayout) view.findViewById(R.id.module_posts_list1_item_activity_ly);
            itemClass.rentTypeAndPriceTv = (TextView) view.findViewById(R.id.module_posts_list1_item_title1);
            itemClass.rentContentTypeTv = (TextView) view.findViewById(R.id.module_posts_list1_item_activity_content_type_tv);
            itemClass.rentPoiNameTv = (TextView) view.findViewById(R.id.module_posts_list1_item_activity_name_and_brand_tv);
            itemClass.rentTimeTv = (TextView) view.findViewById(R.id.module_posts_list1_item_activity_time_tv);
            itemClass.rentDistanceTv = (TextView) view.findViewById(R.id.module_posts_list1_item_activity_location_tv);
            itemClass.grabButtonLy = (LinearLayout) view.findViewById(R.id.module_posts_list1_item_grab_btn_layout);
            itemClass.grabButton = (CheckButton) view.findViewById(R.id.module_posts_list1_item_grab_btn);            
            
            itemClass.grabImageLy = (LinearLayout) view.findViewById(R.id.module_posts_list1_item_grab_image_layout);
            itemClass.grabsquare01 = (SquareLayout) view.findViewById(R.id.module_posts_list1_item_grab_block01);
            itemClass.grabsquare02 = (SquareLayout) view.findViewById(R.id.module_posts_list1_item_grab_block02);
            itemClass.grabsquare03 = (SquareLayout) view.findViewById(R.id.module_posts_list1_item_grab_block03);
            itemClass.grabphoto01Img = (ImageView) view.findViewById(R.id.module_posts_list1_item_grab_image01);
            itemClass.grabphoto02Img = (ImageView) view.findViewById(R.id.module_posts_list1_item_grab_image02);
            itemClass.grabphoto03Img = (ImageView) view.findViewById(R.id.module_posts_list1_item_grab_image03);
            
            //用户介绍默认相册
            itemClass.imgLy = (SquareLayout) view.findViewById(R.id.module_posts_list1_item_image_layout);
            itemClass.mainImgV = (ImageView) view.findViewById(R.id.module_posts_list1_item_userimage);
            itemClass.photoCountTv = (TextView) view.findViewById(R.id.module_posts_list1_item_photosnum_desc);
            
            itemClass.userinfoLy = (LinearLayout) view.findViewById(R.id.module_posts_list1_item_user_info_ly);
            itemClass.userInfoAgeTv = (TextView) view.findViewById(R.id.module_posts_list1_item_user_age_tv);
            itemClass.userInfoTallTv = (TextView) view.findViewById(R.id.module_posts_list1_item_user_tall_tv);
            
            itemClass.bottomLy = (RelativeLayout) view.findViewById(R.id.module_posts_list1_item_bottom_ly);
            itemClass.leftActionTv = (TextView) view.findViewById(R.id.module_posts_list1_item_bottom_left_tv);
            itemClass.rightActionTv = (TextView) view.findViewById(R.id.module_posts_list1_item_bottom_right_tv);
            
            // Storing the holder as the tag is what lets the check above skip inflation on later
            // binds of this view.
            view.setTag(itemClass);
        }
        
        // Measured once: API levels below 13 use the older Display.getWidth, later ones use
        // getSize with a Point.
        if(screenWidth == 0){
        	WindowManager wm = (WindowManager) context
        	        .getSystemService(Context.WINDOW_SERVICE);
        	Display defaultDisplay = wm.getDefaultDisplay();
        	if (Build.VERSION.SDK_INT < 13) {
        		screenWidth = defaultDisplay.getWidth();
        	}else{
        		Point outSize = new Point();
        		defaultDisplay.getSize(outSize);
        		screenWidth = outSize.x;
        	}
        }
        
        if(postModel.bannerList != null && postModel.bannerList.size() != 0){
        
        	final ChildViewPager adViewPager = (ChildViewPager) itemClass.adLayout.findViewById(R.id.module_posts_list1_item_ad_viewpager);
        	final ImageView closeImgV = (ImageView) itemClass.adLayout.findViewById(R.id.module_posts_list1_item_ad_closeimgv);
        	// Drops pages left in the pager by a previous binding of this recycled row before a
        	// new adapter is set.
        	adViewPager.removeAllViews();
        	
        	int realBannerHeight = 0;
        	if(screenWidth > 0){
        		// Integer arithmetic: a 1080 px screen gives 1080*144/640 = 243 px, and 720 px
        		// gives 162 px. The banner is shown only when this height is positive, so with an
        		// unmeasured width the layout keeps its previous visibility.
        		realBannerHeight = screenWidth * bannerHeight / bannerWidth;
        		if(realBannerHeight > 0){
        			final ViewGroup.LayoutParams bannParams = itemClass.adLayout.getLayoutParams();
        			bannParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        			bannParams.height = realBannerHeight;
        			itemClass.adLayout.setLayoutParams(bannParams);
        			
        			// 为了正常显示布局,显示广告
        			itemClass.adLayout.setVisibility(View.VISIBLE);
        			setBanner(postModel, adViewPager, closeImgV,
        					itemClass.adLayout);
        		}
        	}        	
        	
        }else{
        	itemClass.adLayout.setVisibility(View.GONE);
        }
        
        if(postModel != null)    {  
            // With an avatar file name, the image loads from the photo host with the default
            // avatar for the gender as placeholder; otherwise that default is set directly.
            if(postModel.avatar_fname != null && postModel.avatar_fname.length() > 0){      
              String url = "http://img.example/photos/" + postModel.avatar_fname + "@!xs-webp";
              imgManager.displayImage(itemClass.faceImg, url, AppTools.getDefaultAvatar(postModel.gender));
            }else{
              itemClass.faceImg.setImageResource(AppTools.getDefaultAvatar(postModel.gender));
            }
            if(postModel.name != null){
                itemClass.usernameTv.setText(postModel.name);
            }else{
                itemClass.usernameTv.setText(null);
            }
            itemClass.distanceTv.setText(getDistanceDesc(postModel));
            
        }else{
            itemClass.faceImg.setImageResource(R.drawable.round_white_bg);
            itemClass.usernameTv.setText("");
            itemClass.userinfoLy.setVisibility(View.GONE);
            itemClass.distanceTv.setText(context.getString(R.string.no_location));
        }

        // The row's user object is stored as a tag on the photo strip; the photo-list callback
        // compares against it by identity to tell whether the row has since been rebound to
        // another user.
        itemClass.grabImageLy.setTag(postModel);
        // A user with an activity gets the rental card, and the profile fields and bottom actions
        // are hidden; the else branch does the reverse, so each bind resets every visibility the
        // other branch may have set on a recycled row.
        if (postModel.activity != null){
        	itemClass.rentContentLy.setVisibility(View.VISIBLE);
        	itemClass.grabButtonLy.setVisibility(View.VISIBLE);
        	itemClass.grabButton.setVisibility(View.VISIBLE);
        	itemClass.distanceTv.setVisibility(View.GONE);
        	itemClass.userinfoLy.setVisibility(View.GONE);
        	itemClass.bottomLy.setVisibility(View.GONE);
        	// rent_type 1 gets the blue price label and the first pickup wording; any other value
        	// gets the purple label and the second wording. The pickup suffix is added only when
        	// pickUp is 1.
        	if(postModel.activity.rent_type == 1){
        		itemClass.rentTypeAndPriceTv.setText("我要租人  时薪" + postModel.activity.price);
        		itemClass.rentTypeAndPriceTv.setTextColor(context.getResources().getColor(R.color.c_39a7f5));
        		itemClass.rentDistanceTv.setText("·  " + getDistanceDesc(postModel) + (postModel.activity.pickUp == 1 ? " 我接送" : ""));
        	}else{
        		itemClass.rentTypeAndPriceTv.setText("出租自己  时薪" + postModel.activity.price);
        		itemClass.rentTypeAndPriceTv.setTextColor(context.getResources().getColor(R.color.color_purple));
        		itemClass.rentDistanceTv.setText("·  " + getDistanceDesc(postModel) + (postModel.activity.pickUp == 1 ? " 求接送" : ""));   
        	}
        	//类型地点
        	itemClass.rentContentTypeTv.setText(
        			EDatingTypeUtil.toString(postModel.activity.content_id, context));
        	//咖啡馆(星巴克)
        	if(postModel.activity.aPoiModel.branch_name != null 
        			&& postModel.activity.aPoiModel.branch_name.length() > 0){
        		itemClass.rentPoiNameTv.setText(postModel.activity.aPoiModel.name
        				+ "(" + postModel.activity.aPoiModel.branch_name + ")");
        	}else{
        		itemClass.rentPoiNameTv.setText(postModel.activity.aPoiModel.name);
        	}
        	//开始时间及时长
        	itemClass.rentTimeTv.setText("·  " + DateFormatUtil.dayAndHourRangeDesc(postModel.activity.start_at, postModel.activity.duration));

        	// No grab button is shown on the viewer's own activity; isYourself is called here with
        	// a null message, unlike the left and right actions below.
        	if(UserModelPreferences.getInstance(context).isYourself(postModel.userId, null)){
        		itemClass.grabButtonLy.setVisibility(View.GONE);
        	}else{
        		itemClass.grabButton.setOnClickmyListener(new CheckButton.OnClickmybuttonListener() {
        			@Override
        			public void onMyclick(View v) {
        				// The bind-time position and user are captured, so the callback reports
        				// the row as it was when this listener was set.
        				dealOptionClick.onGrabClick(v,postModel, position);
        			}
        		});
        	}
        	
        	itemClass.imgLy.setVisibility(View.GONE);
        	final View grabTagView = itemClass.grabImageLy;
        	// The three thumbnail views are captured into an array so the asynchronous callback
        	// fills the views of this bind even after the holder field has moved on.
        	final ImageView[] images = {
        			itemClass.grabphoto01Img, itemClass.grabphoto02Img, itemClass.grabphoto03Img};
        	
        	// The strip is shown, and photos requested, only when the user has at least three
        	// photos; with fewer the strip is hidden and no request is made.
        	if(postModel.photo_count >= images.length){
        		itemClass.grabImageLy.setVisibility(View.VISIBLE);
        		PhotoListMethodParams params = new PhotoListMethodParams();
        		params.uid = postModel.userId;
        		// The photo list is fetched on every bind of this row. The callback fills the
        		// three views captured at bind time only if the row still shows this user.
        		new GetPhotosListTask(context, new TaskOverCallback() {
        			@Override
        			public <T> void onTaskOver(T... obj) {
        				@SuppressWarnings("unchecked")
        				final List<PhotoModel> photoList = (List<PhotoModel>) obj[1];
        				if(grabTagView.getTag() != postModel){
        					return;
        				}
        				// Thumbnails are filled only when at least three photos came back; a
        				// shorter list leaves the views with whatever they showed before.
        				if(images.length <= photoList.size()){
        					
        					for(int i = 0; i < images.length; i++){
        						final int pos = i;
        						String url = "http://img.example/photos/" + photoList.get(pos).fname + "@!s-webp";
        						ImageManager.from(context).displayImage(
        								images[pos], url, R.color.transparent);
        						images[pos].setOnClickListener(new View.OnClickListener() {
        							@Override
        							public void onClick(View view) {
        								if(postModel.userId != null){
        									String url_suffix2;
        									// Screens up to 480 px wide pass the first suffix to
        									// the preview, wider screens the second; screenWidth
        									// was measured during getView.
        									if(screenWidth <= 480){
        										url_suffix2 = "@!hs-webp";
        									}else{
        										url_suffix2 = "@!m-webp";
        									}
        									Intent intent = new Intent(context, PreviewPageImgActivity.class);
        									intent.putExtra("intentKeyPosition", pos);
        									intent.putExtra("picSuffix", url_suffix2);
        									intent.putExtra("isOne", false);
        									intent.putExtra("userId", postModel.userId);
        									// The preview receives the tapped index, the id of the
        									// first returned photo as cover, and the tapped
        									// photo's file name.
        									intent.putExtra("coverId", photoList.get(0).id);
        									intent.putExtra("fName", photoList.get(pos).fname);

        									context.startActivity(intent);
        								}
        							}
        						});
        					}          						
        				}
        			}
        		}).start(params);
        	}else{
        		itemClass.grabImageLy.setVisibility(View.GONE);
        	}

        }else{       	
        	
        	itemClass.rentContentLy.setVisibility(View.GONE);
        	itemClass.grabButtonLy.setVisibility(View.GONE);
        	itemClass.grabButton.setVisibility(View.GONE);
        	itemClass.grabImageLy.setVisibility(View.GONE);
        	//非求租人一、三左右布局
        	itemClass.distanceTv.setVisibility(View.VISIBLE);
        	itemClass.userinfoLy.setVisibility(View.VISIBLE);
        	itemClass.bottomLy.setVisibility(View.VISIBLE);
        	//定位信息

        	itemClass.distanceTv.setText(getDistanceDesc(postModel));
        	//年龄身高
        	itemClass.userInfoAgeTv.setText(postModel.age + "岁");
        	itemClass.userInfoTallTv.setText(postModel.tall + "cm");
        	
        	//根据性别渲染颜色
        	if(postModel.gender == EGender.MALE){
        		itemClass.userInfoAgeTv.setTextColor(context.getResources().getColor(R.color.c_39a7f5));
        		itemClass.userInfoTallTv.setTextColor(context.getResources().getColor(R.color.c_39a7f5));
        		itemClass.userInfoAgeTv.setBackground(context.getResources().getDrawable(R.drawable.round_user_info_male));
        		itemClass.userInfoTallTv.setBackground(context.getResources().getDrawable(R.drawable.round_user_info_male));
        	    
        	}else{
        		itemClass.userInfoAgeTv.setTextColor(context.getResources().getColor(R.color.c_ff4eaa));
        		itemClass.userInfoTallTv.setTextColor(context.getResources().getColor(R.color.c_ff4eaa));
        		itemClass.userInfoAgeTv.setBackground(context.getResources().getDrawable(R.drawable.round_user_info_female));
        		itemClass.userInfoTallTv.setBackground(context.getResources().getDrawable(R.drawable.round_user_info_female));
        	}
        	
        	// Action labels are set only for MALE, FEMALE and NONE; any other gender value keeps
        	// the labels left on a recycled row.
        	if(postModel.gender == EGender.MALE){
        		itemClass.leftActionTv.setText("我要租他");
        		itemClass.rightActionTv.setText("请他租我");
        	}else if(postModel.gender == EGender.FEMALE){
        		itemClass.leftActionTv.setText("我要租她");
        		itemClass.rightActionTv.setText("请她租我");
        	}else if(postModel.gender == EGender.NONE){
        		itemClass.leftActionTv.setText("我要租TA");
        		itemClass.rightActionTv.setText("请他租TA");
        	}
        	
        	itemClass.leftActionTv.setOnClickListener(new View.OnClickListener() {     						
        		@Override
        		public void onClick(View view) {   
        			// Both actions first call isYourself with a message string, and the listener
        			// is reached only when that call returns false.
        			if(!UserModelPreferences.getInstance(context).isYourself(
            				postModel.userId, context.getString(R.string.sorry_is_yourself))){
        				dealOptionClick.onLeftClick(view, postModel, position);  
        			}
        		}
        	});
        	itemClass.rightActionTv.setOnClickListener(new View.OnClickListener() {     						
        		@Override
        		public void onClick(View view) {   
        			if(!UserModelPreferences.getInstance(context).isYourself(
            				postModel.userId, context.getString(R.string.sorry_is_yourself))){
        				dealOptionClick.onRightClick(view, postModel, position);  
        			}
        		}
        	});
        	
        	// A cover photo shows the large image; the count label appears only for a positive
        	// photo_count, e.g. 5 shows "5张".
        	if(postModel.cover != null){      
        		//有相册
        		itemClass.imgLy.setVisibility(View.VISIBLE);
                if(postModel.photo_count > 0){
                	itemClass.photoCountTv.setVisibility(View.VISIBLE);
                	itemClass.photoCountTv.setText(postModel.photo_count + "张");
                }else{
                	itemClass.photoCountTv.setVisibility(View.GONE);
                }    
                
                String url = "http://img.example/photos/" + postModel.cover.fname + "@!l-webp";
                imgManager.displayImage(itemClass.mainImgV, url, R.color.transparent);
                itemClass.mainImgV.setOnClickListener(new View.OnClickListener() {     						
        			@Override
        			public void onClick(View view) {   	
        				if(postModel.userId != null){
        					String url_suffix2;
        					if(screenWidth <= 480){
        						url_suffix2 = "@!hs-webp";
        					}else{
        						url_suffix2 = "@!m-webp";
        					}
        					// The listener receives the cover's file name and id, index 0, and the
        					// same width-based suffix rule as the thumbnails.
        					photoClickListener.onClick(postModel.userId, postModel.cover.fname, postModel.name, postModel.cover.id, false, 0, url_suffix2);     	
        				}
        			}
        		});
            }else{
            	//无相册
            	itemClass.imgLy.setVisibility(View.GONE);
            	itemClass.photoCountTv.setVisibility(View.GONE);
            }       	
        	
        }
        return view == null ? new View(context) : view;
    }

    public void updateList(List<UserModel> list){
        // The new list replaces the old reference; the adapter then reads it directly, so later
        // changes to that list show after the next refresh.
        this.dataList = list;
        notifyDataSetChanged();
    }
    /**
     * The passed list is neither stored nor merged; a refresh happens only when it is non-null and
     * the current list holds more than nine users.
     */
    public void insertNewestJoin(List<PostModel> list){
    	if(list != null){
    		if(dataList != null && dataList.size() > 9){
        		notifyDataSetChanged();
        	} 		
    	}
    	
    }
    public List<UserModel> getDataList(){
    	return dataList;
    }
   
    /**
     * Row holder: each view is looked up once per inflated row and then reused through the row's
     * tag.
     */
    class ItemClass {
    	ViewGroup adLayout;
        CircularImage faceImg;
        TextView usernameTv;
        TextView distanceTv;
        //租约版块
        LinearLayout rentContentLy;
        TextView rentTypeAndPriceTv;
        TextView rentContentTypeTv;
        TextView rentPoiNameTv;
        TextView rentTimeTv;
        TextView rentDistanceTv;
        LinearLayout grabButtonLy;
        CheckButton  grabButton;
        LinearLayout grabImageLy;
        SquareLayout grabsquare01;
        SquareLayout grabsquare02;
        SquareLayout grabsquare03;
        ImageView grabphoto01Img;
        ImageView grabphoto02Img;
        ImageView grabphoto03Img;

        SquareLayout imgLy;
		ImageView mainImgV;
        TextView photoCountTv;
        //用户详情
        LinearLayout userinfoLy;
        TextView userInfoAgeTv;
        TextView userInfoTallTv;
        //底部按钮
        RelativeLayout bottomLy;
        TextView leftActionTv;
        TextView rightActionTv;
    }

    /**
     * Callback taking an image URL plus the image view and progress bar for it; the instance given
     * to the constructor is kept in onPlayClick.
     */
    public interface OnPlayClick{
        void onClick(String url, ImageView contentIv, ProgressBar loadingPb);
    }

    private void setBanner(final UserModel postModel, ChildViewPager viewPager,
    		final ImageView closeImgV, final ViewGroup adLayout){
    	
    	// removeCallbacksAndMessages(null) empties the whole handler queue, so an earlier rotation
    	// task stops and anything else the caller posted to this handler is dropped too.
    	if(mHandler != null){
            //清空之前任务
    		mHandler.removeCallbacksAndMessages(null);
    	}
    	
    	
    	closeImgV.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			
    			// Closing hides the banner, sets bannerList to null on the user object so later
    			// binds take the no-banner path, and stores the hidden state under the viewer's
    			// user id when that id is known.
    			if(adLayout != null){
    				adLayout.setVisibility(View.GONE);

        			int pi = dataList.indexOf(postModel);
    				if(pi >= 0){
    					postModel.bannerList = null;
        				dataList.set(pi, postModel);
    				}
    				
    				if(userProfileModel != null && userProfileModel.user != null && userProfileModel.user.userId != null){
    				AppPreference.getInstance(context).setBannerShow(String.valueOf(userProfileModel.user.userId), false);
    				}
    			}
    			if(mHandler != null){  				 
    			    //停止自动任务
    				mHandler.removeCallbacksAndMessages(null);
    			}
    		}
    	});
    	

    	int bannerCount = postModel.bannerList.size();
    	viewPager.setAdapter(new BannerPagerAdapter(context, postModel.bannerList));
    	// A single banner stays still; rotation starts only for two or more pages and only when a
    	// handler was supplied.
    	if(bannerCount > 1 && mHandler != null){
    		//创建一个任务
        	myRunnable= new MyRunnable(bannerCount, viewPager);
    		mHandler.postDelayed(myRunnable, 3000);
    	}
    }
    
    /**
     * Rotation step: each run moves the pager one page forward, wrapping to zero, then schedules
     * the task held in myRunnable 3000 ms later.
     */
    class MyRunnable implements Runnable{
    	
    	int bannerCount;
    	ViewPager viewPager;
    	
    	public MyRunnable(int bCount, ViewPager vPager) {
			this.bannerCount = bCount;
			this.viewPager = vPager;
		}
    	
		@Override
		public void run() {
			// With three banners currentItem goes 0, 1, 2, 0; an index left from a longer banner
			// list also wraps to zero here.
			if(currentItem + 1 < bannerCount){
				currentItem ++;
			}else{
				currentItem = 0;
			}
			viewPager.setCurrentItem(currentItem);
	       //重新提交下一次轮播任务
			if(mHandler != null){
				if(myRunnable != null){
					mHandler.postDelayed(myRunnable, 3000);
				}
			}	
		}   	
    }

    //年龄, 身高, 体重
    private String buildProfileInfo(UserModel userModel, boolean hasAge, boolean hasTall, boolean hasWeight){
        // Joins the chosen parts with a middle dot padded by two spaces: age 25, height 170 and
        // weight 55 give "25岁  ·  170cm  ·  55kg", and height and weight alone give "170cm  ·
        // 55kg".
        StringBuilder personalInfo = new StringBuilder();

        if(hasAge)
           personalInfo.append(userModel.age+ "岁");
        if(hasTall){
            if(hasAge)
               //在有年龄的前提下，用"·"分隔身高
               personalInfo.append("  \u00b7  ");

            personalInfo.append(userModel.tall + "cm");
        }
        if(hasWeight){
            // A separator goes before the weight only when some earlier part was written, so the
            // result never starts with a dot.
            if(hasAge || hasTall)
               personalInfo.append("  \u00b7  ");
            personalInfo.append(userModel.weight + "kg");
        }
        
        return personalInfo.toString();
    }
    
    private String getDistanceDesc(UserModel userModel){

    	String ouArea0 = userModel.location_0;
    	String ouArea1 = userModel.location_1;
    	Double ouLat = userModel.lat;
    	Double ouLng = userModel.lng;
    	
      	// Joins the user's two area parts with a space, e.g. "A" and "B" give "A B"; when the
      	// first is null the result starts with the space.
      	StringBuilder areaS = new StringBuilder();
      	if(ouArea0 != null){
      	  areaS.append(ouArea0);
        }

      	if(ouArea1 != null){
      	  areaS.append(" "+ouArea1);
        }   
      	
      	String areaLocation = "";
      	// With a viewer profile, the text comes from AppTools.getAreaLocation, which gets both
      	// users' areas and coordinates plus the value 50.0. Without one, the joined area string is
      	// returned unchanged.
      	if(userProfileModel != null && userProfileModel.user != null){
      	    String cuArea0 = userProfileModel.user.location_0;
      	    String cuArea1 = userProfileModel.user.location_1;
          	Double cuLat = userProfileModel.user.lat;
          	Double cuLng = userProfileModel.user.lng;
          	
          	areaLocation = AppTools.getAreaLocation(areaS.toString(), ouArea0, ouArea1, ouLat, ouLng, cuArea0, cuArea1, cuLat, cuLng, 50.0);
      	}else{
      		areaLocation = areaS.toString();
      	}


        return areaLocation;
    	
    }


	public void setIsNewestJoin(boolean isNewestJoin) {
		this.isNewestJoin = isNewestJoin;
		
	}
    
}
