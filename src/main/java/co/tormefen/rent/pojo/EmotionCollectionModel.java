/*
 * Serializable emotion collection: id, name, description, preview and icon file names, and a
 * download URL string.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class EmotionCollectionModel implements Serializable {

    public Integer id;

    public String name;

    public String desc;

    public String preview_fname;

    public String icon_fname;

    public String download_url;

}
