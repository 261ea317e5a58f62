/*
 * Pairs a city name with the names of its neighborhoods.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class PoiRegionModel implements Serializable {
    public String cityName;
    public String[] neighborhoods;
}
