/*
 * Supplies list rows for notices, each showing the sender's name and avatar, the notice content as
 * plain text and a formatted creation time. The list sits in a public field and is replaced
 * through updateList, which makes the attached list view redraw. getView inflates a row once,
 * caches its child views in an ItemClass holder stored as the view's tag, and reuses that holder
 * on later calls. A null notice or an out-of-range position binds nothing and returns the recycled
 * view, or an empty placeholder View.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.NoticeModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EGender;

import java.util.List;

public class MsgNotifyListAdapter extends BaseAdapter {

	Context mContext;
	public List<NoticeModel> dataList;
	ItemClass itemClass;
	UserModel curUserModel;

	public MsgNotifyListAdapter(Context context, List<NoticeModel> data) {
		this.mContext = context;
		this.dataList = data;
		curUserModel = UserModelPreferences.getInstance(mContext)
				.getUserModel();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Any position outside the list, negative ones included, gives null instead of throwing.
		return position < dataList.size() && position >= 0 ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (dataList != null && position >= 0 && position < dataList.size() ) {
			
			final NoticeModel msgModel = dataList.get(position);
			
			if (msgModel != null) {
				
				// A recycled view with no tag is inflated afresh, because there would be no holder
				// to cast below.
				if ( convertView == null || convertView.getTag() == null ) {
					
					itemClass = new ItemClass();
					
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.module_message_item, null);
					
					itemClass.faceImg = (ImageView) convertView
							.findViewById(R.id.module_message_item_header_photo);
					
					itemClass.msgTv = (TextView) convertView
							.findViewById(R.id.module_message_item_content_tv);
					
					itemClass.nameTv = (TextView) convertView
							.findViewById(R.id.module_message_item_name_tv);
					
					itemClass.timeTv = (TextView) convertView
							.findViewById(R.id.module_message_item_time);
					
					convertView.setTag(itemClass);
					
				} else {
					
					itemClass = (ItemClass) convertView.getTag();
				}

				// The loading picture is the fallback when gender is null or matches neither
				// branch. The chosen resource is also the placeholder while a remote avatar loads.
				int avatar = R.drawable.pic_loading;
				if (msgModel.sender.gender != null) {
					if (msgModel.sender.gender == EGender.MALE) {
						avatar = R.drawable.avatar_f;
					} else if (msgModel.sender.gender == EGender.FEMALE) {
						avatar = R.drawable.avatar_m;
					}
				}
				itemClass.nameTv.setText(msgModel.sender.name);

				if (msgModel.sender.avatar_fname != null
						&& msgModel.sender.avatar_fname.length() > 0) {
					// The avatar URL is the fixed photo host path, then the sender's file name,
					// then a size suffix.
					String url = "http://img-36.photos.example/photos/"
							+ msgModel.sender.avatar_fname
							+ "@!xs-webp";

					ImageManager.from(mContext).displayImage(itemClass.faceImg,
							url, avatar);

				} else {

					itemClass.faceImg.setImageResource(avatar);
				}

				if (msgModel.content != null) {
					// Html.fromHtml parses the markup and toString drops the formatting spans, so
					// tags never appear as raw text.
					itemClass.msgTv.setText(Html.fromHtml(msgModel.content).toString());
				} else {
					itemClass.msgTv.setText("");
				}

				// Each field is set or cleared on every bind, because a recycled row still holds
				// the previous notice's values.
				if (msgModel.created_at != null) {
					itemClass.timeTv.setText(DateFormatUtil
							.getNoticeString(msgModel.created_at));

				} else {

					itemClass.timeTv.setText("");
				}
			}

		}

		// A bare View keeps the adapter contract of returning a non-null view even when no row was
		// bound.
		return convertView == null ? new View(mContext) : convertView;
	}

	public void updateList(List<NoticeModel> list) {
		this.dataList = list;
		// notifyDataSetChanged makes the list call getCount and getView again against the new
		// list.
		notifyDataSetChanged();
	}

	class ItemClass {

		ImageView faceImg;
		TextView nameTv, timeTv, msgTv;
	}

}
