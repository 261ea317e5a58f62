/*
 * Request parameters whose type starts at 33 unless the caller overwrites it.
 */
package co.tormefen.rent.pojo.dto;

public class ActivitiesIndexParams extends BaseParams
{
    public Integer type = 33;
}
