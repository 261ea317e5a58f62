/*
 * Filter group with a display name, a key and its options, plus three constant strings named for
 * brand, category and order type.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class SecooFiltersModel implements Serializable {
    public String name;
    public String key;
    public List<SecooFilterItem> filterItem;
    public static final String BRAND_ID_KEY = "brandId";
    public static final String CATEGORY_KEY = "categoryId";
    public static final String ORDER_TYPE_KEY = "orderType";

}
