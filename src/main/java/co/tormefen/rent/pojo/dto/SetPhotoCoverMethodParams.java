/*
 * Request parameters that add a single boxed photo_id to BaseParams; it stays null until it is
 * assigned.
 */
package co.tormefen.rent.pojo.dto;

//设置照片封面
public class SetPhotoCoverMethodParams extends BaseParams {
    public Integer photo_id;
}
