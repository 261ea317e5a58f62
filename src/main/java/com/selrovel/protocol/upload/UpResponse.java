/*
 * Holds the fields that parseResponse fills in; they are package-private, so only code in this
 * package sets them.
 */
package com.selrovel.protocol.upload;

/**
 * An upload reply: the task id, the chunk size the server asks for, and after the commit the
 * file's URLs (or its media id).
 */
public class UpResponse {

    String taskId;

    /**
     * Stays 0 when the header has no size or one that cannot be read.
     */
    int upFrag;

    String url1;

    String url2;

    String hd;

    /**
     * Read from the body's "mid" key.
     */
    String mediaId;

    public String getTaskId() {
        return taskId;
    }

    public int getUpFrag() {
        return upFrag;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getHd() {
        return hd;
    }

    public String getMediaId() {
        return mediaId;
    }
}
