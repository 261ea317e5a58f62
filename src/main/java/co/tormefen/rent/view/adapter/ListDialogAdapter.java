/*
 * Shows a string array as rows of one text each, and keeps each row's text view as its tag so a
 * recycled row skips the lookup. A null array counts as an empty list.
 */
package co.tormefen.rent.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.tormefen.rent.R;

import java.io.Serializable;

/**
 * The rows of a list dialog (ListDialogFragment), one text each. Serializable, as it travels in
 * the dialog's arguments; the context is not kept through serialization.
 */
public class ListDialogAdapter extends BaseAdapter implements Serializable {

	/**
	 * A fixed version id lets a serialized instance read back after the class is recompiled, as
	 * long as its fields have not changed.
	 */
	private static final long serialVersionUID = 1L;

	private transient Context mContext;
	private String[] mItems;

	public ListDialogAdapter(Context context, String[] items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textV;
		if (convertView == null) {
			// After deserialization mContext is null, so the parent's context inflates the row
			// instead. Passing parent with attachToRoot false gives the row the list's layout
			// params without adding it.
			convertView = LayoutInflater.from(mContext != null ? mContext : parent.getContext())
					.inflate(R.layout.module_list_dialog_item, parent, false);
			textV = (TextView) convertView.findViewById(R.id.module_list_dialog_item_text);
			convertView.setTag(textV);
		} else {
			textV = (TextView) convertView.getTag();
		}
		textV.setText(mItems[position]);
		return convertView;
	}
}
