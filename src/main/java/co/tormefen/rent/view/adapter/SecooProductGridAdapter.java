/*
 * Binds product models to grid cells showing an image, a title and a price, reusing inflated cells
 * through a holder kept as the view tag. update replaces the list and redraws, and getmData
 * returns the list currently in use.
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

import java.util.List;

/** Secoo商品列表 */
public class SecooProductGridAdapter extends BaseAdapter {

	List<SecooProductModel> mData;
	Context mContext;
	/**
	 * Holder of the cell being bound; getView overwrites it on each call.
	 */
	Item item;

	public SecooProductGridAdapter(Context context, List<SecooProductModel> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mData != null && position >= 0 && mData.size() > position) ? mData
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mData != null && mData.size() > position && position >= 0) {
			SecooProductModel productModel = mData.get(position);
			if (productModel != null) {
				if (convertView != null && convertView.getTag() != null) {
					item = (Item) convertView.getTag();
				} else {
					item = new Item();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.secoo_product_grid_item, null);
					item.photoImgV = (ImageView) convertView
							.findViewById(R.id.secoo_product_grid_item_photo_imgv);
					item.pNameTv = (TextView) convertView
							.findViewById(R.id.secoo_product_grid_item_name_tv);
					item.priceTv = (TextView) convertView
							.findViewById(R.id.secoo_product_grid_item_price_tv);
					convertView.setTag(item);
				}

				String imgUrl = productModel.imageUrl;
				// Only a non-empty URL goes to ImageManager, with the half-alpha selector as
				// placeholder. Otherwise that drawable is shown directly and its id string is set
				// as the tag, replacing whatever a recycled cell showed.
				if (imgUrl != null && imgUrl.length() > 0) {
					ImageManager.from(mContext).displayImage(item.photoImgV,
							imgUrl,
							R.drawable.half_alpha_white_selector);
				} else {
					item.photoImgV
							.setTag(String
									.valueOf(R.drawable.half_alpha_white_selector));
					item.photoImgV
							.setImageResource(R.drawable.half_alpha_white_selector);
				}
				item.pNameTv.setText(productModel.title);
				// The price text is the R.string.rmb text, then two spaces, then the price as
				// concatenated, so a price of 199 ends in "  199".
				item.priceTv.setText(mContext.getString(R.string.rmb) + "  "
						+ productModel.price);
			}
		}

		// An invalid position or a null model with no supplied view yields an empty View instead
		// of null.
		return convertView != null ? convertView : new View(mContext);
	}

	/** 刷新 */
	public void update(List<SecooProductModel> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public List<SecooProductModel> getmData() {
		return mData;
	}

	class Item {
		ImageView photoImgV;
		TextView pNameTv;
		TextView priceTv;
	}
}
