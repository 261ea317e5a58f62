/*
 * Handles push events from the push SDK's base receiver. When registration completes, it sends the
 * device token to the server's bind API from a background thread after a two-second pause. When a
 * text message arrives, it reads an `n_id` from the message's custom JSON. If one is present, it
 * fetches that notice and posts a notification from the task callback; otherwise it posts one
 * straight away. Notifications are skipped while the app is in the foreground. A tap opens one of
 * three activities, chosen from the notice detail and the stored user's gender. The
 * `notificationId` counter is shared by every post made through one instance.
 */
package co.tormefen.rent.model.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.FreeBuyMaleActivity;
import co.tormefen.rent.controller.activity.GrabHongBaoActivity;
import co.tormefen.rent.controller.activity.IndexActivity;
import co.tormefen.rent.model.business.NoticesDetailTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.AppPushBindAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.NoticeDetailResultModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.NoticeDetailMethodParams;
import co.tormefen.rent.pojo.dto.PushBindMethodParams;
import co.tormefen.rent.pojo.enums.EGender;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class PushMessageReceiver extends XGPushBaseReceiver {

    /**
     * Starts at 0 and goes up by one after each posted notification, so posts from the same
     * instance get distinct ids and do not replace each other. A new instance starts again at 0.
     */
    int notificationId = 0;

    @Override
    public void onRegisterResult(final Context context, int errCode, XGPushRegisterResult xgPushRegisterResult) {
        LogUtils.SystemOut("信鸽注册结果 ：errCode = " + errCode);

        // Built on the calling thread and captured by the background thread below. That is why the
        // reference is `final`.
        final PushBindMethodParams params = new PushBindMethodParams();
        // The provider code is fixed at 20 for every bind request.
        params.provider = 20;
        // The token is read whatever `errCode` says. The error code is only logged and does not
        // stop the bind.
        params.token = xgPushRegisterResult.getToken();

        // The bind call runs on its own thread so the network request does not block the receiver
        // callback.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits two seconds before binding. If the wait is interrupted, the stack
                    // trace is printed and the bind still runs at once.
                    sleep(2 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                AppPushBindAPI api = new AppPushBindAPI(context);
                api.bind(params);
            }
        }.start();


    }

    /**
     * This callback and the ones after it, except `onTextMessage`, have empty bodies. Only
     * registration and text messages are acted on.
     */
    @Override
    public void onUnregisterResult(Context context, int i) {
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
    }

    @Override
    public void onTextMessage(final Context context, XGPushTextMessage xgPushTextMessage) {
        String content = xgPushTextMessage.getContent();
        String customContent = xgPushTextMessage.getCustomContent();
        LogUtils.SystemOut("-- msg content = " + content);
        LogUtils.SystemOut("-- msg customContent = " + customContent);
        JSONObject ccObj = null;

        // A null or empty custom content skips JSON parsing and falls through to a plain
        // notification with no notice detail.
        if (customContent != null && customContent.length() > 0) {
            try {
                ccObj = new JSONObject(customContent);
                // The key must exist and not be JSON null. A malformed string or a non-numeric
                // `n_id` throws, is caught below, and also falls through to the plain
                // notification.
                if (ccObj != null && ccObj.has("n_id") && !ccObj.isNull("n_id")) {
                    Long id = ccObj.getLong("n_id");

                    getNoticeModel(context, content, id);

                    // Returning here stops a second, plain notification. The notification for this
                    // path is posted later from the task callback.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached for custom content such as `{}` or `{"n_id":null}`. With a null detail, a tap
        // always opens `IndexActivity`.
        showNotification(context, content, null);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

    /**
     * Fetches the notice by id and posts the notification with its detail when the task reports
     * back.
     */
    private void getNoticeModel(final Context context, final String content, Long noticeId) {
        NoticeDetailMethodParams params = new NoticeDetailMethodParams();
        params.notice_id = noticeId;

        new NoticesDetailTask(context, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                // The detail is taken from the second callback argument and passed on as is. If it
                // or its notice is null, `showNotification` falls back to `IndexActivity`.
                NoticeDetailResultModel noticeDetail = (NoticeDetailResultModel) obj[1];
                showNotification(context, content, noticeDetail);

            }
        }).start(params);


    }

    private void showNotification(Context context, String content, NoticeDetailResultModel noticeDetail) {
        boolean isShowNotify = true;

        // While the app is in the foreground, nothing is posted and the counter is left unchanged.
        if (AppTools.appIsOnForeground(context)) {
            isShowNotify = false;
        }

        if(isShowNotify) {
            /*创建通知信息*/
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);

            Intent aIntent = new Intent();
            // `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from a receiver
            // context, not from an activity.
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            boolean isSpecial = false;
            // Special routing needs the loaded notice plus a stored user with both gender and
            // `userId` set. A female user goes to `GrabHongBaoActivity` and a male user to
            // `FreeBuyMaleActivity`.
            if (noticeDetail != null && noticeDetail.notice != null) {
                UserModel loginUser = UserModelPreferences.getInstance(context).getUserModel();
                if (loginUser != null && loginUser.gender != null && loginUser.userId != null) {
                    if (loginUser.gender == EGender.FEMALE) {
                        aIntent.setClass(context, GrabHongBaoActivity.class);
                        isSpecial = true;
                    } else if(loginUser.gender == EGender.MALE) {
                        aIntent.setClass(context, FreeBuyMaleActivity.class);
                        isSpecial = true;
                    }
                }

            }

            // Any other case opens `IndexActivity`: no detail, no notice, no logged-in user, or a
            // gender that is neither value.
            if (!isSpecial) {
                aIntent.setClass(context, IndexActivity.class);
            }

            // Request code 0 with `FLAG_UPDATE_CURRENT` means notifications that target the same
            // activity share one `PendingIntent`, which is updated in place.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    aIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            /*设置通知栏单击启动动作*/
            builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            builder.setContentTitle("闪电租人");

            // Body text is set only for non-empty content. The ticker on the next line is set even
            // when the content is null or empty.
            if ((content != null && content.length() > 0)) {
                builder.setContentText(content);
            }

            builder.setTicker(content);
            builder.setDefaults(Notification.DEFAULT_SOUND);// 通知类型
            Notification notification;
            // On API 16 and later, `build()` is used; older versions fall back to
            // `getNotification()`.
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                //这种方式已经废弃  但是16以下暂时只能这样写
                notification = builder.getNotification();
            }

            // The id is only advanced when a notification was actually handed to the manager.
            if (notification != null) {
                notificationManager.notify(notificationId, notification);
                notificationId++;
            }
        }

    }

}
