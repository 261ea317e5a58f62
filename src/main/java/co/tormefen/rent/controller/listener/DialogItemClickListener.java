/*
 * Serializable abstract callback for an item click in a DialogFragment, given the dialog, the item
 * position, an extra Integer and the item view.
 */
package co.tormefen.rent.controller.listener;

import android.support.v4.app.DialogFragment;
import android.view.View;

import java.io.Serializable;

public abstract class DialogItemClickListener implements Serializable {
	private static final long serialVersionUID = -2632959182993523516L;
	public abstract void onDialogItemClickListener(DialogFragment dialog, int position, Integer n, View item);
}
