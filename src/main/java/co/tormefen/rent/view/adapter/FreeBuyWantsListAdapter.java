/*
 * Shows user rent activities as rows. Each row carries the poster's avatar, name, profile line,
 * distance or area text, the activity type with a place name, a time range and a tappable action
 * view. The logged-in user is read from preferences once, in the constructor, and is used to work
 * out the location text; if no user is stored, the row shows the poster's plain area text. The
 * list comes from the constructor or updateList, and a tap on the action view hands the activity
 * and its position to OnPayForClick.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;
import co.tormefen.rent.view.customview.CircularImage;

import java.util.List;

public class FreeBuyWantsListAdapter extends BaseAdapter {
	ViewHolder item;
	Context mContext;
	UserModel loginUser;
	OnPayForClick onPayForClick;
	List<UserRentActivityModel> dataList;

	public FreeBuyWantsListAdapter(Context context, List<UserRentActivityModel> data, OnPayForClick payForClick) {
		mContext = context;
		// Read only here, so a login change after construction does not reach this adapter's rows.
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
		return (dataList == null || dataList.size() <= position ? null : dataList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (dataList == null || dataList.size() <= position || position < 0) {
			return convertView;
		}
		final UserRentActivityModel activityModel = dataList.get(position);
		if (activityModel == null) {
			return (convertView == null ? new View(mContext) : convertView);
		}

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

		UserModel user = activityModel.user;
		// Name, profile, avatar and location text are set only when the activity has a user;
		// otherwise these views keep what the row showed before.
		if (user != null) {
			item.nickNameTv.setText(user.name);
			item.profileTv.setText(user.getFullInfo(0));
			if (user.avatar_fname != null && user.avatar_fname.length() > 0) {
				ImageManager.from(mContext).displayImage(item.avatarImgV, "http://img-36.example/photos/" + user.avatar_fname + "@!xs-webp", R.drawable.avatar_f);
			} else {
				item.avatarImgV.setImageResource(R.drawable.avatar_f);
			}
			// Joins the two location parts with a space and drops missing ones. "A" and "B" give
			// "A B", and only location_1 "B" gives " B" with a leading space.
			String area = (user.location_0 != null ? user.location_0 : "") + (user.location_1 != null ? " " + user.location_1 : "");
			// With a logged-in user, the text comes from AppTools.getAreaLocation, which is given
			// the area string, both users' location parts and coordinates, and the value 50.0.
			item.distanceTv.setText(loginUser == null ? area : AppTools.getAreaLocation(area, user.location_0, user.location_1,
					user.lat, user.lng, loginUser.location_0, loginUser.location_1, loginUser.lat, loginUser.lng, 50.0));
		}
		String type = EDatingTypeUtil.toString(activityModel.content_id, mContext);
		String poi = activityModel.aPoiModel != null ? activityModel.aPoiModel.name : null;
		// A null type or place name drops out. Type "T" with place "P" gives "T P", and a null
		// type with place "P" gives " P".
		item.commentTv.setText((type != null ? type : "") + (poi != null ? " " + poi : ""));
		// The range is formatted only when both start_at and duration are present; otherwise the
		// text is cleared with null.
		item.timeTv.setText(activityModel.start_at != null && activityModel.duration != null
				? DateFormatUtil.dayAndHourRangeDesc(activityModel.start_at, activityModel.duration) : null);
		// Each bind installs a new listener that captures this row's activity and position.
		item.doV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onPayForClick != null)
					onPayForClick.onPayFor(activityModel, position);
			}
		});
		return convertView;
	}

	public void updateList(List<UserRentActivityModel> data) {
		dataList = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list reference rather than a copy.
	 */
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
