/*
 * Entry point for callers: uploadFile chooses the UploaderV1 path or the UploadManager path from
 * Config.UPLOADER_VERSION and returns an Uploader whose closeV2 flag records which path owns the
 * upload. The UploadManager path checks its input, builds an UpFileItem, wraps the caller's
 * listener with timing and performance logging, and queues the item. For a stream, the caller
 * later calls commitStreaming on the same Uploader, which forwards to the path that started it.
 */
package com.selrovel.protocol.upload;

import android.os.SystemClock;
import android.text.TextUtils;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.log.PerfLogger;
import com.selrovel.protocol.log.TagLogger;
import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;

import java.io.File;
import java.util.Map;

public class Uploader {

    static Logger2 logger = LoggerFactory.getLogger();

    /**
     * Set only on the UploadManager path; uploaderV1 is set only on the V1 path.
     */
    private UpFileItem upFileItem;
    private UploaderV1 uploaderV1;
    /**
     * True when the V1 uploader owns this upload, which routes commitStreaming to it.
     */
    private boolean closeV2;

    public Uploader(UpFileItem upFileItem, UploaderV1 uploaderV1, boolean closeV2) {
        this.upFileItem = upFileItem;
        this.closeV2 = closeV2;
        this.uploaderV1 = uploaderV1;
    }

    /**
     * Synchronized on the class, so concurrent calls choose a path and start their uploads one at
     * a time; any version other than 1 takes the UploadManager path.
     */
    public synchronized static Uploader uploadFile(String uploadUrl, long timeout,
                                                   boolean isStreaming, UploaderExtra extra, final OnFileUploadListener listener) {
        if (Config.UPLOADER_VERSION == 1) {
            return uploadFileV1(uploadUrl, timeout, isStreaming, extra, listener);
        } else {
            return uploadFileV2(uploadUrl, timeout, isStreaming, extra, listener);
        }
    }

    public static Uploader uploadFileV1(String uploadUrl, long timeout,
                                        boolean isStreaming, UploaderExtra extra, final OnFileUploadListener listener) {
        final UploaderV1 uploaderV1 = UploaderV1.uploadFile(uploadUrl, timeout, isStreaming, extra,
                listener, false);
        return new Uploader(null, uploaderV1, true);
    }

    /**
     * Always takes the V1 path, with no URL and a zero timeout, whatever Config.UPLOADER_VERSION
     * is.
     */
    public static Uploader uploadFileWifiOnly(boolean isStreaming, UploaderExtra extra,
                                              final OnFileUploadListener listener, boolean wifiOnly) {
        final UploaderV1 uploaderV1 = UploaderV1.uploadFile(null, 0l, isStreaming, extra,
                listener, wifiOnly);
        return new Uploader(null, uploaderV1, true);
    }

