/*
 * Keeps a signature together with its timestamp, nonce and openId.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class WuKongLicenseModel implements Serializable {
    public String signature;
    public Long timestamp;
    public String nonce;
    public String openId;
}
