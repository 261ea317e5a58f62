/*
 * Shows a borderless list dialog configured entirely from the arguments Bundle: an HTML title, an
 * optional HTML description, a Serializable ListAdapter and a Serializable
 * DialogItemClickListener. Each row tap is forwarded with this fragment, the position and the
 * caller's indexId, so one listener can tell several dialogs apart. The dialog is dismissed
 * whenever the fragment pauses.
 */
package co.tormefen.rent.controller.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.listener.DialogItemClickListener;

import java.io.Serializable;

public class ListDialogFragment extends DialogFragment implements Serializable {

	private static final long serialVersionUID = 7019205200483618430L;
	public static final String INDEX_ID = "dialogIndexId";
	public static final String LIST_ADAPTER = "dialogListAdapter";
	public static final String TITLE = "dialogTitle";
	public static final String DESCTION = "dialogDesction";
	public static final String ON_ITEM_CLICK_LISTENER = "dialogOnItemClickListener";
	public static final String DEFAULT_SELECTED_INDEX = "defaultSelectedIndex";

	public static final String IS_CANCELABLE = "isCancelable";
	/**
	 * 当用户点击外部区域的，Dialog是否消失
	 */
	public static final String IS_CANCEL_ON_TOUCH_OUTSIDE = "isCancelOnTouchOutside";

	String title;
	String desction;
	Integer indexId;

	ListAdapter listAdapter;

	DialogItemClickListener onItemClickListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before showing; every value below is read from this Bundle.
		Bundle bundle = getArguments();
		// getInt gives 0 when INDEX_ID is absent, so dialogs sharing one listener need distinct
		// ids to be told apart.
		indexId = bundle.getInt(ListDialogFragment.INDEX_ID);
		title = bundle.getString(ListDialogFragment.TITLE);
		desction = bundle.getString(ListDialogFragment.DESCTION);
		listAdapter = (ListAdapter) bundle
				.getSerializable(ListDialogFragment.LIST_ADAPTER);
		onItemClickListener = (DialogItemClickListener) bundle
				.getSerializable(ListDialogFragment.ON_ITEM_CLICK_LISTENER);

		boolean isCancelOnTouchOutside = bundle.getBoolean(
				IS_CANCEL_ON_TOUCH_OUTSIDE, true);
		int defaultSelectedIndex = bundle.getInt(DEFAULT_SELECTED_INDEX, 0);

		boolean isCancelable = bundle.getBoolean(IS_CANCELABLE, true);

		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.options_dialog, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.options_dialog_title_tv);
		tvTitle.setText(Html.fromHtml(title));

		TextView tvDesction = (TextView) view.findViewById(R.id.options_dialog_desction_tv);
		// A null or empty description hides its TextView with GONE, so no blank space is left.
		if (desction != null && desction.length() > 0) {

			tvDesction.setVisibility(View.VISIBLE);
			tvDesction.setText(Html.fromHtml(desction));
		} else {
			tvDesction.setVisibility(View.GONE);
		}

		ListView lv = (ListView) view.findViewById(R.id.options_dialog_listview);
		lv.setAdapter(listAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Without a listener, row taps are ignored and the dialog stays open.
				if (onItemClickListener != null) {
					onItemClickListener.onDialogItemClickListener(
							ListDialogFragment.this, position, indexId,
							itemView);
				}
			}
		});

		// 是否有默认滚动位置
		if (defaultSelectedIndex > 0) {
			// Only positive indices below the item count scroll; for example, 5 with 3 items is
			// ignored, and 0 needs no scroll.
			if (listAdapter.getCount() > defaultSelectedIndex) {
				lv.setSelection(defaultSelectedIndex);
			}
		}

		dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);

		dialog.setTitle(null);
		dialog.setContentView(view);
		dialog.setCancelable(isCancelable);
		// DialogFragment applies its own cancelable flag to its dialog, so both are set to keep
		// them in agreement.
		setCancelable(isCancelable);

		// Shown only while the activity is alive, to avoid adding a window to an activity that is
		// going away.
		if (getActivity() != null && !getActivity().isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	@Override
	public void onPause() {
		// Dismissing on pause means the dialog never survives leaving the screen, rotation
		// included.
		dismiss();
		super.onPause();
	}

}
