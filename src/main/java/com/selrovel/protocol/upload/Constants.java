/*
 * Names the headers that UploaderV1 puts on each upload request and reads from each reply, so both
 * sides use the same strings.
 */
package com.selrovel.protocol.upload;

/**
 * Header names of the upload requests and replies.
 */
public class Constants {

    // "taskId;fragIndex;mediaType[;flags...]": fragIndex -1 for /up/pre, -2 for /up/ci
    public static final String UP_REQUEST = "up-req";

    // the upload server the task lives on, as the server names it
    public static final String UP_IP = "up-ip";

    public static final String UP_NET = "up-net";

    // "taskId[;fragSize]"
    public static final String UP_RESPONSE = "up-resp";
}
