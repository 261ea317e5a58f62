/*
 * Turns server error codes carried in BaseAPI.ErrorInfo into app-wide reactions. treat shows
 * dialogs, starts the login, update or registration screens, or falls back to a long toast of the
 * server message. The single instance comes from getInstance, and its constructor fills the static
 * treatTypes list. isTreat reads that list, so callers can ask whether a code belongs to this set
 * before or instead of calling treat. Most handled codes return early; everything else ends in the
 * generic toast at the bottom of treat.
 */
package co.tormefen.rent.controller.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.UMIDHelper;
import co.tormefen.rent.controller.activity.LoginActivity;
import co.tormefen.rent.controller.activity.RegistThirdActivity;
import co.tormefen.rent.controller.activity.UpdateAppActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 后台报错统一结局方案
 */
public class ErrorTreat implements Serializable {

    /**
     * Created by the first getInstance call, and every later call returns the same object.
     */
    private static ErrorTreat instance;
    /**
     * Static but filled only by the private constructor. isTreat is an instance method reached
     * through getInstance, so the list is filled before it is queried.
     */
    private final static List<Integer> treatTypes = new ArrayList<Integer>();
    private ErrorTreat(){
        // Order does not matter, because isTreat tests membership only.
        treatTypes.add(30009);   //应用版本太旧
        treatTypes.add(20006);  //用户已过期
        treatTypes.add(30017);
        treatTypes.add(30015); //基本注册信息缺失
        treatTypes.add(30004);  //余额不足
        // 30000 is listed but has no case in treat, so isTreat reports it as handled while treat
        // shows only the generic toast for it.
        treatTypes.add(30000);
        treatTypes.add(20008);
        treatTypes.add(20007);  //用户被禁
        treatTypes.add(30006); //需要VIP资格
        treatTypes.add(30033);   //您未上传头像
        treatTypes.add(-2); //接口请求结果为空
    }
    public static ErrorTreat getInstance(){
        if(instance==null){
            instance = new ErrorTreat();
        }
        return instance;
    }

    /**
     * 将服务器返回的错误code，识别并做出相应的全局操作
     * 否则将统统显示server返回的错误文字提示
     * @param error
     * @param context  一般需要跳转登陆页面等操作，需要回传context
     */

