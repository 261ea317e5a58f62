/*
 * Shows a grid of photos either for their owner or for a viewer, chosen by isMine at construction.
 * For the owner, the count has one extra trailing position holding a plus button, and each photo
 * also gets a status badge and a long-click action. A viewer sees only the photos. Clicks, long
 * clicks and plus clicks are forwarded to the PhotoActionClickListener, and each forward is
 * skipped when that listener is null. getView binds cells through an ItemClass holder kept as the
 * view's tag, and updateList swaps the list and redraws.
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
import co.tormefen.rent.controller.listener.PhotoActionClickListener;
import co.tormefen.rent.pojo.PhotoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示照片的格子.
 */

public class PhotosGridAdapter extends BaseAdapter implements Serializable {

	Context context;
	List<PhotoModel> photos;
	ImageManager imageManager;
	ItemClass item;

	/**
	 * true 是发布者存储;false 是查看者查看
	 */
	boolean isMine;

	PhotoActionClickListener photoClickListener;

	public PhotosGridAdapter(Context context, List<PhotoModel> photos,
			boolean isMine, PhotoActionClickListener photoClickListener) {
		this.context = context;
		this.photos = photos;
		this.imageManager = ImageManager.from(context);

		this.isMine = isMine;
		this.photoClickListener = photoClickListener;
	}

	@Override
	public int getCount() {

		// Example: four photos give five cells for the owner and four for a viewer. A null list
		// gives zero either way.
		return photos != null ? isMine ? photos.size() + 1 : photos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the photo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only positions beyond the list size stop here. A position equal to the size goes on to
		// the plus-button branch below.
		if (photos == null || photos.size() < position)
			return convertView == null ? new View(context) : convertView;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_photo_item, null);

			item = new ItemClass();

			item.photoImg = (ImageView) convertView
					.findViewById(R.id.grid_photo_item_photo_img);

			item.plusImg = (ImageView) convertView
					.findViewById(R.id.grid_photo_item_plus_img);

			item.photoLabelTv = (TextView) convertView
					.findViewById(R.id.grid_photo_label_tv);

			convertView.setTag(item);

		} else {

			item = (ItemClass) convertView.getTag();
		}

		if (photos.size() > position) {

			item.photoImg.setVisibility(View.VISIBLE);

			item.plusImg.setVisibility(View.GONE);

			final PhotoModel photo = photos.get(position);

			if (photo != null && photo.fname != null && photo.fname.length() > 0) {

				String url = "http://img-36.photos.example/photos/" + photo.fname
						+ "@!hs-webp";

				ImageManager.from(context).displayImage(item.photoImg, url,
						R.drawable.f0_selector);

				// A new listener is set on each bind, so the captured position and photo always
				// match the cell's current content.
				item.photoImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 预览
						if (photoClickListener != null) {
							// The listener gets a copy of the list, so changes it makes to that
							// copy leave the adapter's data unchanged. The size suffix and the
							// tapped position are passed along with it.
							photoClickListener.onPhotoClick(new ArrayList<PhotoModel>(photos),
									"@!hs-webp", position);
						}
					}
				});

				if (isMine) {
					// 自己的照片
					if (photo.status != null) {

						// Status 2 shows the red not_passed badge. Status 1 shows the purple
						// surface_img badge only when stick equals 1. Status 0 hides the badge,
						// and so does a null status in the else branch.
						switch (photo.status) {

						case 2:

							// verification failed

							item.photoLabelTv.setVisibility(View.VISIBLE);

							item.photoLabelTv
									.setBackgroundResource(R.drawable.right_round_red);

							item.photoLabelTv.setText(R.string.not_passed);
							break;

						case 1:

							if (photo.stick != null
									&& photo.stick.intValue() == 1) {

								item.photoLabelTv.setVisibility(View.VISIBLE);

								item.photoLabelTv
										.setBackgroundResource(R.drawable.right_round_purple);

								item.photoLabelTv
										.setText(R.string.surface_img);

							} else {

								item.photoLabelTv.setVisibility(View.GONE);

								item.photoLabelTv.setText(null);
							}

							break;

						case 0:

							item.photoLabelTv.setVisibility(View.GONE);

							item.photoLabelTv.setText(null);

							break;
						}

					} else {

						item.photoLabelTv.setVisibility(View.GONE);

						item.photoLabelTv.setText(null);
					}

					item.photoImg
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {

									// Returning true consumes the long press. With no listener
									// set, false is returned and the press stays unhandled.
									boolean gone = false;

									if (photoClickListener != null) {

										photoClickListener
												.onPhotoLongClick(photo);

										gone = true;
									}

									return gone;
								}
							});
				}
			}

		} else if (photos.size() == position) {
			// 最后一个+按钮
			item.photoLabelTv.setVisibility(View.GONE);

			// INVISIBLE keeps the photo's layout space, so the plus cell matches the size of photo
			// cells.
			item.photoImg.setVisibility(View.INVISIBLE);

			item.plusImg.setVisibility(View.VISIBLE);

			item.plusImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (photoClickListener != null) {

						photoClickListener.onPlusPhotoClick();
					}
				}
			});
		}

		return convertView == null ? new View(context) : convertView;
	}

	public List<PhotoModel> getPhotos() {
		// Returns the list reference the adapter reads, not a copy.
		return photos;
	}

	public void updateList(List<PhotoModel> photos) {
		// A null list makes getCount return zero, even for the owner, so the plus cell disappears
		// too.
		this.photos = photos;
		notifyDataSetChanged();
	}

	class ItemClass {
		ImageView photoImg;
		TextView photoLabelTv;
		ImageView plusImg;
	}

}
