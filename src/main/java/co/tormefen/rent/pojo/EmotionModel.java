/*
 * Serializable emotion with file names, nullable width and height, and the id of its collection.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class EmotionModel implements Serializable {

    public Integer id;

    public String name;

    public String fname;

    public String cover_fname;

    public Integer width;

    public Integer height;

    public Integer collection_id;

}
