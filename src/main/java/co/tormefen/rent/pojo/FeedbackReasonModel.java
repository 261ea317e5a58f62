package co.tormefen.rent.pojo;

import java.io.Serializable;

/**
 * 用于记录删除、投诉、保递、发红包时候的其他用户动作
 */
public class FeedbackReasonModel implements Serializable {

    public String title;

    /**
     * 0：删除好友  1：删除会话  2：报递过多  3：投诉用户  4:约会动态  5:用户动态 6:好友动态 7:分享好友给朋友
     * 8:打赏详情转发到好友  9:打赏详情转发到动态   10：我打赏的人的动态（进入详情）
     */
    public Integer reasonType;

}
