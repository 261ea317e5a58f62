/*
 * Describes a product detail page: title, excerpt, price as a string, picture and detail arrays, a
 * brand description, name-value properties, and fancied as a liked flag. Both nested classes
 * implement Serializable as well.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class SecooProductDetailModel implements Serializable {
    public Integer id;
    public String title;
    public String excerpt;
    public String price;
    public String[] pictures;
    public String[] detail;
    public ProductBrandDesc brandDesc;
    public List<ProductProperty> properties;
    public Boolean fancied;   /* 是否喜欢*/

    public static class ProductBrandDesc implements Serializable {
        public String image;
        public String title;
        public String content;
    }

    public static class ProductProperty implements Serializable {
        public String name;
        public String value;
    }
}
