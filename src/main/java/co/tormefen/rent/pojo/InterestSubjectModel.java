package co.tormefen.rent.pojo;

import java.io.Serializable;

/**
 * 我感兴趣的总体模型
 */
public class InterestSubjectModel implements Serializable{

    //  title	是	标题
    //  desc	是	简介
    //  type	是	类型
    //  0	None	php中中间提
    //  1	资讯动态	 知识
    //  2	高端视角	 发现
    //  3	用户动态	 用户
    //  4	约会动态	 约会
    //  cover		与 type 对应，提取的图片
    //  id	是	与 type 对应，标识各自模块
    //  point		积分
    //  interested		接口使用
    public String title;

    /**
     * type, id and point are kept as strings even though the table above lists type codes 0 to 4.
     */
    public String desc;

    public String type;

    public String cover;

    public String id;

    public String point;

    public Integer interested;
}
