/*
 * Fills grid cells with a category item's cover image and name. getView reuses the Item holder
 * kept as a recycled cell's tag, or inflates a new cell and stores one. It then loads the cover
 * through ImageManager with a placeholder, or shows only the placeholder when there is no URL. The
 * item field is shared between calls and is meaningful only inside one getView. update swaps in a
 * new list and asks the grid to redraw.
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
import co.tormefen.rent.pojo.SecooCategoryItem;

import java.io.Serializable;
import java.util.List;

/**
 * Secoo分类
 * 右侧分类子项
 *
 */
public class SecooCategoryRightGridAdapter extends BaseAdapter implements Serializable{

	List<SecooCategoryItem> mData;
	Context mContext;
	Item item;

	public SecooCategoryRightGridAdapter(Context context,List<SecooCategoryItem> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData != null? mData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (mData != null && position >= 0 && mData.size() > position)?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Positions outside the list and null entries bind nothing, leaving convertView as passed.
		// A null convertView then becomes an empty View, so getView never returns null.
		if(mData != null && mData.size() > position && position >= 0){
			SecooCategoryItem categoryItem = mData.get(position);
			if(categoryItem != null){
				if(convertView != null && convertView.getTag() != null){
					item = (Item)convertView.getTag();
				}else{
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.secoo_category_right_grid_item, null);
					item.coverImgV = (ImageView)convertView.findViewById(R.id.secoo_category_right_grid_item_cover_imgv);
					item.nameTv = (TextView)convertView.findViewById(R.id.secoo_category_right_grid_item_name_tv);
					convertView.setTag(item);
				}
				
				if(categoryItem.coverUrl != null && categoryItem.coverUrl.length() > 0){
					ImageManager.from(mContext).displayImage(item.coverImgV, categoryItem.coverUrl,R.drawable.round_white_bg);
				}else{
					// The placeholder is set here as well, so a recycled cell never keeps the
					// previous item's cover. The tag holds the placeholder's id as text.
					item.coverImgV.setTag(String.valueOf(R.drawable.round_white_bg));
					item.coverImgV.setImageResource(R.drawable.round_white_bg);
				}
				item.nameTv.setText(categoryItem.name);
			}
		}
		
		return convertView != null?convertView:new View(mContext);
	}
	
	/**刷新*/
	public void update(List<SecooCategoryItem> data){
		mData = data;
		notifyDataSetChanged();
	}

	public List<SecooCategoryItem> getmData() {
		return mData;
	}
	
	class Item{
		ImageView coverImgV;
		TextView nameTv;
	}
}
