/*
 * Callback contract for post lists, reporting item clicks, item long clicks and clicks on an
 * item's photo.
 */
package co.tormefen.rent.controller.callback;

import java.io.Serializable;

public interface PostsListCallback extends Serializable {
	public abstract <T> void onItemClick(T item);

	public abstract <T> void onItemLongClick(T item);

	public abstract <T> void onItemPhotoClick(T itemPosition);
}
