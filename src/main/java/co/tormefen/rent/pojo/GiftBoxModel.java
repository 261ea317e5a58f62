/*
 * Serializable record with id, money as a string, title and an Integer status checked against the
 * constants below.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class GiftBoxModel implements Serializable {

    public Integer id;
    public String money;
    public String title;
    public Integer status;

    // 等待提现
    public static final Integer WAITING_WITHDRAWAL = 10;
    // 提现完成
    public static final Integer CREATE_WITHDRAWAL = 30;
    // 无法提现
    public static final Integer WITHDRAWAL_OVER = 11;



}
