/*
 * Describes a destination with string ids, names and image links for itself and its parent, plus a
 * poi key.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class TravelDestinationModel implements Serializable {
    public String id;
    public String name;
    public String detailUrl;
    public String imgLink;

    public String parentId;
    public String parentName;
    public String parentImgLink;

    public String poiKey;

}
