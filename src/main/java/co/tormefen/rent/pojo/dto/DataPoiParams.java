/*
 * POI query where lat and lng are strings, not the numeric types other location params use.
 */
package co.tormefen.rent.pojo.dto;

public class DataPoiParams extends BaseParams
{
    public String lat;
    public String lng;
    public String city;
    public String category;
    public String keyword;
    public Integer real_begin;
    public Integer sort;
    public Integer page;
    public String area;
    public String region;
}
