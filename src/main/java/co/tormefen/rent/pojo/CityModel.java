/*
 * Serializable city record; all six fields are strings, including both location parts.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class CityModel implements Serializable {

    public String key;
    public String title;
    public String py;
    public String pys;
    public String location_0;
    public String location_1;

}
