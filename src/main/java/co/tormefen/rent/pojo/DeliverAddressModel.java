package co.tormefen.rent.pojo;

import java.io.Serializable;

/**
 * 收货地址
 */
public class DeliverAddressModel implements Serializable {

    /**
     * 收件人
     */
    public String name;

    /**
     * 详细地址
     */
    public String accountNumber;

}
