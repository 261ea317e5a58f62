/*
 * Serializable coin log entry with integer amounts, a type and a user id, plus string time and
 * comment.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class CoinLogModel implements Serializable {


    public Integer id;

    public Integer affect;

    public Integer coins;

    public Integer base;

    public String ctime;

    public String comment;

    public Integer type;

    public Integer uid;//UserId

}
