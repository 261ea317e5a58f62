/*
 * Serializable category with a name and an integer code.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class GiftCategoryModel implements Serializable {

    public String name;

    public Integer code;

}
