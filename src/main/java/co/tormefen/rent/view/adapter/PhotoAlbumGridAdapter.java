/*
 * Backs a photo album grid with one cell per photo plus one trailing cell that shows an add
 * button. Photos arrive through update rather than the constructor. getView binds each cell
 * through an ItemClass holder cached as the view's tag. A photo cell loads a remote image and
 * shows a status badge chosen from the photo's status and stick values. The trailing cell hides
 * the image and badge and shows the plus icon.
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
import co.tormefen.rent.pojo.PhotoModel;

import java.util.List;

public class PhotoAlbumGridAdapter extends BaseAdapter {

	Context mContext;
	List<PhotoModel> photoList;
	ItemClass itemClass;

	public PhotoAlbumGridAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Example: three photos give four cells, positions 0 to 2 for photos and 3 for the add
		// button. With no list set the count is 1, the add button alone.
		return photoList != null ? photoList.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing add-button position returns null because no photo stands behind it.
		return photoList != null && position < photoList.size() && position >= 0 ? photoList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			// Every view this adapter inflates gets its holder set as the tag, so a recycled view
			// is unpacked directly.
			if (convertView == null) {

				itemClass = new ItemClass();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.photo_album_grid_item, null);
				itemClass.photoImgV = (ImageView) convertView
						.findViewById(R.id.photo_album_grid_item_img);
				itemClass.photoStatusTv = (TextView) convertView
						.findViewById(R.id.photo_album_grid_item_imgstatus);
				itemClass.plusV = (ImageView) convertView.findViewById(R.id.photo_album_grid_item_plus);
				convertView.setTag(itemClass);

			} else {

				itemClass = (ItemClass) convertView.getTag();
			}
			
			// psize is 0 when no list is set, so position 0 then takes the add-button branch.
			int psize = photoList != null ? photoList.size() : 0;
			
			// if position is last, show the button for adding a photo
			if ( position >= psize ) {
				
				itemClass.photoStatusTv.setVisibility(View.GONE);
				
				itemClass.plusV.setVisibility(View.VISIBLE);
				
				// INVISIBLE rather than GONE keeps the image's layout space, so the add cell stays
				// the same size as photo cells.
				itemClass.photoImgV.setVisibility(View.INVISIBLE);
				
			} else if ( photoList != null && position < photoList.size() && position >= 0 ) {

				itemClass.photoImgV.setVisibility(View.VISIBLE);
				
				itemClass.plusV.setVisibility(View.GONE);
				
				PhotoModel photoModel = photoList.get(position);
				
				if (photoModel != null && photoModel.fname != null
						&& photoModel.fname.length() > 0) {
	
					String url = "http://img-36.photos.example/photos/" + photoModel.fname
							+ "@!hs-webp";
	
					ImageManager.from(mContext).displayImage(
							itemClass.photoImgV, url, -1);
	
					if (photoModel.status != null) {
	
						// Status 2 shows the red not_passed badge. Status 1 shows the purple
						// surface_img badge only when stick is 1. Status 0 hides the badge.
						// Visibility and text are set on every bind because the cell may be
						// recycled.
						switch (photoModel.status) {
	
						case 2:
	
							// verification failed
	
							itemClass.photoStatusTv.setVisibility(View.VISIBLE);
	
							itemClass.photoStatusTv
									.setBackgroundResource(R.drawable.right_round_red);
	
							itemClass.photoStatusTv.setText(R.string.not_passed);
							break;
	
						case 1:
	
							if (photoModel.stick != null
									&& photoModel.stick.intValue() == 1) {
	
								itemClass.photoStatusTv.setVisibility(View.VISIBLE);
	
								itemClass.photoStatusTv
										.setBackgroundResource(R.drawable.right_round_purple);
	
								itemClass.photoStatusTv
										.setText(R.string.surface_img);
	
							} else {
	
								itemClass.photoStatusTv.setVisibility(View.GONE);
	
								itemClass.photoStatusTv.setText(null);
							}
	
							break;
	
						case 0:
	
							itemClass.photoStatusTv.setVisibility(View.GONE);
	
							itemClass.photoStatusTv.setText(null);
	
							break;
						}
	
					} else {
	
						itemClass.photoStatusTv.setVisibility(View.GONE);
	
						itemClass.photoStatusTv.setText(null);
					}
	
				}
			}
			
		return convertView == null ? new View(mContext) : convertView;
	}

	public List<PhotoModel> getPhotoList() {
		// Returns the list reference the adapter itself reads, so changes made through it appear
		// after the next redraw.
		return photoList;
	}
	
	public void update(List<PhotoModel> dataList) {
		
		// Passing null leaves only the add cell, since getCount then returns 1.
		photoList = dataList;
		
		notifyDataSetChanged();
	}
	
	class ItemClass {

		ImageView photoImgV;
		ImageView plusV;

		TextView photoStatusTv;
	}
}
