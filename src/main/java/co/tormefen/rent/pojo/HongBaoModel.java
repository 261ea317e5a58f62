/*
 * Serializable HongBao record: sending user, id, title, count, money as a string, status and
 * creation time string.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class HongBaoModel implements Serializable {

    // user：发红包的用户。
    public UserModel user;

    public Integer id;

    public String title;

    // 初始数量。
    public Integer leftCount;

    // 总金额。
    public String money;

    // 状态。0：未被抢。 1：已经抢完。
    public Integer status;

    public String createdAt;

}
