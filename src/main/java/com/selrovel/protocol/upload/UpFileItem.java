package com.selrovel.protocol.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

/**
 * One file being uploaded: its task, its chunks (frags) in order, which of them the server has,
 * and the listeners told of its progress.
 */
public class UpFileItem {

    static final int DEFAULT_FRAG_SIZE = 32 * 1024;

    public volatile boolean isStreamming;

    public volatile boolean isWebpToJpg;

    public volatile boolean isPrivate;

    public volatile boolean isAvatar;

    public volatile boolean isHd;

    public volatile boolean isMediaId;

    public volatile boolean streamCommitted;

    // /up/pre answered
    public final AtomicBoolean prepareReady = new AtomicBoolean(false);

    // /up/ci sent
    public final AtomicBoolean fileCommitted = new AtomicBoolean(false);

    public final Lock commitLock = new ReentrantLock();

    public long preStartTime;

    // times the server gave the upload a new task id
    public int resetTimes;

    private final String filePath;

    private final MediaType mediaType;

    private final List<Uploader.OnFileUploadListener> listeners = new CopyOnWriteArrayList<Uploader.OnFileUploadListener>();

    private UploaderExtra extra;

    private volatile String upId = UUID.randomUUID().toString().replace("-", "");

    private volatile long uip;

    private volatile int fragSize = DEFAULT_FRAG_SIZE;

    private volatile long fileLen;

    // the frags read so far, in order, and the checksum of their bytes
    private int nextIdx;

    private final CRC32 crc32 = new CRC32();

    private final BitSet finishedFrags = new BitSet();

    private int finishedBytes;

    public UpFileItem(String filePath, MediaType mediaType) {
        this.filePath = filePath;
        this.mediaType = mediaType;
        resetFileLen();
    }

    public void loadFromExtra(UploaderExtra extra) {
        this.extra = extra;
    }

    public void addOnFileUploadListener(Uploader.OnFileUploadListener listener) {
        listeners.add(listener);
    }

    // the listener given here is the only one from now on
    public void updateUploadListener(Uploader.OnFileUploadListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLen() {
        return fileLen;
    }

    // reads the length again, as a streamed file grows
    public void resetFileLen() {
        fileLen = new File(filePath).length();
    }

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public long getUip() {
        return uip;
    }

    public void setUip(long uip) {
        this.uip = uip;
    }

    public int getFragSize() {
        return fragSize;
    }

    // a size the server did not give keeps the present one
    public void setFragSize(int fragSize) {
        if (fragSize > 0) {
            this.fragSize = fragSize;
        }
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Reads the next frag; null when none is ready: all are read, or a stream still being written
     * has less than a whole frag left.
     */
    public synchronized Frag getNextAvailableFrag() throws IOException {
        long offset = (long) nextIdx * fragSize;
        int size = (int) Math.min(fragSize, fileLen - offset);
        if (size <= 0 || (isStreamming && !streamCommitted && size < fragSize)) {
            return null;
        }
        Frag frag = new Frag();
        frag.idx = nextIdx;
        frag.fragBody = new byte[size];
        RandomAccessFile file = new RandomAccessFile(filePath, "r");
        try {
            file.seek(offset);
            file.readFully(frag.fragBody);
        } finally {
            file.close();
        }
        crc32.update(frag.fragBody);
        nextIdx++;
        return frag;
    }

    /**
     * Every frag read and answered, and for a stream, the stream ended.
     */
    public synchronized boolean checkFileUploadFinished() {
        return (!isStreamming || streamCommitted) && (long) nextIdx * fragSize >= fileLen
                && finishedFrags.cardinality() == nextIdx;
    }

    // the prepare's answer comes here too, as frag -1
    public synchronized void markFragFinished(int idx) {
        if (idx >= 0) {
            finishedFrags.set(idx);
        }
    }

    public void onUploadProcess(int idx, int size) {
        int offset;
        synchronized (this) {
            finishedBytes += size;
            offset = finishedBytes;
        }
        for (Uploader.OnFileUploadListener listener : listeners) {
            listener.onUploadProcess(extra, (int) fileLen, offset);
        }
    }

    public void onSuccess(Map<String, String> result) {
        for (Uploader.OnFileUploadListener listener : listeners) {
            listener.onSuccess(result);
        }
    }

    public void onFailed(ErrorMsg.EStatus status) {
        for (Uploader.OnFileUploadListener listener : listeners) {
            listener.onFailed(extra, status);
        }
    }

    /**
     * Starts the file over, for a new task id.
     */
    public synchronized void reset() {
        resetTimes++;
        nextIdx = 0;
        crc32.reset();
        finishedFrags.clear();
        finishedBytes = 0;
        fileCommitted.set(false);
    }

    // of the bytes read, i.e. of the whole file once every frag is read
    public synchronized String getCrc32CheckSum() {
        return Long.toHexString(crc32.getValue());
    }

    public static class Frag {

        public int idx;

        public byte[] fragBody;
    }
}
