/*
 * Trust action request; price is a String here, unlike the Integer price in
 * DealCreateMethodParams.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.ETrustActionType;

public class DealTrustActionParams extends BaseParams
{
    public ETrustActionType action_type;
    public Integer        product_id;
    public String         deal_sign_str;
    public String         price;
    public Integer deal_id;
}
