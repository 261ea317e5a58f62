/*
 * Lists points of interest as rows showing a picture, the name with an optional branch, a star
 * rating image, an average price, a distance, the last region name and contract markers. getView
 * inflates the row layout once, caches its views in an ItemClass holder set as the tag, and
 * rebinds every field on each call. Text and visibility are reset each time, so a recycled row
 * never keeps the previous point's values. Out-of-range positions or null entries bind nothing and
 * return the recycled view or an empty View. update replaces the list and redraws.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.pojo.PoiPointModel;

import java.util.List;

public class PoiAddressListAdapter extends BaseAdapter {

	List<PoiPointModel> dataList;

	Context mContext;

	ItemClass itemClass;

	public PoiAddressListAdapter(Context context, List<PoiPointModel> data) {

		mContext = context;

		dataList = data;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Fully guarded, so a null list or any position outside it gives null.
		return dataList != null && dataList.size() > position && position >= 0 ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (dataList != null && dataList.size() > position && position >= 0) {

			PoiPointModel pointModel = dataList.get(position);

			if (pointModel != null) {

				// A recycled view with no tag is treated as new, since there would be no holder to
				// cast.
				if (convertView == null || convertView.getTag() == null) {

					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.module_poi_address_list_item, null);

					itemClass = new ItemClass();

					itemClass.photoImgV = (ImageView) convertView
							.findViewById(R.id.module_poi_address_list_item_photo_imgv);

					itemClass.brandNameTv = (TextView) convertView
							.findViewById(R.id.module_poi_address_list_item_brandname_tv);

					itemClass.ratingImgV = (ImageView) convertView
							.findViewById(R.id.module_poi_address_list_item_avg_rating_imgv);

					itemClass.priceTv = (TextView) convertView
							.findViewById(R.id.module_poi_address_list_item_avg_price_tv);

					itemClass.addresssTv = (TextView) convertView
							.findViewById(R.id.module_poi_address_list_item_address_tv);

					itemClass.distanceTv = (TextView) convertView
							.findViewById(R.id.module_poi_address_list_item_distance_tv);

					itemClass.cooperativeLy = (RelativeLayout) convertView
							.findViewById(R.id.module_poi_address_list_item_cooperative_business_ly);

					itemClass.zhekouLy = (LinearLayout) convertView.findViewById(R.id.module_poi_address_list_item_zhe_ly);

					convertView.setTag(itemClass);
				} else {

					itemClass = (ItemClass) convertView.getTag();
				}

				// Example: name "A" with branch "B" shows "A(B)". A blank or whitespace-only
				// branch adds nothing.
				itemClass.brandNameTv.setText(pointModel.name
						+ (pointModel.branchName != null && pointModel.branchName.trim().length() > 0 ? "("
								+ pointModel.branchName + ")"
								: ""));

				// An empty URL is treated like null and shows the local store_nopic picture.
				if (pointModel.photoUrl != null
						&& pointModel.photoUrl.length() > 0) {

					ImageManager.from(mContext).displayImage(
							itemClass.photoImgV, pointModel.photoUrl,
							R.drawable.store_nopic);
				} else {

					itemClass.photoImgV
							.setTag(String.valueOf(R.drawable.store_nopic));

					itemClass.photoImgV.setImageResource(R.drawable.store_nopic);
				}

				if (pointModel.avgRating != null) {

					// Star images exist for 0, 1, 2, 3, 3.5, 4, 4.5 and 5; any other rating, for
					// example 2.5, gets the nearest image below it.
					if (pointModel.avgRating < 1.0) {

						itemClass.ratingImgV.setImageResource(R.drawable.star_0);
					} else if (pointModel.avgRating < 2.0) {

						itemClass.ratingImgV.setImageResource(R.drawable.star_1);
					} else if (pointModel.avgRating < 3.0) {

						itemClass.ratingImgV.setImageResource(R.drawable.star_2);
					} else if (pointModel.avgRating < 3.5) {

						// Example: 3.7 fails the checks below 3.5 and passes the check below 4.0,
						// so it shows star_35.
						itemClass.ratingImgV.setImageResource(R.drawable.star_3);
					} else if (pointModel.avgRating < 4.0) {

						itemClass.ratingImgV
								.setImageResource(R.drawable.star_35);
					} else if (pointModel.avgRating < 4.5) {

						itemClass.ratingImgV.setImageResource(R.drawable.star_4);
					} else if (pointModel.avgRating < 5.0) {

						itemClass.ratingImgV
								.setImageResource(R.drawable.star_45);
					} else {

						// Every rating of 5 or more lands here, since no upper band exists.
						itemClass.ratingImgV.setImageResource(R.drawable.star_5);
					}
				} else {

					itemClass.ratingImgV
							.setTag(String.valueOf(R.drawable.star_0));

					itemClass.ratingImgV.setImageResource(R.drawable.star_0);
				}

				// A zero, negative or missing price hides the text with INVISIBLE, which keeps its
				// space in the row.
				if (pointModel.avgPrice != null && pointModel.avgPrice > 0) {

					itemClass.priceTv.setVisibility(View.VISIBLE);

					// The number is appended directly after the avg_price label, formatted by Java
					// string concatenation.
					itemClass.priceTv.setText(mContext
							.getString(R.string.avg_price)
							+ pointModel.avgPrice);
				} else {

					itemClass.priceTv.setText(null);

					itemClass.priceTv.setVisibility(View.INVISIBLE);
				}

				itemClass.distanceTv.setText(pointModel.distance);

				if (pointModel.regions != null
						&& pointModel.regions.length > 0) {

					itemClass.addresssTv.setVisibility(View.VISIBLE);

					// Only the last entry of regions is shown; for regions X, Y, Z the row shows
					// Z.
					itemClass.addresssTv.setText(pointModel.regions[pointModel.regions.length - 1]);
				} else {

					itemClass.addresssTv.setVisibility(View.GONE);
				}

				// The null check comes first because unboxing a null would throw. cooperativeLy
				// and zhekouLy always share the same visibility.
				if (pointModel.contract != null && pointModel.contract == 1) {

					itemClass.cooperativeLy.setVisibility(View.VISIBLE);
					
					itemClass.zhekouLy.setVisibility(View.VISIBLE);
				} else {

					itemClass.cooperativeLy.setVisibility(View.GONE);
					
					itemClass.zhekouLy.setVisibility(View.GONE);
				}
			}
		}

		// A bare View keeps the adapter contract of a non-null view when nothing could be bound.
		return convertView == null ? new View(mContext) : convertView;
	}

	public List<PoiPointModel> getData() {

		// Returns the list reference the adapter reads, not a copy.
		return dataList;
	}

	public void update(List<PoiPointModel> data) {

		dataList = data;

		// notifyDataSetChanged makes the list query getCount and getView again against the new
		// data.
		notifyDataSetChanged();
	}

	class ItemClass {

		ImageView photoImgV;

		TextView brandNameTv;

		ImageView ratingImgV;

		TextView priceTv;

		TextView addresssTv;

		TextView distanceTv;

		RelativeLayout cooperativeLy;
		
		LinearLayout zhekouLy;
	}
}
