/*
 * Pairs a point-of-interest category name with the names of its subcategories.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class PoiCategoryModel implements Serializable {
    public String categoryName;
    public String[] subcategories;
}
