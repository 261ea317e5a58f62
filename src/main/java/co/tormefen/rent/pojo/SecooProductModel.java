/*
 * Describes one product list entry, with the price kept as a string, plus one fixed Integer
 * constant.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class SecooProductModel implements Serializable {
    public Integer id;
    public String title;
    public String price;
    public String imageUrl;
    public Integer favoriteCount;
    public final static Integer RMB_PRODUCT_ID = 20150;
}
