/*
 * Serializable gift with its brand, id, level, name and file name.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class GiftModel implements Serializable {

    public BrandModel brand;

    public Integer id;

    public Integer level;

    public String name;

    public String fname;
}
