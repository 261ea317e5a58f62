/*
 * Keeps share data: a picture URL, text content and a source URL.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

public class ShareDataModel  implements Serializable{
    public String pic_url;
    public String content;
    public String src_url;
}
