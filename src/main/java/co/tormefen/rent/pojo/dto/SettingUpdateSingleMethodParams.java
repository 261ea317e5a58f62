/*
 * Request parameters for updating settings and profile fields, extending BaseParams. Every field
 * is public, and most are boxed types, enums or maps, so null can stand for a field that was not
 * sent. The map fields hold per-network social data. Only social_wechat uses a raw Map, so its
 * entries come back untyped.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EDatingTarget;
import co.tormefen.rent.pojo.enums.EOccupation;

import java.util.Map;

public class SettingUpdateSingleMethodParams extends BaseParams {

    public Integer visible;

    public Boolean nt_about_me;

    public Boolean nt_wechat;

    public Boolean nt_nearby;

    public Integer photo_level;

    // Editing Params
    public String nick;

    public String location_0;

    public String location_1;

    public String areacode;

    public String mp;

    public Integer tall;

    public String fk_fname;

    public EOccupation occupation;

    /**
     * lat and lng are primitive floats that default to 0.0 and can never be null, so an unset
     * coordinate cannot be told apart from zero.
     */
    public float lat;

    public float lng;

    public Integer age;

    public EDatingTarget date_target;

    public Integer weight;

    public Integer income;

    public Map<String, String> social_renren;

    public Map<String, String> social_tencent_weibo;

    public Map<String, String> social_sina_weibo;

    public Map social_wechat;

    public Map<String, String> social_qzone;

    public String fk_bg_fname;

    public Boolean contacts_visible;

    public Boolean receive_sms;

    public Boolean getmp;

    public String verify_code;
}
