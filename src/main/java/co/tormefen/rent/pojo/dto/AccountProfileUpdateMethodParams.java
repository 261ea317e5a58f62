/*
 * Profile update request where occupation_id and xz are enums, contents is a list of integer ids,
 * and location is split across two separate strings.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EConstellation;
import co.tormefen.rent.pojo.enums.EOccupation;

import java.util.List;

public class AccountProfileUpdateMethodParams extends BaseParams
{
    public String nickname;
    public Boolean complete;
    public EOccupation occupation_id;
    public EConstellation xz;
    public Integer age;
    public Integer tall;
    public Integer weight;
    public Integer income;
    public String wechat;
    public List<Integer> contents;
    public String location_0;
    public String location_1;
}
