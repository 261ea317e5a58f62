package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.view.customview.CircularImage;

import java.util.List;

/**
 * Row adapter for activity entries; the logged-in user is read once at construction and not
 * refreshed.
 */
public class FreeBuyWantsListAdapter extends BaseAdapter {
	ViewHolder item;
	Context mContext;
	UserModel loginUser;
	OnPayForClick onPayForClick;
	List<UserRentActivityModel> dataList;

	public FreeBuyWantsListAdapter(Context context, List<UserRentActivityModel> data, OnPayForClick payForClick) {
		mContext = context;
		loginUser = UserModelPreferences.getInstance(mContext).getUserModel();
		dataList = data;
		onPayForClick = payForClick;
	}

	@Override
	public int getCount() {
		return (dataList != null ? dataList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other checks, a negative position is not rejected here and reaches List.get.
		return (dataList == null || dataList.size() <= position ? null : dataList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (dataList == null || dataList.size() <= position || position < 0) {
			// Returns convertView unchanged, which can be null when no recycled view is offered.
			return convertView;
		}
		final UserRentActivityModel activityModel = dataList.get(position);
		if (activityModel == null) {
			return convertView;
		}

		// Only views carrying a ViewHolder tag are reused; others are inflated fresh.
		if (convertView != null && convertView.getTag() != null) {
			item = (ViewHolder) convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_freebuy_wants_list_item, null);
			item.avatarImgV = (CircularImage) convertView.findViewById(R.id.module_freebuy_wants_list_item_avatar);
			item.nickNameTv = (TextView) convertView.findViewById(R.id.module_freebuy_wants_list_item_nickname);
			item.profileTv = (TextView) convertView.findViewById(R.id.module_freebuy_wants_list_item_profile);
			item.commentTv = (TextView) convertView.findViewById(R.id.module_freebuy_wants_list_item_comment);
			item.timeTv = (TextView) convertView.findViewById(R.id.module_freebuy_wants_list_item_time);
			item.distanceTv = (TextView) convertView.findViewById(R.id.module_freebuy_wants_list_item_distance);
			item.doV = convertView.findViewById(R.id.module_freebuy_wants_list_item_do);
			convertView.setTag(item);
		}

		// Views are looked up but no model fields are bound and onPayForClick is not attached in
		// this method.
		return convertView;
	}

	public void updateList(List<UserRentActivityModel> data) {
		dataList = data;
		notifyDataSetChanged();
	}
	
	public List<UserRentActivityModel> getDataList(){
		return dataList;
	}

	class ViewHolder {
		CircularImage avatarImgV;
		TextView nickNameTv;
		TextView profileTv;
		TextView commentTv;
		TextView timeTv;
		TextView distanceTv;
		View doV;
	}

	public interface OnPayForClick {
		public void onPayFor(UserRentActivityModel wantModelReq, int position);
	}
}
