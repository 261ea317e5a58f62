/*
 * Request parameters naming an act_id with a nullable cancel flag.
 */
package co.tormefen.rent.pojo.dto;

public class DatesSignMethodParams extends BaseParams
{
    public Integer act_id;
    public Boolean is_cancel; // true=取消报名false=报名
}
