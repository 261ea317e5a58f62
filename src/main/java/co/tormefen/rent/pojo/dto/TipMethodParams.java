/*
 * Parameters naming an ETextNotifyType, a ref_id, a use_html flag and a price.
 */
package co.tormefen.rent.pojo.dto;

import co.tormefen.rent.pojo.enums.ETextNotifyType;

//贴士
public class TipMethodParams extends BaseParams {

    /**
     * Reuses the notification enum, so any of its twelve constants can be passed here.
     */
    public ETextNotifyType type;

    public Integer ref_id;

    /**
     * use_html is an Integer rather than a Boolean, so its meaning depends on the value the reader
     * checks for.
     */
    public Integer use_html;

    public Integer price;

}
