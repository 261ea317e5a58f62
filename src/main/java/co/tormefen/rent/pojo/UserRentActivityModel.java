package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.pojo.enums.EGender;

import java.io.Serializable;
import java.util.Date;

//用户发布的约会
public class UserRentActivityModel implements Serializable {
    public Integer id;                 //活动Id
    public UserModel user;             //发布约会的用户
    public EDatingType content_id;     //约会类型
    public EGender gender;             //性别
    /**
     * Integer kept separately from the content_id enum.
     */
    public Integer rent_type;
    public Date start_at;              //约会开始时间
    public Integer duration;           //持续时间
    public Integer pickUp;             //是否接送
    public ActivityPoiModel aPoiModel; //约会地点
    public Integer price;              //收费
    /**
     * Creation time of the record, distinct from start_at.
     */
    public Date created_at;
}
