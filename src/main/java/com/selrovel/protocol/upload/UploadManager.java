/*
 * Uploads files in fragments over LWP requests: each item sends one /up/pre prepare request, then
 * /up/frag requests with fragment bodies, then one /up/ci commit, and UpCallback starts the next
 * step from each reply. One shared instance owns a worker HandlerThread that runs prepares, the
 * list of items in progress, a pending queue, and a count of in-flight non-streaming fragment
 * bytes guarded by sendBufferLock. Non-streaming items are queued while three are in progress and
 * 2097152 bytes are in flight. Streaming items bypass those limits and, after prepare, a
 * FileObserver sends data as the file grows until commitUploadStream ends the stream.
 */
package com.selrovel.protocol.upload;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.util.NetworkHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public class UploadManager {

    /**
     * Created once in the static block, so getInstance returns the same object on every call.
     */
    private static UploadManager uploadManager;
    Logger2 logger = LoggerFactory.getLogger();
    private Handler handler;
    /**
     * Items between admission and success or failure; a copy-on-write list lets UpCallback iterate
     * it while other callbacks remove entries.
     */
    private List<UpFileItem> sendingFiles;
    private final ReentrantLock sendBufferLock = new ReentrantLock();
    /**
     * Keyed by file path; an entry means the stream's prepare has answered and its file is being
     * watched, and commitUploadStream removes it.
     */
    private final Map<String, FileObserver> streamMapping = new ConcurrentHashMap<String, FileObserver>();
    /**
     * Non-streaming items refused by addUpFileItem; pollNewFileItem admits them one at a time as
     * the in-flight byte count falls.
     */
    private final BlockingQueue<UpFileItem> filePending = new LinkedBlockingQueue<UpFileItem>();
    /**
     * Bytes of non-streaming fragment bodies sent but not yet answered; it is changed under
     * sendBufferLock and is volatile so the unlocked check in startUpload reads the latest value.
     */
    private volatile int sendBufferSize = 0;

    static {
        uploadManager = new UploadManager();
    }


    /**
     * Each construction starts a new "uploadWorker" thread, on which every prepare request is
     * started.
     */
    public UploadManager() {
        HandlerThread handlerThread = new HandlerThread("uploadWorker");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        sendingFiles = new CopyOnWriteArrayList<UpFileItem>();
    }

    public static UploadManager getInstance() {
        return uploadManager;
    }

    /**
     * Streaming items are always admitted; non-streaming items are admitted or queued under
     * sendBufferLock so the check and the add to sendingFiles happen together.
     */
    public void addUpFileItem(final UpFileItem upFileItem) {
        if (upFileItem.isStreamming) {
            sendingFiles.add(upFileItem);
            // The streaming prepare is posted to the worker thread with a 1000 ms delay rather
            // than run at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPrepare(upFileItem);
                }
            }, 1000);
            logger.debug("[uploader] %s %s, add to stream upload", upFileItem.getUpId(),
                    upFileItem.getFileName());
        } else {
            sendBufferLock.lock();
            try {
                // 正在上传的文件数和发送缓冲都达到上限时，放入等待队列
                if (!(sendingFiles.size() < 3 || sendBufferSize < 2097152)) {
                    filePending.add(upFileItem);
                    logger.debug("[uploader] %s %s, add to pending queue", upFileItem.getUpId(),
                            upFileItem.getFileName());
                } else {
                    // The prepare runs later on the worker thread; the item is added to
                    // sendingFiles under the same lock, so it is listed before any reply, whose
                    // handling ignores items absent from sendingFiles.
                    postPreToUp(upFileItem);
                    sendingFiles.add(upFileItem);
                    logger.debug("[uploader] %s %s, add to upload", upFileItem.getUpId(), upFileItem.getFileName());
                }
            } finally {
                sendBufferLock.unlock();
            }
        }
    }

    private void postPreToUp(final UpFileItem upFileItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPrepare(upFileItem);
            }
        });
    }

    /**
     * Called once the stream's prepare reply succeeds; every MODIFY event refreshes the item's
     * length and sends the next fragment without committing.
     */
    private void prepareUploadStream(final UpFileItem upFileItem) {
        FileObserver fileWriteListener = new FileObserver(upFileItem.getFilePath()) {
            @Override
            public void onEvent(int event, String path) {
                switch (event) {
                case MODIFY:
                    upFileItem.resetFileLen();
                    startUpload(upFileItem);
                    break;
                }
            }
        };
        // Registered before watching starts, so commitUploadStream can always find and stop an
        // observer that may already be firing.
        streamMapping.put(upFileItem.getFilePath(), fileWriteListener);
        fileWriteListener.startWatching();
    }

    /**
     * Ends a stream upload. The observer is removed first, so a second commit for the same path
     * finds nothing and returns early. If the stream's prepare has not answered yet, no observer
     * is registered, so this call only marks the stream committed and returns; the prepare reply
     * then sends the remaining frags and the commit.
     */
    public void commitUploadStream(UpFileItem upFileItem) {

        logger.debug("[uploader] %s %s, commitUploadStream", upFileItem.getUpId(),
                upFileItem.getFileName());
        FileObserver fileObserver = streamMapping.remove(upFileItem.getFilePath());
        if (fileObserver == null) {

            logger.debug("[uploader] %s %s, already committed", upFileItem.getUpId(),
                    upFileItem.getFileName());
            upFileItem.streamCommitted = true;
            upFileItem.resetFileLen();
            return;
        }
        logger.debug("[uploader] %s %s, remove file observer", upFileItem.getUpId(),
                upFileItem.getFileName());
        fileObserver.stopWatching();
        upFileItem.streamCommitted = true;
        upFileItem.resetFileLen();
        int sendSize;
        // Read after resetFileLen, so it is the file's final length at commit time.
        long fileSize = upFileItem.getFileLen();
        if (fileSize <= 0) {

            logger.debug("[uploader] %s %s, stream upload file length zero", upFileItem.getUpId(),
                    upFileItem.getFileName());
        } else {
            logger.debug("[uploader] %s %s, stream upload commit, file size %s",
                    upFileItem.getUpId(), upFileItem.getFileName(), fileSize);
            // Sends with commit enabled until a call returns no fragment body; the call that finds
            // every fragment finished sends the /up/ci commit instead.
            do {
                sendSize = send(upFileItem, true);
            } while (sendSize > 0);
        }
    }

    // 预上传请求
    private void startPrepare(UpFileItem upFileItem) {
        long uip = upFileItem.getUip();
        Request prepareRequest = Request.newRequest("/up/pre");
        // Index -1 marks a prepare, giving a header such as "abc;-1;<type>", with ";flag=stm"
        // appended for a stream.
        String upRequest = getUpRequestHead(upFileItem, -1);
        prepareRequest.header(Constants.UP_REQUEST, upRequest
                + (upFileItem.isStreamming ? (";" + getPrepareFrags(upFileItem)) : ""));
        if (uip > 0) {
            prepareRequest.header(Constants.UP_IP, Long.toString(uip));
        }
        // SLAVER is set only on non-streaming requests, here and on the frag and commit requests.
        if (!upFileItem.isStreamming) {
            prepareRequest.attr(Attributes.SLAVER).set(true);
        }
        prepareRequest.header(Constants.UP_NET, NetworkHelper.getInstance((Context) null).networkInfo.netType);
        // A bodiless placeholder at index -1, so its reply neither changes the in-flight byte
        // count nor marks a fragment finished.
        UpFileItem.Frag frag = new UpFileItem.Frag();
        frag.idx = -1;
        UpCallback upCallback = new UpCallback(prepareRequest, upFileItem, frag);
        upFileItem.preStartTime = android.os.SystemClock.elapsedRealtime();
        ask(prepareRequest, upCallback);
    }

    // 分块发送文件数据
    private int startUpload(UpFileItem upFileItem) {
        int sendSize ;
        int sendTotalSize = 0;
        // Returns 0 until a prepare reply has set prepareReady, so MODIFY events that arrive
        // earlier send nothing.
        if (!upFileItem.prepareReady.get()){
            return sendTotalSize;
        }
        if (!upFileItem.isStreamming) {
            // Fills the send buffer: with 524288-byte fragments and an empty buffer, four
            // fragments bring the count to 2097152 and the next pass stops.
            do {
                if (sendBufferSize >= 2097152) { // 到达一次性发送文件限制时,不再发送
                    break;
                }
                sendSize = sendFrag(upFileItem);
                if (sendSize > 0) {
                    sendTotalSize += sendSize;
                }
            } while (sendSize > 0);
        }
        else{
            // A stream sends one fragment per call, and it may commit only after
            // commitUploadStream has marked it committed.
            sendSize = send(upFileItem, upFileItem.streamCommitted);
            if (sendSize > 0) {
                sendTotalSize += sendSize;
            }
        }
        return sendTotalSize;
    }

     /**
      * The limit check and the send happen under one lock so two callers cannot both pass the
      * check; send takes the same ReentrantLock again on this thread, which re-entry allows.
      */
     private int sendFrag(UpFileItem upFileItem) {
        sendBufferLock.lock();
        int sendSize;
        try {
            if (sendBufferSize > 2097152) {
                return 0;
            }
            sendSize = send(upFileItem, true);
        } finally {
            sendBufferLock.unlock();
        }
        return sendSize;
    }

    /**
     * Returns the fragment body length sent, or 0 when nothing was sent, a commit was attempted or
     * reading failed.
     */
    private int send(UpFileItem upFileItem, boolean commitIfFinished) {
        long uip = upFileItem.getUip();
        try {
            UpFileItem.Frag upFrag = upFileItem.getNextAvailableFrag();
            int size = 0;
            // No fragment, or no body yet, means nothing can be sent now, for example when a
            // stream has not written its next fragment.
            if (upFrag == null || upFrag.fragBody == null) { // 流上传数据不足的情况

                if (commitIfFinished) {
                    // 上传完成情况
                    if (upFileItem.checkFileUploadFinished()) {
                        // Commits only once every fragment is finished; otherwise the item waits
                        // for outstanding replies.
                        commit(upFileItem);
                    }
                    else {
                        logger.debug("[uploader] %s %s, no available frag", upFileItem.getUpId(),
                                upFileItem.getFileName());
                    }
                } else {
                    logger.warn("[uploader] %s %s, streaming upload just wait for next frag",
                            upFileItem.getUpId(), upFileItem.getFileName());
                }
            } else {
                Request uploadRequest = Request.newRequest("/up/frag");
                String upRequest = getUpRequestHead(upFileItem, upFrag.idx);
                uploadRequest.header(Constants.UP_REQUEST, upRequest);
                if (uip > 0) {
                    uploadRequest.header(Constants.UP_IP, Long.toString(uip));
                }
                uploadRequest.payload(upFrag.fragBody);
                size = upFrag.fragBody.length;
                // Counted only for non-streaming items, matching the decrement in
                // UpCallback.processResponse, which also checks that the item is not streaming.
                if (!upFileItem.isStreamming) {
                    sendBufferLock.lock();
                    try {
                        sendBufferSize += size;
                    } finally {
                        sendBufferLock.unlock();
                    }
                    uploadRequest.attr(Attributes.SLAVER).set(true);
                }
                logger.debug("[uploader] %s %s, upload sendFrag", upFileItem.getUpId(),
                        upFileItem.getFileName());
                ask(uploadRequest, new UpCallback(uploadRequest, upFileItem, upFrag));
            }
            return size;
        } catch (IOException e) {
            logger.warn("[uploader] " + upFileItem.getUpId() + " " + upFileItem.getFileName()
                    + ", startUpload Exception ", e);
            upFileItem.onFailed(ErrorMsg.FILE_READ_ERROR);
            sendingFiles.remove(upFileItem);
            return 0;
        }
    }

    private void commit(UpFileItem upFileItem) throws IOException {
        // The compare-and-set lets only the first caller send /up/ci, even when several replies or
        // observer events reach a finished item.
        if (upFileItem.fileCommitted.compareAndSet(false, true)) {
            logger.debug("[uploader] %s %s, commit", upFileItem.getUpId(), upFileItem.getFileName());
            long uip = upFileItem.getUip();
            Request uploadRequest = Request.newRequest("/up/ci");

            // Index -2 marks a commit, giving a header such as
            // "abc;-2;<type>;flag=stm;crc32=<sum>;fext=<ext>".
            String upRequest = getUpRequestHead(upFileItem, -2);

            String frags = getCommitFrags(upFileItem);
            String crc32 = getCheckSum(upFileItem);
            StringBuilder requestBuilder = new StringBuilder(upRequest
                    + (frags == null ? "" : (";" + frags)) + ";" + crc32);
            String fileExtension = UploadTools.getExtension(upFileItem.getFilePath());
            if (fileExtension != null) {
                requestBuilder.append(";fext=").append(fileExtension);
            }
            uploadRequest.header(Constants.UP_REQUEST, requestBuilder.toString());
            if (uip > 0) {
                uploadRequest.header(Constants.UP_IP, Long.toString(uip));
            }
            if (!upFileItem.isStreamming) {
                uploadRequest.attr(Attributes.SLAVER).set(true);
            }
            UpFileItem.Frag frag = new UpFileItem.Frag();
            frag.idx = -1;
            ask(uploadRequest, new UpCallback(uploadRequest, upFileItem, frag));
        } else {
            logger.debug("[uploader] %s %s, already committed", upFileItem.getUpId(),
                    upFileItem.getFileName());
        }
    }

    /**
     * Turns the commit reply into result keys; a media id, when present, overwrites both up-uri
     * and up-thumb.
     */
    void proccessCommitResp(UpFileItem upFileItem, UpResponse upResponse) {
        Map<String, String> mappings = new HashMap<String, String>();
        if (upResponse.getUrl1() != null) {
            mappings.put("up-uri", upResponse.getUrl1());
        }
        if (upResponse.getUrl2() != null) {
            mappings.put("up-thumb", upResponse.getUrl2());
        }
        if (upResponse.getHd() != null) {
            mappings.put("up-hd", upResponse.getHd());
        }
        if (upResponse.getMediaId() != null) {
            mappings.put("up-uri", upResponse.getMediaId());
            mappings.put("up-thumb", upResponse.getMediaId());
        }
        upFileItem.onSuccess(mappings);
        sendingFiles.remove(upFileItem);
        logger.debug("[uploader] %s %s, commit finished", upFileItem.getUpId(),
                upFileItem.getFileName());
    }

    String getUpRequestHead(UpFileItem upFileItem, int upReqIdx) {
        // 请求头格式：任务id;分片序号;文件类型
        return new StringBuilder().append(upFileItem.getUpId()).append(";").append(upReqIdx)
                .append(";").append(upFileItem.getMediaType().getValue()).toString();
    }

    /**
     * Example: isHd and isPrivate build "flag=hd&ori&pri&", and the trailing '&' is cut to give
     * "flag=hd&ori&pri". Returns null when none of the first five flags is set, so w2j is added
     * only alongside one of them.
     */
    String getCommitFrags(UpFileItem upFileItem) {
        StringBuilder builder = null;
        if (upFileItem.isAvatar || upFileItem.isHd || upFileItem.isMediaId
                || upFileItem.isPrivate || upFileItem.isStreamming) {
            builder = new StringBuilder();
            builder.append("flag=");
            if (upFileItem.isAvatar) {
                builder.append("ava&");
            }
            if (upFileItem.isHd) {
                builder.append("hd&ori&");
            }
            if (upFileItem.isMediaId) {
                builder.append("mi&");
            }
            if (upFileItem.isPrivate) {
                builder.append("pri&");
            }
            if (upFileItem.isStreamming) {
                builder.append("stm&");
            }
            if (upFileItem.isWebpToJpg) {
                builder.append("w2j&");
            }
        }
        return builder == null ? null : builder.toString().substring(0, builder.length() - 1);
    }

    String getPrepareFrags(UpFileItem upFileItem) {
        if (upFileItem.isStreamming) {
            return "flag=stm";
        } else {
            return null;
        }
    }

    private String getCheckSum(UpFileItem upFileItem) {
        return "crc32=" + upFileItem.getCrc32CheckSum();
    }

    /**
     * Every prepare, frag and commit request gets Config.UPLOAD_TIME_OUT before it is handed to
     * LWP.
     */
    private void ask(Request request, UpCallback replyHandler) {
        request.setTimeout(Config.UPLOAD_TIME_OUT);
        LWP.ask(request, replyHandler);
    }

    /**
     * One per request; the request's start line tells prepare, frag and commit replies apart, and
     * the frag gives the index and size being answered.
     */
    class UpCallback implements Reply<Response> {

        private final Request request;
        private final UpFileItem upFileItem;
        private final UpFileItem.Frag frag;

        public UpCallback(Request request, UpFileItem upFileItem, UpFileItem.Frag frag) {
            this.request = request;
            this.upFileItem = upFileItem;
            this.frag = frag;
        }

        @Override
        public void on(Response response) {
            // Holding the item's commitLock keeps replies for one item from interleaving their
            // reset, progress and commit steps.
            upFileItem.commitLock.lock();
            try {
                processResponse(response);
            } finally {
                upFileItem.commitLock.unlock();
            }
        }

        void processResponse(Response response) {
            int responseCode = response.status().code;
            byte[] responseBody = response.payload();

            // Prepare and commit placeholders carry no body, so only frag replies have a nonzero
            // size.
            int uploadedSize = 0;
            if (frag.fragBody != null) {
                uploadedSize = frag.fragBody.length;
            }
            // Any reply to a non-streaming fragment, successful or not, frees its bytes from the
            // in-flight count.
            if (uploadedSize > 0 && !upFileItem.isStreamming) {
                sendBufferLock.lock();
                try {
                    sendBufferSize -= uploadedSize;
                } finally {
                    sendBufferLock.unlock();
                }
                logger.debug("[uploader] %s %s, upload response code %s", upFileItem.getUpId(),
                        upFileItem.getFileName(), responseCode);
            }
            // Once an item has failed or finished, late replies free buffer space but start
            // nothing.
            if (!sendingFiles.contains(upFileItem)) {
                logger.debug("[uploader] %s %s, upload file not in sending", upFileItem.getUpId(),
                        upFileItem.getFileName());
            } else if (200 == responseCode) {
                UpResponse upResponse = UploadTools.parseResponse(
                        response.header(Constants.UP_RESPONSE), responseBody);
                String upRespId = upResponse.getTaskId();
                String upReqId = upFileItem.getUpId();
                String upIp = response.header(Constants.UP_IP);
                if (upIp != null) {
                    upFileItem.setUip(Long.valueOf(upIp));
                }
                // 将发起 /up/pre 请求的首次结果作为文件准备就绪的依据
                if ("/up/pre".equals(request.startLine())) {
                    upFileItem.prepareReady.compareAndSet(false,true);
                }

                // A reply with another task id makes the item adopt that id and fragment size and
                // restart its progress; the item fails once resetTimes exceeds 1, and otherwise
                // the dispatch below resumes sending.
                if (!upReqId.equals(upRespId)) {
                    upFileItem.setUpId(upRespId);
                    upFileItem.setFragSize(upResponse.getUpFrag());
                    upFileItem.reset();

                    logger.debug("[uploader] %s %s, new task id %s, frag size %s", upReqId,
                            upFileItem.getFileName(), upRespId, upFileItem.getFragSize());
                    if (upFileItem.resetTimes > 1) {
                        upFileItem.onFailed(ErrorMsg.UNKNOWN_ERROR);
                        sendingFiles.remove(upFileItem);
                        return;
                    }
                } else {
                    // 提交请求返回，表示一个文件上传完成
                    if ("/up/ci".equals(request.startLine())) {
                        proccessCommitResp(upFileItem, upResponse);
                        return;
                    } else {
                        upFileItem.markFragFinished(frag.idx);
                        logger.debug("[uploader] %s %s, request %s frag %s, size %s done",
                                upFileItem.getUpId(), upFileItem.getFileName(),
                                request.startLine(), frag.idx, uploadedSize);

                        upFileItem.onUploadProcess(frag.idx, uploadedSize);
                    }
                }

                // A stream whose prepare reply arrives after commitUploadStream skips the observer
                // and sends directly; each later fragment reply sends the next fragment until the
                // commit.
                if (upFileItem.isStreamming && !upFileItem.streamCommitted// 流，且没有提交流结束
                        && "/up/pre".equals(request.startLine())) { // 且是预上传请求返回
                    prepareUploadStream(upFileItem);
                } else if (upFileItem.isStreamming) { // 流上传，其它的走这个逻辑
                    startUpload(upFileItem);
                } else {
                    int sendSize = startUpload(upFileItem);
                    // 当前文件没有可发送的分片时，先尝试其他正在上传的文件，都没有再从等待队列取新文件
                    if (uploadedSize > 0 && sendSize <= 0) {
                        for (UpFileItem upFi : sendingFiles) {
                            if (upFi.getFilePath().equals(upFileItem.getFilePath())) {
                                continue;
                            }
                            sendSize = startUpload(upFi);
                            if (sendSize <= 0) {
                                continue;
                            } else {
                                return;
                            }
                        }
                        pollNewFileItem();
                    }
                }
            }
            // 错误处理
            else {
                // Any non-200 status fails the item, removes it, and lets a pending item take its
                // place.
                logger.error("[uploader] %s %s, commit response code %s, %s", upFileItem.getUpId(),
                        upFileItem.getFileName(), response.status().code,
                        responseBody != null ? new String(responseBody) : "");
                sendingFiles.remove(upFileItem);
                upFileItem.onFailed(ErrorMsg.UPLOAD_SERVER_ERROR);
                pollNewFileItem();
            }
        }

        /**
         * Admits at most one pending item per call and only while the in-flight count is under
         * 2097152; the count of items in progress is not checked here.
         */
        void pollNewFileItem() {
            sendBufferLock.lock();
            try {
                if (sendBufferSize < 2097152) {

                    UpFileItem toUpload = filePending.poll();
                    if (toUpload != null) {
                        sendingFiles.add(toUpload);
                        postPreToUp(toUpload);
                        logger.error("[upload] %s %s, upload again", upFileItem.getUpId(),
                                upFileItem.getFileName());
                    }
                }
            } finally {
                sendBufferLock.unlock();
            }
        }
    }
}
