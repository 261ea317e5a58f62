/*
 * Checks whether the device has a usable network before letting a screen start its work.
 * checkNetworkState reads the active network from ConnectivityManager and keeps the manager in a
 * field. If the network is available, it calls the caller's InitListener right away. If not, it
 * opens a dialog that the user must answer: one choice opens the system network settings, the
 * other closes the hosting activity.
 */
package co.tormefen.rent.controller.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import co.tormefen.rent.controller.listener.DialogItemClickListener;

//检查网络状态
public class CheckNetworkUtil {
    private Context mContext;
    private ConnectivityManager manager;
    private InitListener listener;

    /**
     * The context is cast to FragmentActivity and Activity when the network is down, so the dialog
     * path needs a FragmentActivity here.
     */
    public CheckNetworkUtil(Context context, InitListener listener) {
        super();
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Returns true after calling listener.run() synchronously, or returns false after showing the
     * settings dialog, in which case the listener is not called by this method.
     */
    public boolean checkNetworkState() {
        boolean flag = false;
        manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null and flag stays false, so this
        // counts the same as an unavailable network.
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        if (!flag) {
            setNetwork();
        } else {
            listener.run();
        }
        return flag;
    }

    private void setNetwork() {
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = "网络不可用，继续请先设置网络！";
        // The position passed to the click listener indexes this array: 0 opens settings and 1
        // declines.
        params.mItems = new String[]{"现在就去","暂不设置"};
        // This is where the context must be a FragmentActivity, or the cast throws.
        params.fragmentManager =  ((FragmentActivity)mContext).getSupportFragmentManager();
        params.fragmentTag = "checkNetworkDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position,Integer itemId,View view) {
                dialog.dismiss();
                switch (position){
                    case 0:
                        Intent intent;
                        int sdkVersion = Build.VERSION.SDK_INT;
                        // On SDK levels above 10 the public ACTION_WIFI_SETTINGS action is used;
                        // older releases get an explicit component in the settings package with a
                        // VIEW action.
                        if (sdkVersion > 10) {// 3.0以上
                            intent = new Intent(
                                    android.provider.Settings.ACTION_WIFI_SETTINGS);
                        } else {
                            intent = new Intent();
                            ComponentName component = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        ((Activity) mContext).finish();
                        break;
                    default:
                        break;
                }
            }
        };
        // The dialog is non-cancelable, so back cannot dismiss it without one of the two items
        // being chosen.
        params.isCancelable = false;
        AlertDialogUtil.singleChoseAlert(mContext,params,-1);

    }

    private void isNetworkAvailable() {
        NetworkInfo.State gprs = manager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = manager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
        }
    }
    /**
     * Callback that checkNetworkState runs only when the network check passes.
     */
    public interface InitListener{
        void run();
    }

}
