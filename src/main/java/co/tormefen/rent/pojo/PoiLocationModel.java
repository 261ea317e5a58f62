/*
 * Keeps an address name together with its administrative parts, from country down to street.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class PoiLocationModel implements Serializable {
    public String addressName;
    public String city;
    public String country;
    public String district;
    public String province;
    public String street;
}
