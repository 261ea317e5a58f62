/*
 * Builds JavaScript source text that declares me, user and price objects. TipsUtil puts this text
 * in front of its fee-tip script before evaluating it.
 */
package co.tormefen.rent.controller.utils;

import android.content.Context;

import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;

public class JSEvaluatorUtil {
    /**
     * Level and beans come from the stored user model and default to 0 when the model or the field
     * is null, while user_type is always 1. For example, level 2 and beans 50 give "var me = new
     * Object();me.level = 2;me.user_type = 1;me.bean = 50;".
     */
    public static String getMeObjForJS(Context mContext) {
        String var_me_level = "0";
        String var_me_user_type = "1";
        String var_me_bean  = "0";
        UserModel userMe;
        userMe = UserModelPreferences.getInstance(mContext).getUserModel();
        if (userMe != null && userMe.level != null) {
            var_me_level = userMe.level.toString();
        }
        if (userMe != null && userMe.beans != null) {
            var_me_bean = userMe.beans.toString();
        }
        return "var me = new Object();" + "me.level = " + var_me_level + ";" + "me.user_type = " + var_me_user_type + ";" + "me.bean = " + var_me_bean + ";";
    }

    public static String getPriceObjForJS(String spec_price) {
        // spec_price is inserted without quotes, so it must already be a valid JavaScript
        // expression.
        return "var price = " + spec_price + ";";
    }

    public static String getUserObjForJS(Integer userLevel) {
        // A null userLevel is concatenated as the text null.
        return "var user = new Object();" + "user.level=" + userLevel + ";";
    }
}
