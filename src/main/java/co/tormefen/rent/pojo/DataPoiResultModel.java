/*
 * Serializable result bundle: lists of regions, categories and points, a location model, and
 * `totalCount` and `realBegin` integers.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class DataPoiResultModel implements Serializable {

    public List<PoiRegionModel> regions;

    public List<PoiCategoryModel> categories;

    public List<PoiPointModel> points;

    public PoiLocationModel locationModel;

    public Integer totalCount;

    public Integer realBegin;

}
