/*
 * Lists friends as rows of avatar and nickname; the list is null until updateList supplies one.
 * getView returns early for a null list, an invalid position or a null user. It then chooses the
 * avatar from the admin check, the avatar file and the gender, and colors the nickname by gender.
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
import co.tormefen.rent.pojo.enums.EGender;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	ViewHolder itemClass;
	Context mContext;
	List<UserModel> dataList;

	public FriendsAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return (dataList != null ? dataList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList == null || position < 0 || position >= dataList.size()) {
			return (convertView == null ? new View(mContext) : convertView);
		}

		UserModel userModel = dataList.get(position);
		if (userModel == null) {
			return (convertView == null ? new View(mContext) : convertView);
		}

		// A convertView is reused only when it comes from this adapter's own inflation and carries a
		// ViewHolder tag.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			itemClass = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_friends_item, null);
			itemClass.avatarImgV = (ImageView) convertView.findViewById(R.id.module_friends_item_avatar);
			itemClass.nickNameTv = (TextView) convertView.findViewById(R.id.module_friends_item_nickname);
			convertView.setTag(itemClass);
		} else {
			itemClass = (ViewHolder) convertView.getTag();
		}

		// This gender-based default is both the placeholder while a remote avatar loads and the
		// image when no avatar file exists.
		int avatar = AppTools.getDefaultAvatar(userModel.gender);
		// The admin account is recognised by comparing int values with
		// AppConstant.RunningConfig.ADMIN_UID, and it always shows the fixed default avatar
		// whatever its avatar file.
		if (userModel.userId != null
				&& userModel.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()) {
			itemClass.avatarImgV.setImageResource(R.drawable.avatar_default);
		} else {
			if (userModel.avatar_fname != null && userModel.avatar_fname.length() > 0) {
				String url = "http://img-36.cdn.example/photos/" + userModel.avatar_fname + "@!xs-webp";
				ImageManager.from(mContext).displayImage(itemClass.avatarImgV, url, avatar);
			} else {
				itemClass.avatarImgV.setImageResource(avatar);
			}
		}

		if (userModel.name != null && userModel.name.length() > 0) {
			// Zero means no gender color. For genders other than MALE or FEMALE the text color is
			// not set, so a recycled row keeps its earlier color.
			int nameColor = 0;
			if (userModel.gender == EGender.MALE) {
				nameColor = mContext.getResources().getColor(R.color.c_8e2dbc);
			} else if (userModel.gender == EGender.FEMALE) {
				nameColor = mContext.getResources().getColor(R.color.c_f042a8);
			}
			if (nameColor != 0) {
				itemClass.nickNameTv.setTextColor(nameColor);
			}
			itemClass.nickNameTv.setText(userModel.name);
		} else {
			// A null or empty name clears the text and leaves the color unchanged.
			itemClass.nickNameTv.setText(null);
		}
		return (convertView == null ? new View(mContext) : convertView);
	}

	/**
	 * Replaces the list and triggers rebinding; null shows no rows.
	 */
	public void updateList(List<UserModel> friends) {
		dataList = friends;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView avatarImgV;
		TextView nickNameTv;
	}
}
