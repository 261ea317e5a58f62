/*
 * Describes a brand: id, index, two name forms, two logo URLs and a hot field.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class SecooBrandModel implements Serializable {
    public Integer id;
    public String index;
    public String name;
    public String enName;
    public String iconLogoUrl;
    public String fashionLogoUrl;
    public String hot;
}
