/*
 * An immutable pair passed in by the caller and handed back to listeners in the onUploadProcess
 * and onFailed callbacks.
 */
package com.selrovel.protocol.upload;

/**
 * What the caller uploads: the file, and whether the server turns a webp image into a jpg.
 */
public class UploaderExtra {

    private final String filePath;

    private final boolean webpToJpg;

    public UploaderExtra(String filePath, boolean webpToJpg) {
        this.filePath = filePath;
        this.webpToJpg = webpToJpg;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isWebpToJpg() {
        return webpToJpg;
    }
}
