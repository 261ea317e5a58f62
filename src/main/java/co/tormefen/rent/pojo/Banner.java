/*
 * Serializable banner with title, image and link strings plus a nullable id.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class Banner implements Serializable {

    public String title;

    public String img;

    public String url;

    public Integer id;

}
