/*
 * Password request with old and new password, verify_code and mp strings, and an Integer
 * action_type matching the int constants 1 to 3.
 */
package co.tormefen.rent.pojo.dto;

public class SetPasswordMethodParams extends BaseParams
{
    public static final int ACTION_TYPE_VERIFYCODE  = 1;
    public static final int ACTION_TYPE_CHANGE_PWD  = 2;
    public static final int ACTION_TYPE_SET_NEWPWD  = 3;

    public String  old_password;
    public String  password;
    public String  verify_code;
    public String  mp;
    public Integer action_type;
}
