/*
 * Serializable notice with content, link, sender, page and action codes, id and creation time. The
 * `PAGE_` constants list the values `page_type` can hold.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class NoticeModel implements Serializable {

   /**
    * The `PAGE_` codes run from 0 to 6, with 5 and 6 named for web and deal-history pages. They
    * are plain ints, while `page_type` is a nullable Integer.
    */
   public static final int PAGE_NONE = 0;

   public static final int PAGE_SHOW_USER_HOME = 1;
   public static final int PAGE_SHOW_CHAT = 2;
   public static final int PAGE_SHOW_SETTING = 3;
   public static final int PAGE_SHOW_PHOTO = 4;
   public static final int PAGE_SHOW_WEB = 5;
   public static final int PAGE_SHOW_DEAL_HISTORY = 6;

//    - 消息内容
    public String content;

//    - 专题的 url，为 null 则无此跳转。

    public String url;

//    - sender。发消息的用户。除非此消息是系统消息或者通知。
    public UserModel sender;

//    - 页面跳转设置。正整数。0：none。不跳转。 1：跳转到用户首页。 2：跳转到和发送者的对话页。 3：跳转到设置页。 4：跳转到照片页。 ……
    public Integer page_type;

//    - 操作的标识。正整数。0：none。alert。1：感谢。
    public Integer action_type;

//    - id

    public Integer id;

//    - 创建时间。

    public String created_at;

}
