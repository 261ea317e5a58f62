/*
 * Describes a store order: order number, names, info string, feature id, total fee, ptn and
 * payment URL.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class StoreOrderModel implements Serializable {

    public String order_no; // 订单号
    public String order_name_cn;
    public String order_name_en;
    public String order_info_str;
    public String feature_id;
    public Double total_fee;
    public String ptn;
    public String pay_url;
}
