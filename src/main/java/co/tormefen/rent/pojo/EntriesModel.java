/*
 * Serializable entry with a nullable type and id, a title and a time string.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class EntriesModel implements Serializable {
    public Integer type;

    public Integer id;

    public String title;

    public String time;
}
