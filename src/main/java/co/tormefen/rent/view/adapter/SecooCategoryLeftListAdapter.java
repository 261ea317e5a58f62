/*
 * Binds a list of category models to the rows of a side list, reusing inflated rows through a
 * holder stored as the view tag. Each row shows the model's name. A row whose selected flag is
 * true gets a white background, highlight text color and a visible marker, and drawing it records
 * that model in selectedModel. update swaps the list and asks the list to redraw.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.SecooCategoriesModel;

import java.io.Serializable;
import java.util.List;

/**
 * Secoo分类
 * 左侧分类列表目录
 *
 */
public class SecooCategoryLeftListAdapter extends BaseAdapter implements Serializable{
	
	List<SecooCategoriesModel> mData;
	Context mContext;
	/**
	 * Holder of the row being bound; getView overwrites it on every call, so it is only meaningful
	 * during that call.
	 */
	Item item;
	
	/**
	 * Set only when getView draws a selected row and never cleared here, so it holds the last
	 * selected model drawn, even after update.
	 */
	public SecooCategoriesModel selectedModel;

	public SecooCategoryLeftListAdapter(Context context,List<SecooCategoriesModel> data) {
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
		
		if(mData != null && mData.size() > position && position >= 0){
			SecooCategoriesModel categoriesModel = mData.get(position);
			if(categoriesModel != null){
				
				if(convertView != null && convertView.getTag() != null){
					item = (Item)convertView.getTag();
				}else{
					convertView = LayoutInflater.from(mContext).inflate(R.layout.secoo_category_left_list_item, null);
					item = new Item();
					item.categoryLabelTv = (TextView)convertView.findViewById(R.id.secoo_category_left_list_item_label_tv);
					item.selectedV = convertView.findViewById(R.id.secoo_category_left_list_item_selected_v);
					convertView.setTag(item);
				}
				
				item.categoryLabelTv.setText(categoriesModel.name);
				// selected is a Boolean, so null counts as unselected. Both branches set
				// background, text color and marker, because a recycled row still carries the
				// previous item's look.
				if(categoriesModel.selected != null && categoriesModel.selected){
					item.categoryLabelTv.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
					item.categoryLabelTv.setTextColor(mContext.getResources().getColor(R.color.c_a853d0));
					item.selectedV.setVisibility(View.VISIBLE);
					selectedModel = categoriesModel;
				}else{
					item.categoryLabelTv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					item.categoryLabelTv.setTextColor(mContext.getResources().getColor(R.color.c_6e6e6e));
					item.selectedV.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// If the position or model is invalid and no view was supplied, an empty View is returned
		// rather than null.
		return convertView != null?convertView:new View(mContext);
	}
	
	/**刷新*/
	public void update(List<SecooCategoriesModel> data){
		mData = data;
		notifyDataSetChanged();
	}

	public List<SecooCategoriesModel> getmData() {
		return mData;
	}
	
	class Item{
		TextView categoryLabelTv;
		View selectedV;
	}
}
