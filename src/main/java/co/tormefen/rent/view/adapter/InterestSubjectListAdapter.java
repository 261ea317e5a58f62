/*
 * Shows interest subjects as rows with a cover image, title and description. The list comes from
 * the constructor or from update, which also redraws. getView reuses a row only when its tag holds
 * an Item and otherwise inflates one, then sets all three fields. When a position has no entry and
 * no view was passed in, an empty View is returned.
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

public class InterestSubjectListAdapter extends BaseAdapter {
	
	Context mContext;
	List<InterestSubjectModel> dataList;
	
	public InterestSubjectListAdapter(Context context, List<InterestSubjectModel> data)
	{
		mContext = context;
		dataList = data;
	}
	
	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null && position < dataList.size() ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Holder of the row being bound; it is replaced on each getView call.
	 */
	Item item;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (dataList != null && dataList.size() > position && position >= 0) 
		{
			InterestSubjectModel ism = dataList.get(position);
			
			if (ism != null)
			{
				if (convertView != null && convertView.getTag() != null)
					item = (Item)convertView.getTag();
				else {
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_interest_subject_list_item, null);
					item.coverImgV = (ImageView)convertView.findViewById(R.id.module_interest_subject_list_item_cover_imgv);
					item.nameTv = (TextView)convertView.findViewById(R.id.module_interest_subject_list_item_name_tv);
					item.descTv = (TextView)convertView.findViewById(R.id.module_interest_subject_list_item_desc_tv);
					convertView.setTag(item);
				}
				// cover is passed directly as the image address, with a gray selector as the
				// placeholder.
				ImageManager.from(mContext).displayImage(item.coverImgV, ism.cover, R.drawable.gray_bg_selector);
				item.nameTv.setText(ism.title);
				item.descTv.setText(ism.desc);
			}
		}
		return convertView == null ? new View(mContext) : convertView;
	}

	public List<InterestSubjectModel> getDataList() {
		return dataList;
	}

	public void update(List<InterestSubjectModel> data)
	{
		dataList = data;
		notifyDataSetChanged();
	}
	
	class Item {
		public ImageView coverImgV;
		public TextView nameTv;
		public TextView descTv;
	}

}
