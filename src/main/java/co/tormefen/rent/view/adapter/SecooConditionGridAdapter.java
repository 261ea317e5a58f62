/*
 * Shows a list of index strings in a grid, one text view per cell, with the text view itself as
 * the cell's tag. The cell whose text equals selectedStr gets the highlight colour and every other
 * cell gets the plain colour. The item field holds the text view only for the current getView
 * call.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;

import java.util.List;

/**
 * Secoo商品列表
 * 品牌A-Z索引
 *
 */
public class SecooConditionGridAdapter extends BaseAdapter {

	List<String> mData;
	Context mContext;
	TextView item;
	String selectedStr;

	public SecooConditionGridAdapter(Context context,List<String> data) {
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
		
		// Invalid positions skip binding; a missing convertView then becomes an empty View instead
		// of null.
		if(mData != null && mData.size() > position && position >= 0){
			String indexStr = mData.get(position);
			if(convertView != null && convertView.getTag() != null){
				item = (TextView)convertView.getTag();
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.secoo_condition_grid_item, null);
				item = (TextView)convertView.findViewById(R.id.secoo_condition_grid_item_tv);
				convertView.setTag(item);
			}
			
			item.setText(indexStr);
			// 选中的字母高亮
			if(indexStr != null && indexStr.equals(selectedStr)){
				item.setTextColor(mContext.getResources().getColor(R.color.c_fb32a8));
			}else{
				// Every bound cell gets its colour set explicitly, so a recycled cell that was
				// highlighted does not stay highlighted. A null entry never matches and gets the
				// plain colour.
				item.setTextColor(mContext.getResources().getColor(R.color.c_6e6e6e));
			}
		}
		
		return convertView != null?convertView:new View(mContext);
	}
	
	/**刷新*/
	public void update(List<String> data){
		mData = data;
		notifyDataSetChanged();
	}

	public List<String> getmData() {
		return mData;
	}

	/**
	 * This only stores the value. It shows once the grid redraws, for example after update or
	 * notifyDataSetChanged.
	 */
	public void setSelectedStr(String selectedStr) {
		this.selectedStr = selectedStr;
	}
}
