/*
 * Binds interest subjects to grid cells with a cover image, a title and a delete label. A delete
 * click goes through a MyOnClick holding that cell's model to the DeleteInterest callback. The
 * adapter itself never removes anything, so the list changes only through update, which swaps it
 * and redraws.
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
import co.tormefen.rent.pojo.InterestSubjectModel;

import java.util.List;

public class UserInterestsGridAdapter extends BaseAdapter {
	Context mContext;
	List<InterestSubjectModel> dataList;
	Item item;
	DeleteInterest deleteInterest;//删除接口
	/**
	 * Fixed by the constructor with no setter, so it shows or hides the delete label on every cell
	 * alike.
	 */
	boolean isCanDelete = true;
	
	public interface DeleteInterest{
		public void onDelete(InterestSubjectModel ism);
	}

	public UserInterestsGridAdapter(Context context,
			List<InterestSubjectModel> data,DeleteInterest delete,boolean isCanDelete) {
		this.mContext = context;
		this.dataList = data;
		this.deleteInterest = delete;
		this.isCanDelete = isCanDelete;

	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null && dataList.size() > position? dataList.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(dataList != null && dataList.size() > position){
			InterestSubjectModel ism = dataList.get(position);
			if(ism != null){
				if(convertView != null && convertView.getTag() != null){
					item = (Item)convertView.getTag();
				}else{
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.user_interests_grid_item, null);
					item.coverImgV = (ImageView)convertView.findViewById(R.id.user_interests_grid_item_cover_img);
					item.titleTv = (TextView)convertView.findViewById(R.id.user_interests_grid_item_title_tv);
					item.deleteTv = (TextView)convertView.findViewById(R.id.user_interests_grid_item_delete_tv);
					convertView.setTag(item);
				}
				
				ImageManager.from(mContext).displayImage(item.coverImgV, ism.cover, R.drawable.round_rect_gray_bg);
				item.titleTv.setText(ism.title);
				if(isCanDelete){
					item.deleteTv.setVisibility(View.VISIBLE);
					// A new MyOnClick on each bind ties the label to this cell's model rather than
					// to the one a recycled cell held before.
					item.deleteTv.setOnClickListener(new MyOnClick(ism));
				}else{
					// The label is only hidden; its earlier listener stays attached.
					item.deleteTv.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView != null?convertView:new View(mContext);
	}
	
	public void update(List<InterestSubjectModel> data){
		this.dataList = data;
		notifyDataSetChanged();
	}

	public List<InterestSubjectModel> getDataList() {
		return dataList;
	}
	
	class MyOnClick implements View.OnClickListener{
		
		/**
		 * Captured at bind time, so a click reports the model shown when the cell was last bound.
		 */
		InterestSubjectModel clickModel;
		
		public MyOnClick(InterestSubjectModel ism){
			clickModel = ism ;
		}

		@Override
		public void onClick(View v) {
			// The callback is read at click time; if it is null, the click does nothing.
			if(deleteInterest != null){
				deleteInterest.onDelete(clickModel);
			}
		}
		
	}
	
	class Item{
		ImageView coverImgV;
		TextView titleTv;
		TextView deleteTv;
	}

}
