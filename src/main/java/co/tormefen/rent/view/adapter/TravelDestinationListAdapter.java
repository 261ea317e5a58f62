/*
 * Binds destination models to list rows with an image, the destination name and an optional region
 * line, reusing inflated rows through a holder in the view tag. update swaps the list and redraws.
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
import co.tormefen.rent.pojo.TravelDestinationModel;

import java.util.List;

public class TravelDestinationListAdapter extends BaseAdapter{
	
	List<TravelDestinationModel> dataList;
	Context mContext;
	/**
	 * Holder of the row being bound; getView overwrites it on each call.
	 */
	Item item;
	
	/**
	 * Takes a raw List; getView reads each element as a TravelDestinationModel.
	 */
	public TravelDestinationListAdapter(Context context, List data){
		this.mContext = context;
		this.dataList = data;
	}

	@Override
	public int getCount() {
		return dataList != null? dataList.size() : 0  ;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null &&  dataList.size() > position && position >= 0 ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		if(dataList != null && position >= 0 && dataList.size() > position)
		{
			TravelDestinationModel  destModel = dataList.get(position);
			if(destModel != null)
			{
				if(convertView != null && convertView.getTag() != null)
				{
					item = (Item)convertView.getTag();
				}
				else 
				{
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.module_destination_list_item,null);
					item.destinationImgV = (ImageView) convertView.findViewById(R.id.module_destination_list_item_imgv);
					item.destinationNameTv = (TextView) convertView.findViewById(R.id.module_destination_list_item_destination_tv);
					item.regionNameTv = (TextView) convertView.findViewById(R.id.module_destination_list_item_region_tv);
					
					convertView.setTag(item);
				}
				
				// imgLink goes to ImageManager without an empty check, with round_white_bg as the
				// placeholder.
				ImageManager.from(mContext).displayImage(item.destinationImgV, destModel.imgLink, R.drawable.round_white_bg);
				
				item.destinationNameTv.setText(destModel.name);
				
				// The region line shows only for a non-empty parentName. Otherwise it is hidden
				// with GONE and its text is cleared, so a recycled row shows no old region and
				// takes no space.
				if(destModel.parentName != null && destModel.parentName.length() > 0)
				{
					item.regionNameTv.setVisibility(View.VISIBLE);
					item.regionNameTv.setText(destModel.parentName);
				}
				else 
				{
					item.regionNameTv.setVisibility(View.GONE);
					item.regionNameTv.setText(null);
				}
			}
		}
		
		// An invalid position or a null model with no supplied view yields an empty View instead
		// of null.
		return convertView != null ? convertView : new View(mContext);
	}

	public void update(List<TravelDestinationModel> data){
		this.dataList = data;
		notifyDataSetChanged();
	}
	
	public List<TravelDestinationModel>  getDataList() {
		return dataList;
	}
	
	class Item
	{
		public ImageView destinationImgV ;
		public TextView destinationNameTv;
		public TextView regionNameTv;
	}
}
