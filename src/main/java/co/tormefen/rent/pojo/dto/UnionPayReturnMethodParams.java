/*
 * Holds a single order-number string for the return call.
 */
package co.tormefen.rent.pojo.dto;

//银联支付回传数据
public class UnionPayReturnMethodParams extends BaseParams {

    public String chongai_order_no;
}
