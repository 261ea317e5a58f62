/*
 * Builds a borderless dialog with a title and three list views, and all content comes from the
 * arguments Bundle. Because the adapters and click listeners are read with getSerializable,
 * callers must put Serializable implementations into the Bundle. A row click in any list goes to
 * that list's own DialogItemClickListener, along with this fragment, the position, -1 and the row
 * view. onStart then calls an optional MyOnCreateDialog hook, so callers can reach the list views
 * through the getters once they exist, and onPause dismisses the dialog.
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

public class ThreeListDialogFragment extends DialogFragment implements java.io.Serializable
{
	private static final long serialVersionUID = -2211525666252881210L;
	public static final String TITLE = "dialogTitle";
	public static final String LIST_ADAPTER_FOR_FIRSTLIST = "dialogListAdapterForFirstList";
	public static final String LIST_ADAPTER_FOR_SECONDLIST = "dialogListAdapterForSecondList";
	public static final String LIST_ADAPTER_FOR_THIRDLIST = "dialogListAdapterForThirdList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_FIRSTLIST = "dialogOnItemClickListenerForFirstList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_SECONDLIST = "dialogOnItemClickListenerForSecondList";
	public static final String ON_ITEM_CLICK_LISTENER_FOR_THIRDLIST = "dialogOnItemClickListenerForThirdList";
	String title;
	ListAdapter listAdapterForFirst;
	ListAdapter listAdapterForSecond;
	ListAdapter listAdapterForThird;
	DialogItemClickListener onItemClickListenerForFirst;
	DialogItemClickListener onItemClickListenerForSecond;
	DialogItemClickListener onItemClickListenerForThird;
	ListView firstListView;
	ListView secondListView;
	ListView thirdListView;
	MyOnCreateDialog myOnCreateDialog;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		title = bundle.getString(TITLE);
		
		// A key left out yields null; a null adapter leaves that list empty. Each listener must be
		// supplied, since the click handlers below call it with no null check.
		listAdapterForFirst = (ListAdapter) bundle.getSerializable(LIST_ADAPTER_FOR_FIRSTLIST);
		listAdapterForSecond = (ListAdapter) bundle.getSerializable(LIST_ADAPTER_FOR_SECONDLIST);
		listAdapterForThird = (ListAdapter) bundle.getSerializable(LIST_ADAPTER_FOR_THIRDLIST);
		onItemClickListenerForFirst = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_FIRSTLIST);
		onItemClickListenerForSecond = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_SECONDLIST);
		onItemClickListenerForThird = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_THIRDLIST);
		
		final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.three_relation_listview_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.three_relation_listview_dialog_title_tv);
		firstListView = (ListView) view.findViewById(R.id.three_relation_listview_dialog_first_listview);
		secondListView = (ListView) view.findViewById(R.id.three_relation_listview_dialog_second_listview);
		thirdListView = (ListView) view.findViewById(R.id.three_relation_listview_dialog_third_listview);
		textView.setText(Html.fromHtml(title));
		firstListView.setAdapter(listAdapterForFirst);
		firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				// The third argument is always -1 for every list.
				onItemClickListenerForFirst.onDialogItemClickListener(ThreeListDialogFragment.this, position, -1, view);
			}
		});
		
		secondListView.setAdapter(listAdapterForSecond);
		secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				onItemClickListenerForSecond.onDialogItemClickListener(ThreeListDialogFragment.this, position, -1, view);
			}
		});
		
		thirdListView.setAdapter(listAdapterForThird);
		thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				onItemClickListenerForThird.onDialogItemClickListener(ThreeListDialogFragment.this, position, -1, view);
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(null);
		dialog.setContentView(view);
		
		// Shows the dialog only while the host activity exists and is not finishing.
		if(getActivity() != null && !getActivity().isFinishing())
			dialog.show();
		return dialog;
	}
	
	public ListView getFirstListView()
	{
		return firstListView;
	}
	
	public ListView getSecondListView()
	{
		return secondListView;
	}
	
	public ListView getThirdListView()
	{
		return thirdListView;
	}
	
	public void setMyOnCreateDialog(MyOnCreateDialog myOnCreateDialog)
	{
		this.myOnCreateDialog = myOnCreateDialog;
	}
	/**
	 * Runs after onCreateDialog, so by the time the hook is called the getters return the bound
	 * list views instead of null.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if(myOnCreateDialog != null)
		{
			myOnCreateDialog.onCreateDialog();
		}
	}
	
	/**
	 * Extends Serializable like the other arguments, so a hook may be kept alongside them.
	 */
	public interface MyOnCreateDialog extends Serializable
	{
		public void onCreateDialog();
	}
	
	/**
	 * Dismissing before super.onPause closes the dialog whenever the host pauses, so it does not
	 * come back on resume.
	 */
	@Override
	public void onPause()
	{
		dismiss();
		super.onPause();
	}
}
