/*
 * Lists red packets, each row showing the sender's avatar, nickname and time, a message, the
 * amount and whether the packet can still be grabbed. The list and a click callback come in
 * through the constructor, and updateList swaps the list and redraws. getView reuses a row only
 * when its tag holds an Item, then sets every field again. Only rows whose status is 10 get a
 * click handler, which passes the model and its position to the callback so the caller can act on
 * that packet.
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
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.HongBaoModel;
import co.tormefen.rent.view.customview.CircularImage;

import java.util.List;

public class GrabHongBaoListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * May be null; getCount then reports 0 and getView returns an empty View.
	 */
	List<HongBaoModel> dataList;
	OnHongBaoClick onHongBaoClick;
	
	public GrabHongBaoListAdapter(Context context, List<HongBaoModel> data, OnHongBaoClick hongBaoClick)
	{
		mContext = context;
		dataList = data;
		onHongBaoClick = hongBaoClick;
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null &&  dataList.size() > position ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder for the row being bound; it is overwritten on each getView call.
	 */
	Item item;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList != null && position >= 0 && dataList.size() > position)
		{
			// Declared final so the click listener below can capture this row's model.
			final HongBaoModel hongBaoModel = dataList.get(position);
			
			if (hongBaoModel != null)
			{
				// A view without a tag is not treated as a bound row, so a fresh layout is
				// inflated for it.
				if (convertView == null || convertView.getTag() == null) {
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_grab_hongbao_list_item, null);
					item.avatarImg = (CircularImage)convertView.findViewById(R.id.module_grab_hongbao_list_item_avatar);
					item.nicknameTv = (TextView)convertView.findViewById(R.id.module_grab_hongbao_list_item_nickname);
					item.timeTv = (TextView)convertView.findViewById(R.id.module_grab_hongbao_list_item_time);
					item.msgTv = (TextView)convertView.findViewById(R.id.module_grab_hongbao_list_item_msg);
					item.hongbaoLy = convertView.findViewById(R.id.module_grab_hongbao_list_item_hongbao_ly);
					item.iconImg = (ImageView)convertView.findViewById(R.id.module_grab_hongbao_list_item_icon);
					item.moneyTv = (TextView)convertView.findViewById(R.id.module_grab_hongbao_list_item_money);
					item.statusTv = (TextView)convertView.findViewById(R.id.module_grab_hongbao_list_item_status);
					convertView.setTag(item);
				} else {
					item = (Item)convertView.getTag();
				}
				
				if (hongBaoModel.user != null) {
					item.nicknameTv.setText(hongBaoModel.user.name);//昵称
					// The avatar is loaded only when the user has a non-empty avatar file name,
					// with -1 passed as the placeholder argument.
					if (hongBaoModel.user.avatar_fname != null && hongBaoModel.user.avatar_fname.length() > 0) {
						String imgUrl = "http://img-36.example/photos/" + hongBaoModel.user.avatar_fname + "@!xs-webp";
						ImageManager.from(mContext).displayImage(item.avatarImg, imgUrl, -1);
					}
					if (hongBaoModel.createdAt != null)
						item.timeTv.setText(hongBaoModel.createdAt);//时间
					else
						item.timeTv.setText(null);
						
				} else {
					// With no user, the row shows a fixed anonymous name, the default avatar and
					// no time.
					item.nicknameTv.setText("匿名");
					item.avatarImg.setImageResource(R.drawable.avatar_m);
					item.timeTv.setText(null);
				}
				
				item.msgTv.setText(hongBaoModel.title);//留言
				
				// Status 10 is the only value that makes the packet grabbable; null or any other
				// status takes the else branch.
				if (hongBaoModel.status != null && hongBaoModel.status == 10) {//如果红包未抢完，设置可以抢的状态 。
					item.iconImg.setImageResource(R.drawable.moneybag_available);
					item.hongbaoLy.setBackgroundResource(R.drawable.hongbao_ok_bg_selector);
					// The listener is replaced on every bind and cleared in the else branch, so a
					// recycled row fires only for the packet it now shows.
					item.hongbaoLy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onHongBaoClick != null)//设置监听
								onHongBaoClick.onHongBaoClick(hongBaoModel, position);
						}
					});
					// The remaining-count text places leftCount between two fixed strings; for
					// example, a leftCount of 3 gives the prefix, then 3, then the suffix.
					StringBuilder statusStr = new StringBuilder();
					statusStr.append("还剩");
					statusStr.append(hongBaoModel.leftCount).append("个，金额随机");
					item.statusTv.setText(statusStr);
				} else {//否则，设置不可抢的状态
					item.iconImg.setImageResource(R.drawable.moneybag_allgone);
					item.hongbaoLy.setBackgroundResource(R.drawable.hongbao_gone_bg_selector);
					item.hongbaoLy.setOnClickListener(null);
					item.statusTv.setText("已经抢完啦，下次要趁早");
				}
				// The amount is the currency string resource followed by money's string form, and
				// it is set in both states.
				item.moneyTv.setText(mContext.getString(R.string.rmb) + hongBaoModel.money);//金额
			}
		}
		// An empty View is returned instead of null when nothing could be bound, because the list
		// requires a non-null view.
		return convertView == null ? new View(mContext) : convertView;
	}

	public List<HongBaoModel> getDataList() {
		return dataList;
	}
	
	public void updateList(List<HongBaoModel> data)
	{
		dataList = data;
		notifyDataSetChanged();
	}

	class Item {
		CircularImage avatarImg;
		TextView nicknameTv;
		TextView timeTv;
		TextView msgTv;
		View hongbaoLy;
		ImageView iconImg;
		TextView moneyTv;
		TextView statusTv;
	}
	
	/**
	 * Callback for taps on grabbable packets; it receives the tapped model and its list position.
	 */
	public interface OnHongBaoClick {
		void onHongBaoClick(HongBaoModel hongBaoModel, int position);
	}
	
}
