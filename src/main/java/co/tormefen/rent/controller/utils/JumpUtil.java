/*
 * Starts the chat and feedback-detail screens with the intent extras they read. jumpToChatActivity
 * picks the admin chat screen when the user id equals the configured admin uid, and otherwise the
 * normal chat screen, which also gets the deal model. Both chat routes use
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package co.tormefen.rent.controller.utils;

import android.content.Context;
import android.content.Intent;

import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.controller.activity.AdminChatActivity;
import co.tormefen.rent.controller.activity.ChatActivity;
import co.tormefen.rent.controller.activity.FeedbackDetailActivity;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;

/**
 * 页面的跳转逻辑归纳综合于此
 */

public class JumpUtil {
    /**
     * 聊天页面跳转逻辑
     * @param mContext
     */
    public static void jumpToChatActivity(Context mContext, UserModel userModel, RentDealModel dealModel, Integer cid) {

        // A null userModel goes to ChatActivity. A non-null one must carry a non-null userId,
        // because intValue is called on it.
        if(userModel != null && userModel.userId.intValue() == AppConstant.RunningConfig.ADMIN_UID.intValue()){
            Intent intent = new Intent(mContext, AdminChatActivity.class);
            intent.putExtra("userModel",userModel);
            intent.putExtra("cid",cid);
            // CLEAR_TOP removes the activities above an existing instance of this screen in the
            // task instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext .startActivity(intent);
        }else {
            Intent i = new Intent(mContext, ChatActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("cid", cid);
            i.putExtra("userModel", userModel);
            // The deal model is sent only to the normal chat screen, under the key newChatContent.
            i.putExtra("newChatContent", dealModel);
            mContext.startActivity(i);
        }

    }

    /**
     * 跳转到反馈详情页面
     * @param mContext
     * @param userId  对面的用户
     */
    public static void jumpToFeedbackDetailActivity(Context mContext, int type,Integer userId,String userName ){
        Intent intent  = new Intent(mContext,FeedbackDetailActivity.class);
        intent.putExtra("feedbackType",type);
        // userId and userName are added only when non-null, so the feedback screen must handle
        // these keys being absent.
        if(userId!=null){
            intent.putExtra("userId",userId);
        }
        if(userName!=null){
            intent.putExtra("userName",userName);
        }
        mContext.startActivity(intent);
    }
}
