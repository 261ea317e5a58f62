/*
 * Serializable holder for a tip string and four nullable coin counts, with no logic.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class AppTipModel implements Serializable {

    public String tip;

    public Integer fee_coins;

    public Integer use_coins;

    public Integer refund_coins;
    
    public Integer user_coins_1;

}
