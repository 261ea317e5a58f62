/*
 * Callback contract for list screens: item click, item long click, and a long-click variant
 * carrying position, checked positions and checked state.
 */
package co.tormefen.rent.controller.callback;

import java.io.Serializable;
import java.util.List;

public interface ListCallback extends Serializable {
	public abstract <T> void onItemLongClick(T item, int position, List<Integer> checkedPosition, boolean isChecked);

	public abstract <T> void onItemClick(T item);

	public abstract <T> void onItemLongClick(T item);
}
