/*
 * Keeps one point of interest's listing data: name and branch, address, average price and rating,
 * review count, category and region arrays, links and distance text.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class PoiPointModel implements Serializable {

    public String address;
    public Double avgPrice;
    public Double avgRating;
    public String branchName;
    public String businessUrl;
    public String name;
    public String photoUrl;
    public String[] regions;
    public String[] categories;
    public Integer reviewCount;
    public Integer contract;
    public String poi_key;
    public String distance;
}
