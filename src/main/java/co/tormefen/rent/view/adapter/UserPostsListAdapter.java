/*
 * Binds a list of rent posts to list rows, with one reusable holder per inflated row. getView
 * reads the post at a position and fills in the title with price, activity type, place, time and
 * distance. It then makes the grab button either a disabled expired label or a live button that
 * reports taps to the DealOptionClickListener. Distance runs from the user stored in
 * UserModelPreferences to the post's place. updateList swaps the backing list and asks the list
 * view to redraw, so getCount, getItem and getView read the new list afterward.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.callback.PostsListCallback;
import co.tormefen.rent.controller.listener.DealOptionClickListener;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;
import co.tormefen.rent.view.customview.CheckButton;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserPostsListAdapter extends BaseAdapter implements Serializable {

    /**
     * Public and replaceable through updateList; getCount, getItem and getView all treat a null
     * list as empty.
     */
    public List<UserRentActivityModel> mDataList = null;
    private Context mContext = null;
    /**
     * Passed unchanged to onGrabClick for every row, whichever post the row shows.
     */
    private UserModel mUserModel = null;
    private PostsListCallback mCallback = null;
    /**
     * When true, the grab button layout is hidden on every row.
     */
    boolean isMyTimeLine;
    DealOptionClickListener dealOptionClick;

    public UserPostsListAdapter(Context context, List<UserRentActivityModel> dataList, UserModel userModel, PostsListCallback callback,boolean isMyTimeLine,DealOptionClickListener dealOptionClick) {
        mContext = context;
        mDataList = dataList;
        mUserModel = userModel;
        mCallback = callback;

        this.isMyTimeLine = isMyTimeLine;
        this.dealOptionClick = dealOptionClick;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list or for a position outside 0..size-1, instead of throwing.
        return (mDataList != null && position >= 0 && mDataList.size() > position) ? mDataList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and shift when the list changes.
        return position;
    }

    /**
     * Holder of the row being bound; getView reassigns it before each use, so it carries nothing
     * between calls.
     */
    ItemClass itemClass;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mDataList != null && position >= 0 && mDataList.size() > position) {
            UserRentActivityModel activityModel = mDataList.get(position);
            if (activityModel != null) {
                // A recycled row is reused only if it carries a holder tag; otherwise a new row is
                // inflated and its child views are looked up once.
                if (convertView != null && convertView.getTag() != null) {
                    itemClass = (ItemClass) convertView.getTag();
                } else {
                    itemClass = new ItemClass();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.module_user_posts_item, null);
                    itemClass.rentContentLy = (LinearLayout) convertView.findViewById(R.id.module_user_post_item_activity_ly);
                    itemClass.rentTypeAndPriceTv = (TextView) convertView.findViewById(R.id.module_user_post_item_title1);
                    itemClass.rentContentTypeTv = (TextView) convertView.findViewById(R.id.module_user_post_item_activity_content_type_tv);
                    itemClass.rentPoiNameTv = (TextView) convertView.findViewById(R.id.module_user_post_item_activity_name_and_brand_tv);
                    itemClass.rentTimeTv = (TextView) convertView.findViewById(R.id.module_user_post_item_activity_time_tv);
                    itemClass.rentDistanceTv = (TextView) convertView.findViewById(R.id.module_user_post_item_activity_location_tv);
                    itemClass.grabButton = (CheckButton) convertView.findViewById(R.id.module_user_post_item_grab_btn);
                    itemClass.grabButtonLy = (LinearLayout)convertView.findViewById(R.id.module_user_post_item_grab_btn_layout);
                    // Storing the holder as the tag is what lets the check above reuse this row
                    // later.
                    convertView.setTag(itemClass);
                }
                //set show amount
                if(activityModel.rent_type == 1){//wo zu ren
                    // rent_type 1 selects the blue title and its own pickup suffix, shown only
                    // when pickUp is 1; any other rent_type falls to the purple variant below.
                    itemClass.rentTypeAndPriceTv.setText("我要租人  时薪" + activityModel.price);
                    itemClass.rentTypeAndPriceTv.setTextColor(mContext.getResources().getColor(R.color.c_39a7f5));
                    // The dot prefix is always written, so an empty distance (no stored user or
                    // zero metres) still leaves the prefix and any pickup suffix.
                    itemClass.rentDistanceTv.setText("·  " + getDistanceDesc(activityModel) + (activityModel.pickUp == 1 ? " 我接送" : ""));
                }else {//wo chu zu
                    itemClass.rentTypeAndPriceTv.setText("出租自己  时薪" + activityModel.price);
                    itemClass.rentTypeAndPriceTv.setTextColor(mContext.getResources().getColor(R.color.color_purple));
                    itemClass.rentDistanceTv.setText("·  " + getDistanceDesc(activityModel) + (activityModel.pickUp == 1 ? " 求接送" : ""));
                }

                itemClass.rentContentTypeTv.setText(EDatingTypeUtil.toString(activityModel.content_id,mContext));
                // The branch name is appended in parentheses only when it is non-empty, e.g. name
                // Cafe and branch East give Cafe(East).
                if(activityModel.aPoiModel.branch_name!=null&&activityModel.aPoiModel.branch_name.length()>0){
                    itemClass.rentPoiNameTv.setText(activityModel.aPoiModel.name+"("+activityModel.aPoiModel.branch_name+")");
                }else {
                    itemClass.rentPoiNameTv.setText(activityModel.aPoiModel.name);
                }
                itemClass.rentTimeTv.setText("·  " + DateFormatUtil.dayAndHourRangeDesc(activityModel.start_at, activityModel.duration));
                // Visibility is set both ways because a recycled row may still carry the other
                // state.
                if(isMyTimeLine){
                    itemClass.grabButtonLy.setVisibility(View.GONE);
                }else{
                    itemClass.grabButtonLy.setVisibility(View.VISIBLE);
                }
                // A post whose start time is before now counts as expired and gets the gray
                // background, the expired label and an unclickable button; a null start_at counts
                // as not expired.
                if(activityModel.start_at != null && activityModel.start_at.getTime()<new Date().getTime()){
                    if(Build.VERSION.SDK_INT >=16){
                        // View.setBackground exists only from API 16, so on older devices the
                        // background is left as it is.
                        itemClass.grabButton.setBackground(mContext.getResources().getDrawable(R.drawable.round_grab_circle_gray));
                    }
                    itemClass.grabButton.setText("过时");
                    itemClass.grabButton.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    itemClass.grabButton.setClickable(false);
                }else{
                    if(Build.VERSION.SDK_INT >=16){
                        itemClass.grabButton.setBackground(mContext.getResources().getDrawable(R.drawable.grab_btn_selector));
                    }
                    itemClass.grabButton.setText("抢");
                    itemClass.grabButton.setTextColor(mContext.getResources().getColor(R.color.c_39a7f5));
                    // The listener captures this call's position, so each bind gives a recycled
                    // row a fresh listener for the post it now shows.
                    itemClass.grabButton.setOnClickmyListener(new CheckButton.OnClickmybuttonListener() {
                        @Override
                        public void onMyclick(View view) {
                            dealOptionClick.onGrabClick(view,mUserModel,position);
                        }
                    });
                }

            }
        }
        // getView must return a view, so an empty placeholder View is returned when nothing was
        // bound and no row was passed in.
        return (convertView == null) ? new View(mContext) : convertView;

    }

    /**
     * Builds the distance label from the user stored in UserModelPreferences to the post's place.
     * Location.distanceBetween writes metres into results[0]. At 1000 m or more the label shows
     * whole kilometres, e.g. 2500 m gives 2.5 and Math.round makes it 3km. Between 0 and 1000 it
     * shows whole metres, e.g. 649.6 gives 650m. Zero metres, or no stored user, gives an empty
     * string.
     */
    private String getDistanceDesc(UserRentActivityModel activityModel) {

        Double ouLat = activityModel.aPoiModel.lat;
        Double ouLng = activityModel.aPoiModel.lng;
        UserModelPreferences pf = UserModelPreferences.getInstance(mContext);
        UserModel userModel = pf.getUserModel();
        String s;

        if(userModel!= null){
            Double cuLat = userModel.lat;
            Double cuLng = userModel.lng;
            float[] results = new float[1];
            Location.distanceBetween(cuLat,cuLng,ouLat,ouLng,results);
            float mdis = results[0];
            if(mdis>=1000){
                double kmDis = mdis/(float)1000;
                s = Math.round(kmDis) + "km";
            }else if(mdis<1000&&mdis>0){
                s = Math.round(mdis)+"m";
            }else{
                s = "";
            }
        }else {
            s = "";
        }


        return s;
    }

    /**
     * Replaces the list reference rather than its contents, and notifies observers so the list
     * view asks again for the count and rows.
     */
    public void updateList(List<UserRentActivityModel> lists){
        this.mDataList = lists;
        notifyDataSetChanged();
    }

    public List<UserRentActivityModel> getDataList(){
        return mDataList;
    }

    /**
     * Per-row holder that caches the child views found at inflation, so rebinding skips
     * findViewById.
     */
    class ItemClass {

         TextView rentTypeAndPriceTv;
         TextView rentTimeTv;
        TextView rentContentTypeTv;
        TextView rentPoiNameTv;
         TextView rentDistanceTv;
         CheckButton grabButton;
        LinearLayout grabButtonLy;
        LinearLayout rentContentLy;
    }
}
