/*
 * Serializable notice policy with nullable switches, a cache flag, a `delta_time` integer and an
 * alert setting.
 */
package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.ENoticeAlert;

import java.io.Serializable;

public class NoticePolicyModel implements Serializable {

//    - 开关。权衡利弊。
    public Boolean nt_about_me;

//    - 开关。有意思的人。

    public Boolean nt_nearby;

//    - 缓存的范围，单位：秒、三小时、六小时、十二小时、天黎明。

    public Integer delta_time;

//    - 是否缓存。

    public Boolean cache;

//    - alert。声音[响一声、循环至看完、彻底停止]。 震动[不震、响两声、循环至看完、彻底停止] LED 灯[不亮、闪一下、循环至看完、彻底停止] 内容[仅通知、显示发送者、显示发送者和内容]

    public ENoticeAlert alert;
}
