/*
 * Binds a list of string arrays to list rows, taking the title from the first element and the
 * content from the second. Rows are recycled through a ViewHolder stored as the row's tag, so
 * findViewById runs only when a row is first inflated.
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
 * 保障权益列表，每项为 {标题, 内容}
 */
public class GuaranteeRightsAdapter extends BaseAdapter {

	Context mContext;
	List<String[]> dataList;

	public GuaranteeRightsAdapter(Context context, List<String[]> dataList) {
		this.mContext = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or a position out of range gives null instead of throwing.
		return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guarantee_rights_list_item, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.guarantee_rights_list_item_title_tv);
			holder.contentTv = (TextView) convertView.findViewById(R.id.guarantee_rights_list_item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null array, or one shorter than two, leaves the missing texts empty; for example {"A"}
		// shows title A and no content.
		String[] item = dataList.get(position);
		holder.titleTv.setText(item != null && item.length > 0 ? item[0] : null);
		holder.contentTv.setText(item != null && item.length > 1 ? item[1] : null);
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView contentTv;
	}
}
