/*
 * Builds a borderless dialog with a title and two side-by-side lists, taking every input from the
 * fragment's argument bundle. onCreateDialog reads the title, the two adapters and the two click
 * listeners from the bundle, inflates the layout, attaches each list to its own adapter and
 * listener, and shows the dialog only while the activity is still running. Each click is passed on
 * with the fragment itself, the row position and -1. A callback set through setMyOnCreateDialog
 * runs on every start, and the dialog is dismissed whenever the fragment pauses.
 */
package co.tormefen.rent.controller.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class TwoListViewDialogFragment extends DialogFragment implements Serializable{
	private static final long serialVersionUID = -2211525666252881210L;
	public static final String TITLE = "dialogTitle";
    public static final String LIST_ADAPTER_FOR_LEFTLIST = "dialogListAdapterForLeftList";
    public static final String LIST_ADAPTER_FOR_RIGHTLIST = "dialogListAdapterForRightList";
    public static final String ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST = "dialogOnItemClickListenerForLeftList";
    public static final String ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST = "dialogOnItemClickListenerForRightList";
    String title;
    ListAdapter listAdapterForLeft;
    ListAdapter listAdapterForRight;
    
    
    DialogItemClickListener  onItemClickListenerForLeft;
    DialogItemClickListener onItemClickListenerForRight;
    
	ListView leftListView;
	ListView rightListView;
    
    MyOnCreateDialog myOnCreateDialog;

    @SuppressLint("InflateParams")
    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must have been set with setArguments before the dialog is created; without
        // them getArguments returns null and the next line throws.
        Bundle bundle = getArguments();
        title = bundle.getString(TITLE);
        // Adapters and listeners travel through the bundle as Serializable objects, so only
        // Serializable implementations can be passed; any other stored type fails the cast here
        // with a ClassCastException.
        listAdapterForLeft = (ListAdapter) bundle.getSerializable(LIST_ADAPTER_FOR_LEFTLIST);
        listAdapterForRight=(ListAdapter)bundle.getSerializable(LIST_ADAPTER_FOR_RIGHTLIST);
        
        onItemClickListenerForLeft = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_LEFTLIST);
        onItemClickListenerForRight = (DialogItemClickListener) bundle.getSerializable(ON_ITEM_CLICK_LISTENER_FOR_RIGHTLIST);

        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        View view = getActivity().getLayoutInflater().inflate(R.layout.two_relation_listview_dialog, null);
        
        TextView titleTv = (TextView) view.findViewById(R.id.two_relation_listview_dialog_title_tv);
        leftListView = (ListView) view.findViewById(R.id.two_relation_listview_dialog_left_listview);
        rightListView = (ListView) view.findViewById(R.id.two_relation_listview_dialog_right_listview);
        
        // The title is parsed as HTML, so simple markup such as bold tags in the argument is
        // rendered.
        titleTv.setText(Html.fromHtml(title));
        leftListView.setAdapter(listAdapterForLeft);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is called without a null check on every click, so the bundle must
                // hold a left listener. The -1 fills the second index because a click on one list
                // carries only one position.
                onItemClickListenerForLeft.onDialogItemClickListener(TwoListViewDialogFragment.this, position, -1, view);
            }
        });
        
        rightListView.setAdapter(listAdapterForRight);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same contract as the left list: a right listener must be in the bundle.
                onItemClickListenerForRight.onDialogItemClickListener(TwoListViewDialogFragment.this, position, -1, view);
            }
        });
        
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(null);
        dialog.setContentView(view);
        // Showing a dialog on a finishing activity's window fails, so the show is skipped then;
        // the dialog is still returned.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
    
    
    /**
     * Both list getters return null until onCreateDialog has inflated the layout.
     */
    public ListView getLeftListView() {
        return leftListView;
    }
    
    public ListView getRightListView() {
        return rightListView;
    }
    
    public void setMyOnCreateDialog(MyOnCreateDialog myOnCreateDialog) {
        this.myOnCreateDialog = myOnCreateDialog;
    }

    /**
     * Invoked from onStart rather than during creation, so the dialog and both lists already exist
     * when it runs; it extends Serializable so it can be held by this Serializable fragment.
     */
    public static interface MyOnCreateDialog extends Serializable{
        void onCreateDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (myOnCreateDialog != null) {
            myOnCreateDialog.onCreateDialog();
        }
    }

    @Override
    public void onPause() {
        // Dismissing on pause keeps the dialog from surviving into the background or across an
        // activity restart.
        dismiss();
        super.onPause();
    }
}
