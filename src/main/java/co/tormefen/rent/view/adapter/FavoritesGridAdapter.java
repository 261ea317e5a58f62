/*
 * Binds favorite products into grid cells showing an image, a title and a text cell whose role
 * depends on the option type fixed at construction. With option type 1 that cell reads as a delete
 * action and the choice view is hidden. With 0 or 3 it shows a reference price and a separate
 * choice view appears. Both actions pass the product and its position to the
 * FavoriteProductActionListener. The list comes from the constructor and can be replaced through
 * update. getView returns early for a null list, an out-of-range position or a null product.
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

public class FavoritesGridAdapter extends BaseAdapter {
	ViewHolder item;
	Context mContext;
	List<SecooProductModel> mData;
	/**
	 * Any other value matches neither branch in getView, so the price-or-delete and choice views
	 * keep whatever text, visibility and listeners they already had.
	 */
	int optionType = 0;// 1 shows delete; 0 and 3 show price and choice
	FavoriteProductActionListener productActionListener;

	public FavoritesGridAdapter(Context context, List<SecooProductModel> data, int ot,
			FavoriteProductActionListener actionListener) {
		mContext = context;
		mData = data;
		optionType = ot;
		productActionListener = actionListener;
	}

	@Override
	public int getCount() {
		return (mData != null ? mData.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (mData == null || mData.size() <= position || position < 0 ? null : mData.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mData == null || mData.size() <= position || position < 0) {
			return (convertView == null ? new View(mContext) : convertView);
		}
		final SecooProductModel productModel = mData.get(position);
		if (productModel == null) {
			return (convertView == null ? new View(mContext) : convertView);
		}

		// A recycled cell is reused only when it carries a tag. Otherwise a fresh cell is inflated
		// and its holder is stored as the tag.
		if (convertView != null && convertView.getTag() != null) {
			item = (ViewHolder) convertView.getTag();
		} else {
			item = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.module_favorites_list_item, null);
			item.photoImgV = (ImageView) convertView.findViewById(R.id.module_favorites_list_item_photoimgv);
			item.nameTv = (TextView) convertView.findViewById(R.id.module_favorites_list_item_name_tv);
			item.priceOrDeleteTv = (TextView) convertView
			        .findViewById(R.id.module_favorites_list_item_price_or_delete_tv);
			item.choiceTv = (TextView) convertView.findViewById(R.id.module_favorites_list_item_choice_tv);
			convertView.setTag(item);
		}

		// When the URL is null or empty, the placeholder is set directly and the image view is
		// tagged with the placeholder's resource id converted to text.
		if (productModel.imageUrl != null && productModel.imageUrl.length() > 0) {
			ImageManager.from(mContext).displayImage(item.photoImgV, productModel.imageUrl,
			        R.drawable.round_white_bg);
		} else {
			item.photoImgV.setTag(String.valueOf(R.drawable.round_white_bg));
			item.photoImgV.setImageResource(R.drawable.round_white_bg);
		}

		item.nameTv.setText(productModel.title);

		if (optionType == 1) {
			item.priceOrDeleteTv.setText(R.string.delete);
			// A new listener is installed on each bind and captures this call's product and
			// position, so a click reports the item the cell shows now.
			item.priceOrDeleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (productActionListener != null) {
						productActionListener.onDeleteFavorite(productModel, position);
					}
				}
			});
			item.choiceTv.setVisibility(View.GONE);
		} else if (optionType == 0 || optionType == 3) {
			item.priceOrDeleteTv.setText(mContext.getString(R.string.reference_price) + productModel.price);
			item.priceOrDeleteTv.setOnClickListener(null);
			item.choiceTv.setVisibility(View.VISIBLE);
			item.choiceTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (productActionListener != null) {
						productActionListener.onChoiceGift(productModel, position);
					}
				}
			});
		}
		return (convertView == null ? new View(mContext) : convertView);
	}

	public void update(List<SecooProductModel> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list reference, so getCount and getView see any change the caller
	 * makes to it.
	 */
	public List<SecooProductModel> getmData() {
		return mData;
	}

	static class ViewHolder {
		ImageView photoImgV;
		TextView nameTv;
		TextView priceOrDeleteTv;
		TextView choiceTv;
	}
	
	/**
	 * Each callback receives the product and the adapter position captured when the cell was
	 * bound.
	 */
	public interface FavoriteProductActionListener {
		public void onDeleteFavorite(SecooProductModel product, int position);

		public void onChoiceGift(SecooProductModel product, int position);
	}
}
