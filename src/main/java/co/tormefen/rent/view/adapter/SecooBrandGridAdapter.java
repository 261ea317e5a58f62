/*
 * Fills grid cells with a brand's logo and name. getView reuses the Item holder stored as a
 * recycled cell's tag, or inflates a new cell and stores one. It then loads the logo through
 * ImageManager with a placeholder drawable, or shows only the placeholder when there is no URL.
 * The item field is shared between calls and means something only inside one getView call. update
 * replaces the whole list and redraws the grid.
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
import co.tormefen.rent.pojo.SecooBrandModel;

import java.io.Serializable;
import java.util.List;

/**
 * Secoo首页
 * 品牌列表
 *
 */
public class SecooBrandGridAdapter extends BaseAdapter implements Serializable{

	List<SecooBrandModel> mData;
	Context mContext;
	Item item;

	public SecooBrandGridAdapter(Context context,List<SecooBrandModel> data) {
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
		
		// An invalid position or a null model binds nothing and leaves convertView as passed. If
		// there is no convertView, an empty View is returned, so the grid never receives null.
		if(mData != null && mData.size() > position && position >= 0){
			SecooBrandModel brandModel = mData.get(position);
			if(brandModel != null){
				if(convertView != null && convertView.getTag() != null){
					item = (Item)convertView.getTag();
				}else{
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.secoo_brand_grid_item, null);
					item.logoImgV = (ImageView)convertView.findViewById(R.id.secoo_brand_grid_item_logo_imgv);
					item.nameTv = (TextView)convertView.findViewById(R.id.secoo_brand_grid_item_name_tv);
					convertView.setTag(item);
				}
				
				if(brandModel.iconLogoUrl != null && brandModel.iconLogoUrl.length() > 0){
					ImageManager.from(mContext).displayImage(item.logoImgV, brandModel.iconLogoUrl,R.drawable.round_white_bg);
				}else{
					// With no logo URL the placeholder is set directly, so a recycled cell does
					// not keep the previous brand's logo. Its resource id, as text, becomes the
					// image view's tag.
					item.logoImgV.setTag(String.valueOf(R.drawable.round_white_bg));
					item.logoImgV.setImageResource(R.drawable.round_white_bg);
				}
				item.nameTv.setText(brandModel.name);
			}
		}
		
		return convertView != null?convertView:new View(mContext);
	}
	
	/**刷新*/
	public void update(List<SecooBrandModel> data){
		mData = data;
		notifyDataSetChanged();
	}

	public List<SecooBrandModel> getmData() {
		return mData;
	}
	
	class Item{
		ImageView logoImgV;
		TextView nameTv;
	}
}
