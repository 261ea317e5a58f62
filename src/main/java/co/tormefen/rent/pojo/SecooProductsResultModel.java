/*
 * Result holding a product list and the filter groups that go with it.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class SecooProductsResultModel implements Serializable {
    public List<SecooProductModel> productList;
    public List<SecooFiltersModel> filtersModelList;
}
