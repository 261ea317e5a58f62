/*
 * Serializable single-method callback given a photo's id, file name, type, count, an update flag,
 * and the previous drawable and file name.
 */
package co.tormefen.rent.controller.listener;

import java.io.Serializable;

public interface PhotoClickListener extends Serializable {
	void onClick(int photoId, String photoFname, String user_photo_type, Integer photo_count,
	             boolean is_for_update, int oldLeftDrawable, String old_photo_fname);
}
