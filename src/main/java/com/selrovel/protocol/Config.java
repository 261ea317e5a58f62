/*
 * Holds the library's settings as public static fields. connectTimeout goes to Socket.connect,
 * which takes milliseconds, and the other times use the same factor of 1000.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection;

/**
 * Settings of the library; a caller may change them before the first connection.
 */
public class Config {

    // 协议版本，写入加密连接的UA
    public static int version = 1;

    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    public static int socketTimeout = 5 * 60 * 1000;

    public static int connectTimeout = 20 * 1000;

    public static String sessionId;

    public static long pingTimeout = 10 * 1000L;

    // 网络不可用时非重试请求的超时上限
    public static long maxRequestTimeout = 15 * 1000L;

    public static boolean backupEnabled = false;

    public static boolean alwaysReconnect = false;

    public static int backupDelay = 5 * 1000;

    /**
     * Type of I/O used for new connections; BioConnection is the BIO kind.
     */
    public static Connection.IoType defaultIoType = Connection.IoType.NIO;

    public static boolean perfMode = false;

    public static String uid;

    public static String _UID;

    public static int UPLOAD_TIME_OUT = 60 * 1000;

    // 1: UploaderV1, other values: UploadManager
    public static int UPLOADER_VERSION = 2;
}
