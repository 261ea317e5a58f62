/*
 * Callbacks for a photo click (with the whole list, a type string and the position), for a long
 * click on one photo, and for the plus-photo entry.
 */
package co.tormefen.rent.controller.listener;

import co.tormefen.rent.pojo.PhotoModel;

import java.util.ArrayList;

public abstract interface PhotoActionClickListener {
    void onPhotoClick(ArrayList<PhotoModel> photoModels, String type, int position);
    void onPhotoLongClick(PhotoModel photoModel);
    void onPlusPhotoClick();
}
