/*
 * Holds one message record as plain fields, filled only through setters; it has no getters or
 * behaviour of its own. Implementing Serializable lets a filled instance be written with standard
 * Java serialization, so every field type added here must also be serializable.
 */
package co.tormefen.rent.pojo;

import java.io.Serializable;

/**
 * One row of the local "message" table (DBContract).
 */
public class MessageModel implements Serializable {
    /**
     * No field has a default beyond Java's, so an unset id or date reads as 0 and an unset text
     * reads as null.
     */
    private long msg_id;
    private String msg_title;
    private String msg_content;
    private int msg_type;
    private String msg_url;
    private long msg_date;
    private long send_user_id;
    private long user_id;
    private String header_url;

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public void setMsg_date(long msg_date) {
        this.msg_date = msg_date;
    }

    public void setSend_user_id(long send_user_id) {
        this.send_user_id = send_user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }
}
