package co.tormefen.rent.pojo;

import co.tormefen.rent.pojo.enums.EConstellation;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EOccupation;
import co.tormefen.rent.pojo.enums.EPhotoLevel;
import co.tormefen.rent.pojo.enums.ESchool;
import co.tormefen.rent.pojo.enums.utils.EIncomeLevelUtil;
import co.tormefen.rent.pojo.enums.utils.EOccupationUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserModel implements Serializable {

    public Integer userId;
    public String name;
    public EGender gender;
    public Integer age;
    public Integer tall;
    public Integer weight;
    public String mobile;
    public Boolean mobile_status;
    public Boolean vip;

    public String location_0;
    public String location_1;
    public Double lat;
    public Double lng;
    public Long active_at;

    public String avatar_fname;
    public String face_fname;
    public String background_fname;
    public PhotoModel cover;

    public String audio_fname;
    public Integer audio_duration;

    public CounterModel counter;
    public UserRentActivityModel activity;

    public RelationshipModel relationship;

    public Date created_at;

    public Integer level;
    public EPhotoLevel photo_level;
    public Integer photo_count;
    public Integer praise_rate;
    public Integer id_verify;
    public Boolean video_verify;
    public Integer hot_point;
    public Integer coins;
    public Integer beans;

    public List<Banner> bannerList;
    public EOccupation occupation_id;

    public Long stick;
    public Integer deal_count;
    public Boolean contacts_visible;

    public Boolean rich;

    public EConstellation xz;
    public Integer income;

    /**
     * For age 25, tall 170, weight null and type 0 the result is "25岁 • 170cm"; when age is null
     * but tall is set, the string begins with the separator itself.
     */
    public String getFullInfo(int type) {
        StringBuilder retString = new StringBuilder();
        if (this.age != null) {
            retString.append(this.age);
            retString.append("岁");
        }

        if (this.tall != null) {
            retString.append(" • " + this.tall);
            retString.append("cm");
        }

        if (this.weight != null) {
            retString.append(" • " + this.weight);
            retString.append("kg");
        }

        // 基本信息
        if (type == 0)
            return retString.toString();

        // 加上所在地、职业和收入
        if (type == 1) {

            // location_1 is added only after location_0, separated by a space, so location_1 alone
            // is never shown.
            if (this.location_0 != null) {
                retString.append(" • ");
                retString.append(this.location_0);
                if (this.location_1 != null) {
                    retString.append(" " + this.location_1);
                }
            }

            if (this.occupation_id != null) {
                retString.append(" • ");
                retString.append(EOccupationUtil.toString(this.occupation_id));
            }


            // Income is integer-divided by 10 before mapping to a level, so incomes 30 through 39
            // all map through toEnum(3).
            if (this.income != null) {
                retString.append(" • ");
                retString.append(EIncomeLevelUtil.toString(EIncomeLevelUtil.toEnum(this.income / 10)));
            }
        }

        return retString.toString();
    }

    /**
     * Maps an education enum to its Chinese label, and any other value gives an empty string; a
     * null argument throws NullPointerException at the switch.
     */
    private String getSchool(ESchool school) {
        String retString = "";
        switch (school) {
            case DOCTOR: // 博士
                retString = "博士";
                break;
            case MASTER: // 硕士
                retString = "硕士";
                break;
            case BACHELOR: // 本科
                retString = "本科";
                break;
            case COLLEAGE: // 专科
                retString = "专科";
                break;
            case HIGH_SCHOOL:// 高中
                retString = "高中";
                break;
            default:
                break;
        }
        return retString;
    }
}
