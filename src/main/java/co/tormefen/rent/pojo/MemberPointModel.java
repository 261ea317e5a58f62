/*
 * Plain holder with one nullable Integer per task, plus three int level thresholds. It is not
 * `Serializable` and has no logic.
 */
package co.tormefen.rent.pojo;

/**
 * 新手任务
 */
public class MemberPointModel {
    // 等级的定义
    public static final int JUNIOR = 50;
    /**
     * Thresholds rise 50, 100, 200 from `JUNIOR` to `SENIOR`. No code in this class compares
     * anything against them.
     */
    public static final int INTERMEDIATE = 100;
    public static final int SENIOR = 200;

    // 完成身份认证
    public Integer shen_fen_ren_zheng;
    // 完成职业认证
    public Integer zhi_ye_ren_zheng;
    // 完成视频认证
    public Integer shi_pin_ren_zheng;
    // 完善资料
    public Integer wan_shan_zi_liao;
    // 购买vip
    public Integer gou_mai_vip;
    // 发布约会动态
    public Integer fa_bu_yue_hui;
    // 有成功约会
    public Integer cheng_gong_yue_hui;

    // 回答问题
    public Integer hui_da_qa;
    // 绑定手机
    public Integer bang_ding_shou_ji;
    // 每天登录
    public Integer mei_ri_deng_lu;

    // 发布照片
    public Integer fa_bu_zhao_pian;
    // 绑定微信
    public Integer bang_ding_wei_xin;
    // 录制语音
    public Integer lu_zhi_yu_yin;


}
