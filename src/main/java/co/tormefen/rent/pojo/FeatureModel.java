/*
 * Serializable set of nullable Integer flags for cards and verifications. Each card that has an
 * expiry has a matching `_expired_at` string field. The class has no logic.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class FeatureModel implements Serializable {

    // 保险柜解锁
    public Integer secure_lock;

    // 隐身卡解锁
    public Integer stealth_card;

    /**
     * `model_verify` is an Integer flag like the other verification fields.
     */
    public Integer model_verify;

    // 学生认证
    public Integer student_verify;

    // 土豪卡点亮和有效期
    public Integer tyrant_card;
    // 土豪卡过期时间
    public String tyrant_card_expired_at;

    // 白领认证
    public Integer white_collar_verify;

    // 视频认证
    public Integer video_verify;

    // 登录卡点亮和有效期
    public Integer mp_card;
    // 登录卡过期时间
    public String mp_card_expired_at;

    // 昵称卡点亮和有效期
    public Integer nick_card;
    // 昵称卡过期时间
    public String nick_card_expired_at;

    // 保险柜过期时间
    public String secure_lock_expired_at;

    // 隐身卡过期时间
    public String stealth_card_expired_at;
}
