/*
 * Runs the flow for looking up the other party's phone number. lookUpMP shows the number directly
 * when the deal status and the number are both present. Otherwise it builds a JavaScript template
 * that localGetMPTip fills in, prefixes with the me and user objects and evaluates with
 * JsEvaluator. The resulting text becomes the title of a yes/no dialog in showTip. Choosing yes
 * calls getMP, which shows the progress dialog and starts GetMPTask with the caller's callback.
 */
package co.tormefen.rent.controller.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.model.business.GetMPTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.dto.StoreGetMPMethodParams;
import co.tormefen.rent.pojo.enums.EDealStatus;

import com.evgenii.jsevaluator.JsEvaluator;
import com.evgenii.jsevaluator.interfaces.JsCallback;

import java.io.Serializable;

/**
 * 查看对方手机号的付费提示
 */

public class TipsUtil {

    public static void lookUpMP(final TipParams tipParams){
        LogUtils.SystemOut("...tipParams.dealStatus = "+tipParams.dealStatus+"    tipParams.mp = "+tipParams.mp);
        // A non-null deal status plus a non-empty number skips the fee prompt and goes straight to
        // the phone actions.
        if((tipParams.dealStatus!=null) && tipParams.mp!=null && tipParams.mp.length()>0){
            AlertDialogUtil.choicePhoneAction(tipParams.fragmentActivity, tipParams.mp );
        }else{
            // The script takes the price from [198,198,298,398], indexed by user.level, and puts
            // it into the message. Level 2 gives 298, and a level outside 0 to 3 gives undefined.
            // Any exception inside the script returns its message as the tip text.
            String js = "(function(h,b,f){" +
                    "try{var i;" +
                    "var j;" +
                    "var g=function(){var e=arguments,l=e[0]||\"\",k,m;for(k=1,m=e.length;" +
                    "k<m;k++){l=l.replace(/%s/,e[k])}return l};" +
                    "var a=function(e){return f?g(\"<font color='#f42ea4'><b>%s</b></font>\",e):e};" +
                    "var d=function(e){return[198,198,298,398][e]};" +
                    "j=d(b.level);" +
                    "i=g(\"您需支付%s金币查看对方手机号\",a(j));" +
                    "return i}" +
                    "catch(c){return c.message}"+
                    "})($me$,$user$,$useHtml$);";
            if(js!=null && js.length()>0){
                localGetMPTip(tipParams, js);
            }
        }

    }

    private static void localGetMPTip(final TipParams tipParams, String js){
        // $me$ and $user$ become the variable names declared by the prefixed objects. $useHtml$
        // becomes 0, so the helper a returns the price without the font markup.
        String replacedJs = js.replace("$me$","me")
                .replace("$user$","user")
                .replace("$useHtml$","0");
        String meObj = JSEvaluatorUtil.getMeObjForJS(tipParams.mContext);
        // thatUserLevel becomes user.level, which picks the price. For example, level 3 leads to
        // 398 in the tip.
        String userObj = JSEvaluatorUtil.getUserObjForJS(tipParams.thatUserLevel);
        String full_js = meObj+userObj+replacedJs;
        LogUtils.SystemOut("  tips mp js = "+full_js);
        JsEvaluator jsEvaluator = new JsEvaluator(tipParams.mContext);

        try {
            // The evaluated string goes to showTip from the callback. If evaluate throws, the
            // exception is only printed and no dialog appears.
            jsEvaluator.evaluate(full_js, new JsCallback() {
                @Override
                public void onResult(String s) {
                    showTip(s, tipParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showTip(String tip, final TipParams tipParams){
        AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
        params.mTitleStr = tip;
        params.mItems = new String[]{tipParams.mContext.getString(R.string.yes),tipParams.mContext.getString(R.string.no)};
        params.mSingleItemsClickListener = new DialogItemClickListener(){
            @Override
            public void onDialogItemClickListener(DialogFragment dialog, int position,Integer itemId,View view) {
                dialog.dismiss();
                // Position 0 (yes) requests the number, using refId as the uid; any other position
                // only dismisses the dialog.
                switch (position){
                    case 0:
                        getMP(tipParams.mContext, tipParams.refId, tipParams.getMPCallback);
                        break;
                    default:
                        break;
                }
            }
        };
        // The dialog is attached through the fragmentManager from TipParams, not through
        // fragmentActivity.
        params.fragmentManager = tipParams.fragmentManager;
        params.fragmentTag = "tipsDialog";
        AlertDialogUtil.singleChoseAlert(tipParams.mContext,params,-1);
    }

    private static void getMP(Context mContext,Integer uid, final TaskOverCallback getMPCallback){
        showProgressBar(mContext,R.string.submiting);
        StoreGetMPMethodParams storeGetMPMethodParams = new StoreGetMPMethodParams();
        storeGetMPMethodParams.uid = uid;
        new GetMPTask(mContext,getMPCallback).start(storeGetMPMethodParams);
    }

    private static void showProgressBar(Context context,int resId){
        // The context is cast to Activity, so getMP needs an Activity context. The progress dialog
        // is skipped while the activity is finishing.
        if(resId>=0){
            ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
            params.mMessageResId = resId;
            if(!((Activity)context).isFinishing() ){
                ProgressDialogUtil.showProgressDialog(context,params);
            }
        }
    }

    public static class TipParams implements Serializable{
        public Context mContext;
        public FragmentActivity fragmentActivity;
        public Integer refId;
        public EDealStatus dealStatus;
        public FragmentManager fragmentManager;
        public TaskOverCallback getMPCallback;
        public String mp;
        /**
         * An unset level stays 0, which picks the first price in the script's table.
         */
        public int thatUserLevel;
    }
}
