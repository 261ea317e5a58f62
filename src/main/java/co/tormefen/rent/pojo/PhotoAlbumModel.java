/*
 * Serializable album holding two lists of photos, public and secret.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumModel implements Serializable {

    public List<PhotoModel> publicPhotos;

    public List<PhotoModel> secretPhotos;

}
