/*
 * Keeps one static loading dialog for the whole app. showProgressDialog builds it on the first
 * call from the params' message and style, and later calls reuse it, ignoring a new context,
 * message or style. hideProgressDialog dismisses it and clears the field, so the next show builds
 * a fresh dialog for the caller's context. Show and hide calls therefore need to be paired.
 */
package co.tormefen.rent.controller.utils;

import android.content.Context;
import android.content.DialogInterface;

import co.tormefen.rent.R;
import co.tormefen.rent.view.customview.dialog.FlippingLoadingDialog;

import java.io.Serializable;

public class ProgressDialogUtil implements Serializable {

    private static FlippingLoadingDialog mProgressDialog = null;

    public static void showProgressDialog(Context context, ProgressDialogParams params) {
        // A null context or null params does nothing.
        if (context == null || params == null) {
            return;
        }

        if (null == mProgressDialog) {
            mProgressDialog = new FlippingLoadingDialog(context, context.getString(params.mMessageResId), params.styleResId);
            if(null == mProgressDialog) {
                return ;
            }
        }

        // The cancel listener is set only when the dialog is cancelable. On a reused dialog, a
        // listener set by an earlier call stays in place.
        if(params.mCancleable) {
            if (params.mOnCancelListener != null){
                mProgressDialog.setOnCancelListener(params.mOnCancelListener);
            }
        }

        mProgressDialog.setCancelable(params.mCancleable);
        mProgressDialog.show();
    }
    public static void hideProgressDialog() {
        if(mProgressDialog != null)
        {
            if(mProgressDialog.isShowing())
            {
                mProgressDialog.dismiss();
            }

            // Clearing the field, even when the dialog was not showing, forces the next show to
            // construct a new dialog.
            mProgressDialog = null;
        }
    }

    public static FlippingLoadingDialog getProgressDialog(){
        return mProgressDialog;
    }

    public static class ProgressDialogParams {
        /**
         * Passed to getString when the dialog is built, so it must name a string resource before
         * the first show.
         */
        public int mMessageResId = 0;
        public boolean mCancleable = true;
        public int styleResId = R.style.Theme_Light_FullScreenDialogAct;
        public DialogInterface.OnCancelListener mOnCancelListener = null;
    }
}
