/*
 * Create request in which pick_up alone is a primitive boolean, so it defaults to false and can
 * never be null, unlike the other fields.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.EDatingType;

public class DealCreateMethodParams extends BaseParams
{
    public Integer type;
    public Integer user_id;
    public Integer gender;
    public Integer price;
    public Integer duration;
    public EDatingType content_id;
    public String start_at;
    public Integer rent_type;
    public boolean pick_up;
    public Integer poi_key;
}
