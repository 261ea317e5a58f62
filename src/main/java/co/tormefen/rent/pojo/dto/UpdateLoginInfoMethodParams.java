package co.tormefen.rent.pojo.dto;

//完善信息
public class UpdateLoginInfoMethodParams extends BaseParams {

    //用户类型
    public Integer role_type;

    //性别
    public Integer gender;

    //密码
    public String password;

    //验证码
    public String verify_code;

    //手机号
    public String mobile;

    //地区码
    public String area_code;

}
