/*
 * Edit field whose account counts as valid only when its text is a phone number that
 * CheckValidUtil accepts for the set area type, and that also passes the base check. BaseEditText
 * runs check whenever the field loses focus.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;

import co.tormefen.rent.common.tools.CheckValidUtil;

import java.io.Serializable;

public class AccountEditText extends BaseEditText implements Serializable {

    private Context mContext = null;
    /**
     * Area type handed to the phone validator; it is 0 until setAreaType is called.
     */
    int areaType;
    public AccountEditText(Context context) {
        super(context);
        mContext = context;
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AccountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setAreaType(int areaType){
        this.areaType = areaType;
    }

    @Override
    public boolean check() {
        // Empty text, or a number that fails validation, returns false without calling the base
        // check, and no error is shown here.
        boolean result = false;
        if (mContext != null) {
            String account = this.getText().toString();
            if (account != null && account.length() > 0 && isAccountValid(account)) {
                result = super.check();
            }
        }
        return result;
    }

    private boolean isAccountValid(String account) {
        return CheckValidUtil.isValidPhoneNum(account,areaType);
    }
}
