/*
 * Wraps the XG push SDK: registration with the install channel, push tags for gender and location,
 * and setting the click intent of incoming notifications. Location tags come in pairs,
 * "location_0.<province>" and "location.<province>_<city>". deletelocationTag removes exactly the
 * pair that setlocationTag adds. register sets the gender and location tags from the stored user
 * model once registration succeeds.
 */
package co.tormefen.rent.controller.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.XGPushNotificationModel;
import co.tormefen.rent.pojo.enums.EGender;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class XGUtil {

    /**
     * 删除指定的省和城市的location标签
     * @param province
     * @param city
     */
    public static void  deletelocationTag(Context context,String province,String city){
        // For province P and city C this removes "location_0.P" and "location.P_C", so the same
        // strings given to setlocationTag are needed to undo it.
        XGPushManager.deleteTag(context, "location_0." + province);
        XGPushManager.deleteTag(context, "location." + province + "_" + city);
    }

    /**
     * 设定省市位置标签
     * @param context
     * @param province
     * @param city
     */
    public static void setlocationTag(Context context,String province,String city){
        XGPushManager.setTag(context, "location_0." + province);
        XGPushManager.setTag(context, "location." + province + "_" + city);
    }

    public static void register(final Context context){
        XGPushConfig.enableDebug(context,true);

        // A failed channel lookup is only printed; the finally block still registers for push.
        try{
            String channel = AppTools.getAppChannel(context);
            if (channel != null) {
                XGPushConfig.setInstallChannel(context, channel);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            XGPushManager.registerPush(context, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    LogUtils.SystemOut("信鸽注册成功");
                    // No user tags are set when no stored user model exists.
                    UserModel um = UserModelPreferences.getInstance(context).getUserModel();
                    // Both gender tags are removed before one is set, so after each successful
                    // registration at most the current gender's tag remains. They are removed even
                    // when no user model is stored.
                    XGPushManager.deleteTag(context, "gender.1");
                    XGPushManager.deleteTag(context, "gender.2");
                    if(um==null){
                        return;
                    }
                    if(um.gender!=null ){
                        // A gender other than MALE or FEMALE leaves no gender tag.
                        if(um.gender== EGender.MALE){
                            XGPushManager.setTag(context, "gender.1");
                        }else if(um.gender== EGender.FEMALE){
                            XGPushManager.setTag(context, "gender.2");
                        }
                    }
                    // The location tags are set only when both province and city are present.
                    if(um.location_0!=null  && um.location_1!=null){
                        setlocationTag(context,um.location_0,um.location_1);
                    }
                }
                @Override
                public void onFail(Object data, int errCode, String msg) {
                    LogUtils.SystemOut("信鸽注册失败 errCode = "+errCode+" ;errMsg = "+msg);
                }
            });
        }

    }

    /**
     * 收到推送通知，为通知点击动作设定意图
     * @param context
     * @param xGNotifaction
     */

    public static void handleNotify(Context context,XGNotifaction xGNotifaction){
        LogUtils.SystemOut("wxsh XGUtil handleNotify xGNotifaction = " + xGNotifaction);
        try{
            String customContent = xGNotifaction.getCustomContent();
            // The custom content must be a JSON object. A JSONException is printed and leaves the
            // notification unchanged.
            JSONObject jsonObject = new JSONObject(customContent);
            XGPushNotificationModel model = XGPushNotificationModel.parseJson(jsonObject);
            Notification notication = xGNotifaction.getNotifaction();
            Intent intent = getNotifyIntent(model);
            // The notification's contentIntent is replaced only when getNotifyIntent returns an
            // intent.
            if(intent!=null){
                // Request code 0 and flags 0 are passed to PendingIntent.getActivity.
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        0, intent, 0);
                notication.contentIntent = contentIntent;
            }

        }catch(JSONException e){
            e.printStackTrace();

        }
    }

    private static Intent getNotifyIntent(XGPushNotificationModel model){
        return null;
    }

}
