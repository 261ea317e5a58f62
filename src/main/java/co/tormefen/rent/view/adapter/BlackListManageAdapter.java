/*
 * Lists blacklisted users as rows showing an avatar, a name and a switch, and forwards each switch
 * toggle to the OnBanChange callback given at construction. The adapter has no data until
 * updateList supplies a list; until then its count is 0. getView recycles rows that carry an
 * ItemClass holder in their tag and rebinds every field on each call. Every switch is reset to
 * checked when bound, so only a user's own toggle reaches the callback.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.view.customview.CircularImage;

import java.util.List;

public class BlackListManageAdapter extends BaseAdapter {
    /**
     * Holder for the row being bound. It is reassigned on each getView call and is meaningful only
     * within that call.
     */
    ItemClass itemClass;
    Context mContext;
    List<UserModel> dataList;
    ImageManager imageManager;
    /**
     * Called directly from the switch listener, so it must not be null once rows can be toggled.
     */
    OnBanChange mOnBanChange;
    
    
    public BlackListManageAdapter(Context context, OnBanChange onBanChange) {
        mContext = context;
        imageManager = ImageManager.from(mContext);
        mOnBanChange = onBanChange;
    }
    
    
    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }
    
    @Override
    public UserModel getItem(int position) {
        // Returns null when there is no list or the position is at or beyond its size.
        return dataList != null && dataList.size() > position ? dataList.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(dataList != null && position >= 0 && dataList.size() > position){
            final UserModel userModel = dataList.get(position);
            if(userModel != null){
                // A recycled view without a tag (such as the placeholder View created below) is
                // not reused as a row; a fresh row is inflated instead.
                if(convertView == null || convertView.getTag() == null){
                    itemClass = new ItemClass();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.black_list_manage_list_item, null);
                    itemClass.faceImgView = (CircularImage) convertView.findViewById(R.id.black_list_manage_list_item_faceimg);
                    itemClass.nameTv = (TextView) convertView.findViewById(R.id.black_list_manage_list_item_name_tv);
                    itemClass.isBanSwitch = (Switch) convertView.findViewById(R.id.black_list_manage_list_item_ban_switch);
                    convertView.setTag(itemClass);
                }else{
                    itemClass = (ItemClass) convertView.getTag();
                }
                
                // With an avatar filename, a size-suffixed image URL is loaded with the gender
                // default as placeholder; otherwise the gender default is shown directly.
                if(userModel.avatar_fname != null && userModel.avatar_fname.length() > 0){
                    String url = "http://img-36.example/photos/" + userModel.avatar_fname + "@!xs-webp";
                    imageManager.displayImage(itemClass.faceImgView, url, AppTools.getDefaultAvatar(userModel.gender));
                }else{
                    itemClass.faceImgView.setImageResource(AppTools.getDefaultAvatar(userModel.gender));
                }
                
                itemClass.nameTv.setText(userModel.name);
                
                // The listener is detached first so that setChecked(true) on a recycled row does
                // not fire the previous row's listener and report a change for a different user.
                itemClass.isBanSwitch.setOnCheckedChangeListener(null);
                // Every row is shown checked whatever the user's data; by the callback contract
                // below, checked means blacklisted.
                itemClass.isBanSwitch.setChecked(true);
                
                itemClass.isBanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // userModel is captured when the listener is set, so a toggle reports the
                        // user bound to this row at that time. isChecked false means the user is
                        // being released.
                        mOnBanChange.onBanChange(userModel, isChecked);
                    }
                });
                
            }
        }
        
        // When the position or model is invalid, a bare untagged View is returned so the list
        // always receives a non-null view.
        if(convertView == null){
            convertView = new View(mContext);
        }
        return convertView;
    }

    public void updateList(List<UserModel> blackUsers) {
        // Keeps the caller's list itself and refreshes the list view.
        this.dataList = blackUsers;
        notifyDataSetChanged();
    }
    
    
    
    public interface OnBanChange {
        /**
         * @param userModel
         * @param isChecked true 为拉入黑名单  反之为放出黑名单
         */
        void onBanChange(UserModel userModel, boolean isChecked);
    }
    
    
    /**
     * Cached in the row's tag so that reused rows skip the findViewById lookups.
     */
    class ItemClass{
        CircularImage faceImgView;
        TextView nameTv;
        Switch isBanSwitch;
    }
}
