/*
 * Result giving the coins left and the coins used, as Integers.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class StoreTyrantResultModel implements Serializable {

    public Integer left_coins;
    public Integer use_coins;
}