    private static Uploader uploadFileV2(String uploadUrl, long timeout, boolean isStreaming,
                                         UploaderExtra extra, final OnFileUploadListener listener) {
        final long startTime = SystemClock.elapsedRealtime();
        final Uploader uploader;
        // Bad input is reported through the listener before returning null, so callers must check
        // for null; extra itself may be null here.
        if (extra == null || TextUtils.isEmpty(extra.getFilePath())) {
            listener.onFailed(extra, ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            logger.info("[uploader] Upload file parameters empty");
            uploader = null;

        } else {
            final File file = new File(extra.getFilePath());
            // An empty file is rejected only for non-streaming uploads, since a stream's data may
            // still be written after the upload starts.
            if (!file.exists() || (!isStreaming && file.length() == 0)) {
                listener.onFailed(extra, ErrorMsg.FILE_SIZE_ZERO);
                logger.info("[uploader] Upload file not exist or length zero: " + extra.getFilePath());
                uploader = null;
            } else {
                // 准备上传的文件
                final String filePath = extra.getFilePath();
                final UploadManager uploadManager = UploadManager.getInstance();

                final MediaType mediaType = UploadTools.getMediaType(filePath);
                final UpFileItem upFileItem = new UpFileItem(filePath, mediaType);
                upFileItem.loadFromExtra(extra);
                upFileItem.isStreamming = isStreaming;
                upFileItem.isWebpToJpg = extra.isWebpToJpg();
                // startTime is taken at the call, so the logged elapse includes queueing and
                // prepare; the file length is read when the callback fires.
                upFileItem.addOnFileUploadListener(new com.selrovel.protocol.upload.OnFileUploadListener() {

                    @Override
                    public void onUploadProcess(UploaderExtra extra, int total, int offset) {
                        listener.onUploadProcess(extra, total, offset);
                    }
                    @Override
                    public void onSuccess(Map<String, String> resMapping) {
                        long elapseTime = SystemClock.elapsedRealtime() - startTime;
                        long fileSize = file.length();
                        logger.info("[uploader] onSuccess, file " + file.getName() + ", size "
                                + fileSize + ", elapse " + elapseTime);
                        PerfLogger.logUpload(mediaType.getValue(), fileSize, elapseTime, true);
                        listener.onSuccess(resMapping);
                    }

                    @Override
                    public void onFailed(UploaderExtra extra, ErrorMsg.EStatus errorStatus) {
                        long elapseTime = SystemClock.elapsedRealtime() - startTime;
                        long fileSize = file.length();
                        logger.info("[uploader] onFailed, file " + file.getName() + ", size " + fileSize
                                + ", elapse " + elapseTime);
                        logger.info("[uploader] onFailed " + errorStatus.toString() + "," + errorStatus.reason());
                        PerfLogger.logUpload(mediaType.getValue(), fileSize, elapseTime, false);
                        TagLogger.log("Uploader", errorStatus.toString() + "," + errorStatus.reason());
                        listener.onFailed(extra, errorStatus);
                    }

                });
                // Queued after the wrapper listener is attached, so every callback from
                // UploadManager passes through it.
                uploadManager.addUpFileItem(upFileItem);
                logger.debug("[uploader] uploadFile " + filePath);
                uploader = new Uploader(upFileItem, null, false);
            }

        }
        return uploader;
    }

    public void commitStreaming(long timeout, final OnFileUploadListener listener) {
        if (closeV2) {
            uploaderV1.commitStreaming(timeout, listener);
        } else {
            commitStreammingV2(timeout, listener);
        }
    }

    /**
     * The new wrapper is handed to the item before commitUploadStream, so the stream's final
     * result is logged with its length before reaching this listener.
     */
    private void commitStreammingV2(long timeout, final OnFileUploadListener listener) {
        logger.debug("[uploader] commitStreaming %s", upFileItem.getFileName());
        UploadManager uploadManager = UploadManager.getInstance();
        upFileItem.updateUploadListener(new com.selrovel.protocol.upload.OnFileUploadListener() {
            @Override
            public void onUploadProcess(UploaderExtra extra, int total, int offset) {
                listener.onUploadProcess(extra, total, offset);
            }
            @Override
            public void onSuccess(Map<String, String> resMapping) {
                logger.info("[uploader] stream onSuccess, file " + upFileItem.getFileName() + ", size "
                        + upFileItem.getFileLen());
                listener.onSuccess(resMapping);
            }

            @Override
            public void onFailed(UploaderExtra extra, ErrorMsg.EStatus errorStatus) {
                logger.info("[uploader] stream onFailed, file " + upFileItem.getFileName() + ", size "
                        + upFileItem.getFileLen());
                listener.onFailed(extra, errorStatus);
            }

        });
        uploadManager.commitUploadStream(upFileItem);
    }

    /**
     * The flag is read when the commit header is built, so it takes effect only if set before
     * /up/ci is sent.
     */
    public void setPrivate(boolean isPrivate) {
        upFileItem.isPrivate = isPrivate;
    }

    /**
     * 文件上传结果回调接口
     */
    public interface OnFileUploadListener {
        // 用来显示上传进度
        void onUploadProcess(UploaderExtra extra, int total, int offset);

        void onSuccess(Map<String, String> result);

        /**
         * From uploadFileV2, extra may be null when the input check fails.
         */
        void onFailed(UploaderExtra extra, ErrorMsg.EStatus errorCode);
    }

}
