/*
 * Binds product models to grid cells showing an image, a title and a want count, reusing inflated
 * cells through a holder stored as the view tag. update swaps the list and redraws.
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
import co.tormefen.rent.pojo.SecooProductModel;

import java.io.Serializable;
import java.util.List;

/**
 * Secoo首页
 * 热门推荐列表
 *
 */
public class SecooHotGridAdapter extends BaseAdapter implements Serializable{

	List<SecooProductModel> mData;
	Context mContext;
	/**
	 * Holder of the cell being bound; getView overwrites it on each call.
	 */
	Item item;

	public SecooHotGridAdapter(Context context,List<SecooProductModel> data) {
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
			SecooProductModel productModel = mData.get(position);
			if(productModel != null){
				if(convertView != null && convertView.getTag() != null){
					item = (Item)convertView.getTag();
				}else{
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.secoo_hot_product_grid_item, null);
					item.photoImgV = (ImageView)convertView.findViewById(R.id.secoo_hot_product_grid_item_photo_imgv);
					item.nameTv = (TextView)convertView.findViewById(R.id.secoo_hot_product_grid_item_name_tv);
					item.favoriteCountTv = (TextView)convertView.findViewById(R.id.secoo_hot_product_grid_item_favorite_count_tv);
					convertView.setTag(item);
				}
				
				// A null or empty URL skips ImageManager. The placeholder is set directly and its
				// resource id, as a string, becomes the image view's tag, so a recycled cell does
				// not keep the previous product's picture.
				if(productModel.imageUrl != null && productModel.imageUrl.length() > 0){
					ImageManager.from(mContext).displayImage(item.photoImgV, productModel.imageUrl,R.drawable.round_white_bg);
				}else{
					item.photoImgV.setTag(String.valueOf(R.drawable.round_white_bg));
					item.photoImgV.setImageResource(R.drawable.round_white_bg);
				}
				item.nameTv.setText(productModel.title);
				// The count is put in front of the text, so 12 shows as "12人想要".
				item.favoriteCountTv.setText(productModel.favoriteCount+"人想要");
			}
		}
		
		// An invalid position or a null model with no supplied view yields an empty View instead
		// of null.
		return convertView != null?convertView:new View(mContext);
	}
	
	/**刷新*/
	public void update(List<SecooProductModel> data){
		mData = data;
		notifyDataSetChanged();
	}

	public List<SecooProductModel> getmData() {
		return mData;
	}
	
	class Item{
		ImageView photoImgV;
		TextView nameTv;
		TextView favoriteCountTv;
	}
}
