/*
 * Uploads one file in three steps through LWP.ask: a prepare request, then each frag in its own
 * request sent from the previous reply's callback, then a commit, so at most one request is in
 * flight. Every reply updates the shared UpFileItem. A new server task id restarts the file from
 * frag 0, a non-200 status fails the upload, and the commit reply goes to UploadManager. Streamed
 * files skip the prepare until commitStreaming is called.
 */
package com.selrovel.protocol.upload;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * The first upload path: /pre, then the frags one at a time, each once the one before is
 * answered, then /ci, all on the master connection (and only on Wi-Fi when asked). A streamed
 * file is sent when it is committed.
 */
public class UploaderV1 {

    static Logger2 logger = LoggerFactory.getLogger();

    private final UpFileItem upFileItem;

    // "/up" unless the caller gives its own
    private final String uploadUrl;

    private final int timeout;

    private final boolean wifiOnly;

    UploaderV1(UpFileItem upFileItem, String uploadUrl, long timeout, boolean wifiOnly) {
        this.upFileItem = upFileItem;
        // Steps are appended to this base, giving for example "/up/pre", "/up/frag" and "/up/ci".
        this.uploadUrl = uploadUrl == null ? "/up" : uploadUrl;
        // A zero or negative timeout falls back to Config.UPLOAD_TIME_OUT.
        this.timeout = timeout > 0 ? (int) timeout : Config.UPLOAD_TIME_OUT;
        this.wifiOnly = wifiOnly;
    }

    /**
     * Returns null after a failure has been told to the listener.
     */
    public static UploaderV1 uploadFile(String uploadUrl, long timeout, boolean isStreaming, UploaderExtra extra,
                                        Uploader.OnFileUploadListener listener, boolean wifiOnly) {
        if (extra == null || StringUtils.isEmpty(extra.getFilePath())) {
            listener.onFailed(extra, ErrorMsg.UPLOAD_PARAMETER_EMPTY);
            return null;
        }
        File file = new File(extra.getFilePath());
        // A streamed file must exist but may still be empty, since it is being written while the
        // upload waits.
        if (!file.exists() || (!isStreaming && file.length() == 0)) {
            listener.onFailed(extra, ErrorMsg.FILE_SIZE_ZERO);
            return null;
        }
        UpFileItem upFileItem = new UpFileItem(extra.getFilePath(), UploadTools.getMediaType(extra.getFilePath()));
        upFileItem.loadFromExtra(extra);
        upFileItem.isStreamming = isStreaming;
        upFileItem.isWebpToJpg = extra.isWebpToJpg();
        upFileItem.addOnFileUploadListener(listener);
        UploaderV1 uploader = new UploaderV1(upFileItem, uploadUrl, timeout, wifiOnly);
        // A plain file starts at once; a streamed file waits for commitStreaming, which calls
        // prepare.
        if (!isStreaming) {
            uploader.prepare();
        }
        return uploader;
    }

    public void commitStreaming(long timeout, Uploader.OnFileUploadListener listener) {
        upFileItem.updateUploadListener(listener);
        // Set before the length is read again, so getNextAvailableFrag will now also hand out the
        // short last frag.
        upFileItem.streamCommitted = true;
        upFileItem.resetFileLen();
        if (upFileItem.getFileLen() <= 0) {
            upFileItem.onFailed(ErrorMsg.FILE_SIZE_ZERO);
        } else {
            prepare();
        }
    }

    private void prepare() {
        // Frag index -1 marks the prepare request.
        String head = UploadManager.getInstance().getUpRequestHead(upFileItem, -1);
        send("/pre", head + (upFileItem.isStreamming ? ";flag=stm" : ""), null);
    }

    // sends the next frag, or the commit when none is left
    private void next() {
        try {
            // Null here means every frag has been read: prepare runs only for plain files or
            // committed streams, so no partial frag is held back.
            UpFileItem.Frag frag = upFileItem.getNextAvailableFrag();
            UploadManager manager = UploadManager.getInstance();
            if (frag != null) {
                send("/frag", manager.getUpRequestHead(upFileItem, frag.idx), frag);
            } else {
                String flags = manager.getCommitFrags(upFileItem);
                String extension = UploadTools.getExtension(upFileItem.getFilePath());
                // Builds head;flags;crc32=...;fext=..., dropping the flags or fext part when it is
                // null. The CRC is complete at this point because every frag has been read.
                send("/ci", manager.getUpRequestHead(upFileItem, -2) + (flags == null ? "" : ";" + flags)
                        + ";crc32=" + upFileItem.getCrc32CheckSum() + (extension == null ? "" : ";fext=" + extension), null);
            }
        } catch (IOException e) {
            logger.warn("[uploader] " + upFileItem.getFileName() + ", read error", e);
            // A read failure ends the upload, and nothing is retried.
            upFileItem.onFailed(ErrorMsg.FILE_READ_ERROR);
        }
    }

    private void send(final String step, String upRequest, final UpFileItem.Frag frag) {
        Request request = Request.newRequest(uploadUrl + step);
        request.header(Constants.UP_REQUEST, upRequest);
        if (upFileItem.getUip() > 0) {
            request.header(Constants.UP_IP, Long.toString(upFileItem.getUip()));
        }
        if (frag != null) {
            request.payload(frag.fragBody);
        }
        if (wifiOnly) {
            request.attr(Attributes.WIFI_ONLY).set(true);
        }
        request.setTimeout(timeout);
        LWP.ask(request, new Reply<Response>() {
            @Override
            public void on(Response response) {
                // Any status other than 200 fails the whole upload at whatever step it occurs, and
                // there is no retry.
                if (response.status().code != 200) {
                    logger.error("[uploader] %s %s, %s response code %s", upFileItem.getUpId(),
                            upFileItem.getFileName(), step, response.status().code);
                    upFileItem.onFailed(ErrorMsg.UPLOAD_SERVER_ERROR);
                    return;
                }
                UpResponse upResponse = UploadTools.parseResponse(response.header(Constants.UP_RESPONSE), response.payload());
                String upIp = response.header(Constants.UP_IP);
                if (upIp != null) {
                    // Kept on the item and sent with every later request.
                    upFileItem.setUip(Long.valueOf(upIp));
                }
                // When a reply's task id differs from the random local upId, resetTimes becomes 1
                // and the upload continues from frag 0 with the server's frag size. A second
                // change makes resetTimes 2 and fails with UNKNOWN_ERROR.
                if (!upFileItem.getUpId().equals(upResponse.getTaskId())) {
                    // 服务端换了任务，从头再传
                    upFileItem.setUpId(upResponse.getTaskId());
                    upFileItem.setFragSize(upResponse.getUpFrag());
                    upFileItem.reset();
                    if (upFileItem.resetTimes > 1) {
                        upFileItem.onFailed(ErrorMsg.UNKNOWN_ERROR);
                        return;
                    }
                } else if ("/ci".equals(step)) {
                    // The commit reply ends the chain here, and next() is not called again.
                    UploadManager.getInstance().proccessCommitResp(upFileItem, upResponse);
                    return;
                } else if (frag != null) {
                    // The frag is marked before progress is reported, then next() below sends the
                    // following frag.
                    upFileItem.markFragFinished(frag.idx);
                    upFileItem.onUploadProcess(frag.idx, frag.fragBody.length);
                }
                // After a reset this reads frag 0 again; after the prepare it reads the first
                // frag.
                next();
            }
        });
    }
}
