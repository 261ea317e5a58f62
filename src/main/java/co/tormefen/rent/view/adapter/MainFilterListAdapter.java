/*
 * Lists filter rows. An ordinary filter shows a label, an arrow and up to two chosen values, while
 * the senior filter entry shows a fixed label and a plus icon. Data comes from the constructor or
 * from updateList, which also redraws. getView inflates a row or reuses the holder kept in the
 * view's tag, then sets every label, icon and value on each call so a recycled row carries nothing
 * over.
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
import co.tormefen.rent.pojo.FilterItemModel;
import co.tormefen.rent.pojo.enums.EFilter;

import java.util.List;

public class MainFilterListAdapter extends BaseAdapter {

	Context mContext;
	List<FilterItemModel> dataList;

	public MainFilterListAdapter(Context context, List<FilterItemModel> datas) {
		mContext = context;
		dataList = datas;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public FilterItemModel getItem(int position) {
		// Gives null for a negative, too-large or unset position, so callers must check the
		// result.
		return dataList != null && dataList.size() > position && position >= 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row being bound; it is reassigned on each getView call.
	 */
	ItemClass itemClass;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList != null && position >= 0 && dataList.size() > position) {
			FilterItemModel itemModel = dataList.get(position);
			if (itemModel != null) {
				// The test looks at the tag on the view, so only a convertView that holds the row
				// views is reused.
				if (convertView == null || !(convertView.getTag() instanceof ItemClass)) {
					itemClass = new ItemClass();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.main_filter_list_item, null);
					itemClass.labelTv = (TextView) convertView.findViewById(R.id.main_filter_list_item_label_tv);
					itemClass.arrowImgV = (ImageView) convertView
							.findViewById(R.id.main_filter_list_item_arrow_img);
					itemClass.plusImgV = (ImageView) convertView.findViewById(R.id.main_filter_list_item_plus_img);
					itemClass.value01Tv = (TextView) convertView.findViewById(R.id.main_filter_list_item_value_01_tv);
					itemClass.value02Tv = (TextView) convertView.findViewById(R.id.main_filter_list_item_value_02_tv);
					convertView.setTag(itemClass);
				} else {
					itemClass = (ItemClass) convertView.getTag();
				}

				// The senior filter takes its label from a string resource and ignores the model's
				// label and values.
				if (itemModel.filterItem == EFilter.SENIOR_FILTER) {
					itemClass.labelTv.setText(R.string.senior_filter);
					itemClass.arrowImgV.setVisibility(View.GONE);
					itemClass.plusImgV.setVisibility(View.VISIBLE);
					itemClass.value01Tv.setText(null);
					itemClass.value02Tv.setText(null);
				} else {
					itemClass.labelTv.setText(itemModel.label);
					itemClass.arrowImgV.setVisibility(View.VISIBLE);
					itemClass.plusImgV.setVisibility(View.GONE);
					String[] values = itemModel.values;
					if (values != null) {
						// Only the first two values are shown and any others are ignored. Both texts
						// are cleared first so a recycled row keeps no old text.
						itemClass.value01Tv.setText(null);
						itemClass.value02Tv.setText(null);
						// For example, values {"A","B","C"} show A and B, and a single value
						// leaves the second text empty.
						for (int i = 0; i < values.length; i++) {
							if (i == 0)
								itemClass.value01Tv.setText(values[i]);
							if (i == 1)
								itemClass.value02Tv.setText(values[i]);
						}
					} else {
						// With no values, both texts are left blank.
						itemClass.value01Tv.setText(null);
						itemClass.value02Tv.setText(null);
					}
				}

			}
		}
		// Never null: an empty View is returned when nothing could be bound.
		return convertView == null ? new View(mContext) : convertView;
	}

	public void updateList(List<FilterItemModel> items) {
		dataList = items;
		notifyDataSetChanged();
	}

	public List<FilterItemModel> getDataList() {
		return dataList;
	}

	class ItemClass {
		TextView labelTv;
		ImageView arrowImgV;
		ImageView plusImgV;
		TextView value01Tv;
		TextView value02Tv;
	}

}
