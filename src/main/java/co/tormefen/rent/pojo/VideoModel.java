/*
 * Keeps fvideo and fname strings together with the lite record of the video's user.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String fvideo;
    public String fname;
    public UserLiteModel videoUser;
}