    public void treat(BaseAPI.ErrorInfo error,final Context context,ErrorTreatCallback ... callback){
        // A null error does nothing at all, not even a toast.
        if(error != null){
            int errorCode = error.errorCode;
            String errorMsg ;
            // A null or empty server message falls back to the nothing_response string, and that
            // text is used by both the dialogs and the final toast.
            if(error.errorMsg!=null && error.errorMsg.length()>0 ){
                errorMsg = error.errorMsg;
            }else{
                errorMsg  = context.getString(R.string.nothing_response);
            }
            switch(errorCode){
                case 30004:                 //余额不足
                    // The dialog is shown only on a live Activity; other contexts get nothing,
                    // because the case returns before the toast.
                    if( context instanceof  Activity &&  !((Activity)context).isFinishing()){
                        AlertDialogUtil.showLackOfBalanceDialog(context,errorMsg);
                    }
                    return;
                case 20006:                //用户过期
                    // Opens login with isCanBack set to false and, when present, the server's
                    // grantTypeArray, then finishes the current Activity so it does not stay
                    // beneath the login screen.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("isCanBack",false);
                    if(error.grantTypeArray!=null){
                        intent.putExtra("grantTypeArray",error.grantTypeArray);
                    }
                    context.startActivity(intent);
                    if( context instanceof  Activity){
                       ((Activity) context).finish();
                    }
                    return;
                case 20007:                           //用户被禁
                    // The toast is shown for any context. The blocking dialog appears only on a
                    // live FragmentActivity, and its single OK button rewrites the identify file
                    // through UMIDHelper and then finishes the activity.
                    Toast.makeText(context, R.string.error_20007_tips, Toast.LENGTH_SHORT).show();
                    if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()){
                        AlertDialogUtil.AlertDialogParams dnfParams = new AlertDialogUtil.AlertDialogParams();
                        dnfParams.mTitleResId =R.string.error_20007_tips;
                        dnfParams.mItems = new String[]{context.getString(R.string.ok)};
                        dnfParams.isCancelable = false;
                        dnfParams.isCancelOnTouchOutside = false;
                        dnfParams.mSingleItemsClickListener = new DialogItemClickListener(){
                            @Override
                            public void onDialogItemClickListener(DialogFragment dialog, int position,Integer itemId,View view) {
                                dialog.dismiss();
                                UMIDHelper.getInstance().writeIdentifyFile("");
                                ((FragmentActivity)context).finish();
                            }
                        };
                        dnfParams.fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                        AlertDialogUtil.singleChoseAlert(context,dnfParams,-1);
                    }
                    return;
                case 30009:
                    // Starts the update screen from any context and leaves the current screen
                    // open.
                    Intent updateIntent = new Intent(context,UpdateAppActivity.class);
                    context.startActivity(updateIntent);
                    return;
                case 30006:                  //没有VIP资格
                    if(context instanceof  FragmentActivity && !((FragmentActivity)context).isFinishing()){
                        AlertDialogUtil.showVIPNecessaryDialog((FragmentActivity)context,errorMsg);
                    }
                    return;
                // 20008 is handled silently: no dialog and no toast.
                case 20008:
                    return;
                case 30017:
                    if( context instanceof Activity && !((Activity)context).isFinishing()){
                        AlertDialogUtil.showMemberLevelAndRightView(context);
                    }
                    return;
                case 30033:
                    if(context instanceof FragmentActivity && !((FragmentActivity)context).isFinishing()){
                        AlertDialogUtil.uploadPhotoDialog((FragmentActivity)context);
                    }
                    return;
                // Unlike the other cases this one breaks instead of returning. A live Activity
                // therefore shows the alert and then the generic toast below it.
                case -2:                //接口请求结果为空
                    if( context instanceof Activity && !((Activity)context).isFinishing()){
                        AlertDialogUtil.simpleTextAlert(context,context.getString(R.string.tips), context.getString(R.string.nothing_response));
                    }
                    break;
                case 30015:
                    // Runs only on a live Activity. It skips the launch if the
                    // registration screen is already on top, so it is not opened twice.
                    if( context instanceof Activity && !isRegistThreeOnForeground(context) && !((Activity)context).isFinishing()){
                        Intent intent1 = new Intent(context, RegistThirdActivity.class);
                        // Passes the stored user's gender, converted by EGenderUtil.toInt, to the
                        // registration screen.
                        intent1.putExtra("userGender",EGenderUtil.toInt(UserModelPreferences.getInstance(context).getUserModel().gender));
                        context.startActivity(intent1);
                    }
                    return;

                default:
                    break;
            }
            // The fallback for codes with no case, 30000 and -2: errorMsg as a long toast, shown
            // only on a live Activity.
            if( context instanceof Activity && !((Activity)context).isFinishing()){
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 判断指定的code 是否包含在本处理集合内
     * @param code
     * @return
     */

    public boolean isTreat(int code){
        // Membership test on treatTypes: for example, 30004 gives true and 404 gives false.
        return treatTypes.indexOf(code)>-1;
    }

    private boolean isRegistThreeOnForeground(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the first entry of getRunningTasks(1), the most recent task, and returns false
        // when the manager, the list or its first entry is missing or empty.
        if(activityManager != null && activityManager.getRunningTasks(1)!= null && activityManager.getRunningTasks(1).size() >0 && activityManager.getRunningTasks(1).get(0) != null)
        {
            ActivityManager.RunningTaskInfo runningTaskInfo= activityManager.getRunningTasks(1).get(0);
            ComponentName cn = runningTaskInfo.topActivity;
            // Compares class names, so the check is true only when the top activity of that task
            // is RegistThirdActivity itself.
            if(cn != null && RegistThirdActivity.class.getName().equals(cn.getClassName()))
                return true;
        }
        return false;
    }

    public interface ErrorTreatCallback{
        void callback();
    }

}
