/*
 * Shows a contact list of UserModel rows, each with an avatar and a name. getView inflates a new
 * row when there is no convertView and otherwise rebinds the recycled one; both paths bind through
 * initView. The single blank mView is returned when inflation cannot happen or the list is empty.
 * getCount and getItem read mDataList without a null check, so the list passed to the constructor
 * or to updateAdapter must be non-null.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.UserModel;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class ContactsListAdapter extends BaseAdapter implements Serializable {
	
	/**
	 * Created once in the constructor and reused for every inflation.
	 */
	protected LayoutInflater mInflater   = null;	
	protected List<UserModel> mDataList = null;
	
	protected Context mContext = null;
	/**
	 * One blank View shared as the fallback for every unbindable row.
	 */
	protected View mView = null;
	
	public ContactsListAdapter(Context context, List<UserModel> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
		mInflater = LayoutInflater.from(mContext);
		mView = new View(context);
	}
	
	@Override
	public UserModel getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public int getCount() {
		return mDataList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is used; initView looks up the child views on every bind, for new rows and
		// recycled rows alike.
		return convertView == null 
				? initItemView(position)
				: updateItemView(convertView, position);
	}
	

	private View initItemView(final int position) {
		View tempView;
		// If the inflater, the context or the data is missing, or the list is empty, the shared
		// blank view is returned instead of a row.
		if (mInflater != null
				&& mContext != null
				&& (mDataList != null && mDataList.size() > 0)) {
			
			tempView = mInflater.inflate(R.layout.module_contacts_item, null);
			if (tempView == null) {
				tempView = mView;
			} else {
				initView(tempView, mDataList.get(position));
			}
		} else {
			tempView = mView;
		}
		
		return tempView;
	}

	private View updateItemView(View convertView, final int position) {
		
		// An empty or null list makes the recycled view be discarded in favour of the shared blank
		// view.
		if (convertView != null && (mDataList != null && mDataList.size() > 0)) {
			initView(convertView, mDataList.get(position));
		} else {
			convertView = mView;
		}
		return convertView;
	}
	
	protected void initView(View view, final UserModel model) {
		if (view != null && model != null) {
			ImageView headerImage = (ImageView) view.findViewById(R.id.module_contacts_item_header_photo);
			TextView txtNameView = (TextView) view.findViewById(R.id.module_contacts_item_name);
			
            // The gender-based default serves both as the loading placeholder and as the image
            // when there is no avatar filename.
            int avatar = AppTools.getDefaultAvatar(model.gender);
            // intValue() compares the numbers themselves rather than the Integer objects. The
            // admin user always gets the fixed default avatar, even when it has an avatar
            // filename.
            if(model.userId != null && model.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()){  //管理员通知特殊处理
                headerImage.setImageResource(R.drawable.avatar_default);
            }else{
                if (model != null && model.avatar_fname != null && model.avatar_fname.length() > 0) {
                    String url = "http://img-36.example/photos/" + model.avatar_fname + "@!xs-webp";
                    ImageManager.from(mContext).displayImage(headerImage, url, avatar);
                } else {
                    headerImage.setImageResource(avatar);
                }
            }

			// A missing or empty name makes the text INVISIBLE rather than GONE, so the row keeps
			// its layout space.
			if (model != null && model.name != null && model.name.length() > 0) {
				txtNameView.setVisibility(View.VISIBLE);
				txtNameView.setText(model.name);
			} else {
				txtNameView.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}
	
	public void updateAdapter(List<UserModel> dataList) {
		// Replaces the list reference and redraws; the new list must not be null because getCount
		// reads it directly.
		this.mDataList = dataList;
		notifyDataSetChanged();
	}
}
