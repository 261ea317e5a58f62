package co.tormefen.rent.pojo;

import java.io.Serializable;

/**
 * 抢红包的时候用作通知消息传递数据用
 */
public class HongBaoNotifyModel implements Serializable {

    //title	是	红包标题
//user	是	通知红包的用户，其他信息见下文 user。
//id	是	红包id
//money	是	总金额，是前端真正看到的大小
//leftCount		剩余的数量
//status	是	红包状态。0：未抢完。 1：抢完了。
//ctime	是	生成时间

    public String title;

    public UserModel user;

    /**
     * Unlike HongBaoModel, id here is Long and money is Integer.
     */
    public Long id;

    public Integer money;

    public Integer leftCount;

    public Integer status;

    public String ctime;

}
