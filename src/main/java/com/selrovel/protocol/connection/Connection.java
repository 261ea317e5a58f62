/*
 * Base class for a client connection that exchanges protocol messages over a socket, either as
 * plain codec bytes or, for the lws scheme, wrapped in frames of an lws session. connect stores
 * the address, builds the lws session with an SNI from the URI query and calls the subclass's
 * open. Once the socket is connected, handshake runs, and listener.onReady fires either at once
 * for other schemes or from the lws handshake callbacks in onReceived. Outgoing traffic passes
 * through the single pendingMessage slot, which send fills and flush empties. Incoming bytes go
 * from onReceived through the codec to listener.onMessage.
 */
package com.selrovel.protocol.connection;

import android.annotation.TargetApi;
import android.os.SystemClock;

import com.alibaba.wukong.auth.ag;
import com.alibaba.wukong.auth.ah;
import com.alibaba.wukong.auth.al;
import com.alibaba.wukong.auth.am;
import com.alibaba.wukong.auth.ao;
import com.alibaba.wukong.auth.aq;
import com.alibaba.wukong.auth.ar;
import com.alibaba.wukong.auth.as;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.attribute.DefaultAttributeMap;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.util.ByteConverter;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(value = 8)
public abstract class Connection extends DefaultAttributeMap {

    /**
     * Shared exception instances; send throws this one while connected is false.
     */
    public static final NotYetConnectedException notYetConnectedException = new NotYetConnectedException();

    /**
     * close clears pendingMessage only for this reason, so a message still waiting when the
     * connection is reset is dropped.
     */
    public static final ResetCloseException resetCloseException = new ResetCloseException();

    public static final DestroyCloseException destroyCloseException = new DestroyCloseException();

    public static final NetworkChangeCloseException networkChangeCloseException = new NetworkChangeCloseException();

    /**
     * Thrown by send when pendingMessage is already taken; the caller has to offer the message
     * again after flush empties the slot.
     */
    public static final LaterException laterException = new LaterException();

    /**
     * Thrown by handshake when the lws steps fail and by flush when sendControl returns false; the
     * cause is only logged.
     */
    public static final ConnectionException connectionException = new ConnectionException();

    public static final DieException dieException = new DieException();

    public static final ConnectException connectException = new ConnectException();

    // shared exception instances are thrown repeatedly, so they carry no stack trace
    static {
        StackTraceElement[] array = new StackTraceElement[0];
        notYetConnectedException.setStackTrace(array);
        resetCloseException.setStackTrace(array);
        networkChangeCloseException.setStackTrace(array);
        laterException.setStackTrace(array);
        connectionException.setStackTrace(array);
        dieException.setStackTrace(array);
        destroyCloseException.setStackTrace(array);
    }

    /**
     * Only stores collaborators; no socket exists until connect calls open. state.lifetime is
     * started here, so it counts from construction, while state.connect is started later in
     * connect.
     */
    protected Connection(IoType ioType, ConnectionListener listener,
                         ConnectionPoller<? extends Connection> ioPoll, Map<String, String> cacheHeaders,
                         SessionContext sessionContext, Map<Integer, String> noAckPushMapping,
                         Map<String, Integer> noAckRpcMapping) {
        this.ioType = ioType;
        this.listener = listener;
        this.codec = new MessageCodec(150, 1000, 1);
        this.state = new ConnectionStats();
        this.poll = ioPoll;
        this.cacheHeaders = cacheHeaders;
        this.sessionContext = sessionContext;
        this.state.lifetime.start();
        this.noAckPushMapping = noAckPushMapping;
        this.noAckRpcMapping = noAckRpcMapping;

    }

    /**
     * Every failure while parsing the URI, building the lws session or opening the channel is
     * caught: closed is set and the listener gets onError, so the caller never sees an exception.
     * vhost is used only in the lws user-agent string.
     */
    public void connect(URI uri, String vhost) {
        try {
            this.uri = uri;
            // Constructing the address attempts to resolve the host name, on the calling thread.
            this.address = new InetSocketAddress(uri.getHost(), uri.getPort());
            // parseScheme falls back to TCP for anything but "lws" and "tls".
            this.scheme = Scheme.parseScheme(uri.getScheme());
            if (this.scheme == Scheme.LWS) {
                // The SNI is passed to the session both as text and as bytes.
                String sni = extractSni(uri.getQuery());
                //加密协议UA
                String ua = vhost + "/a" + Config.version;
                this.lwsSession = new ag(sni, ByteConverter.fromText(sni), ua, null);
                logger.debug("[Wtls] lws handshake ua " + ua);
                String sid = this.sessionContext != null ?
                        this.sessionContext.getSni() : null;
                // The context's stored session is passed to lwsSession.b only when the context has
                // no SNI yet or records this same SNI, and the context then records this SNI.
                // Example: context SNI "a" and URI sni=b leave the context at "a" and pass no
                // session. Without a context nothing is passed.
                if (sid == null || sid.equals(sni)) {
                    if (this.sessionContext != null) {
                        this.lwsSession.b(this.sessionContext.getSession());
                        this.sessionContext.setSni(sni);
                    }
                }
            }
            // The connect timer is stopped by handshake once the socket has connected.
            this.state.connect.start();
            open();
        } catch (Throwable throwable) {
            // closed is set without unregistering, so a later close call returns at once and the
            // listener gets no second report.
            this.closed = true;
            logger.error("[Connection] connect error", throwable);
            listener.onError(this, throwable);
        }
    }

    /**
     * Holds at most one message: the slot is filled under lock, and flush, handleHeartbeat or
     * sendControl empty it. connected is checked before the lock is taken.
     */
    public void send(Message message) throws IOException {
        if (connected) {
            synchronized (lock) {
                if (this.pendingMessage != null) {
                    throw laterException;
                }
                this.pendingMessage = message;
            }
        } else {
            throw notYetConnectedException;
        }
    }

    public Message getPendingMessage() {
        return this.pendingMessage;
    }

    /**
     * flush and sendControl put each sent request's message ID here, always with the shared
     * emptyBody array as value.
     */
    public Map<String, byte[]> getPayloads() {
        return this.sentPayloads;
    }

    /**
     * Runs once per connection, guarded by closed: it unregisters from the poller, closes the
     * channel while only logging any error, then reports to the listener. A connection that was
     * connected gets onClosed; one that never became connected gets onError with the same
     * exception, so the listener sees one of the two.
     */
    public void close(Exception e) {
        if (!closed) {
            poll.unregister(this);
            closed = true;
            try {
                logger.error("[Connection] close connection", e);
                closeChannel();
            } catch (Throwable throwable) {
                logger.error("[Connection] close error" + throwable.getMessage(), throwable);
            }
            if (connected) {
                if (e instanceof ResetCloseException) {
                    this.pendingMessage = null;
                }
                listener.onClosed(this, e);
            } else {
                listener.onError(this, e);
            }
        }
    }

    /**
     * Applied in handshake to the connected socket. Linger on with 4 seconds lets close wait that
     * long for unsent data, Nagle's algorithm is off so small frames leave at once, and both
     * socket buffers are requested at 64 KiB.
     */
    private void configureSocket(Socket socket) throws IOException {
        socket.setSoTimeout(Config.socketTimeout);
        socket.setSoLinger(true, 4);
        socket.setReuseAddress(false);
        socket.setKeepAlive(false);
        socket.setTcpNoDelay(true);
        socket.setReceiveBufferSize(65536);
        socket.setSendBufferSize(65536);
    }

    /**
     * Called when the socket has connected (NioPoll does so after finishConnect succeeds) and
     * again by the lws refreshSession callback. Other schemes are ready at once. For lws,
     * sessionReused records whether ok.L() is non-null, the handshake timer starts and the frame
     * built from ok is written; onReady then waits for the onHandshakeDone or reAuth callback in
     * onReceived.
     */
    protected void handshake() throws IOException {
        configureSocket(getSocket());
        this.state.connect.stop();
        if (scheme == Scheme.LWS) {
            try {
                ao ok = lwsSession.w();
                sessionReused = ok.L() != null;
                this.state.setReused(sessionReused);
                this.state.handshake.start();
                logger.info("[Handshake] with reuse " + sessionReused);
                write(ah.a(ok));
            } catch (Exception e) {
                logger.error("[Wtls] handshake error", e);
                // The original exception is replaced by the shared connectionException, so its
                // cause survives only in the log.
                throw connectionException;
            }
        } else {
            listener.onReady(this);
        }
    }

    /**
     * Returns the value of the first "sni=" parameter, or "default" when the query is null, empty
     * or has none. Example: "a=1&sni=abc&sni=x" gives "abc", and "sni=" gives an empty string.
     */
    private String extractSni(String query) {
        if (query == null || query.length() <= 0) {
            return "default";
        } else {
            String[] args = query.split("&");
            for (String arg : args) {
                if (arg.startsWith("sni=")) {
                    return arg.substring(4);
                }
            }
            return "default";
        }
    }

    /**
     * Plain schemes write the buffer unchanged. For lws, the buffer's backing array goes to
     * lwsSession.a together with dataFrames, and each entry of dataFrames is then written on its
     * own, with the processor told after each; total is the byte count remaining at entry.
     */
    private void writeWithProcessor(ByteBuffer buf, Request.Processor processor) throws IOException {
        if (scheme != Scheme.LWS) {
            write(buf);
        } else {
            int total = buf.remaining();
            int sent = 0;
            List<am> dataFrames = new ArrayList<am>();
            lwsSession.a(buf.array(), dataFrames);
            for (am frame : dataFrames) {
                write(ah.a(frame));
                notifyProgress(processor, sent, total);
            }
        }
    }

    /**
     * Does nothing for a null processor, which is what flush passes.
     */
    void notifyProgress(Request.Processor processor, int sent, int total) {
        if (processor != null) {
            processor.on(sent, total);
        }
    }

    /**
     * Same teardown as close but without any listener call; the lws callbacks use it and then
     * report their own onError, so the listener hears of the failure once.
     */
    private void releaseChannel() {
        if (!closed) {
            poll.unregister(this);
            closed = true;
            try {
                closeChannel();
            } catch (Throwable throwable) {
                logger.error("[Connection] close error" + throwable.getMessage(), throwable);
            }
        }
    }

    /**
     * Returns true only when the cache headers had already been sent, clearing the flag so flush
     * adds them to the next request; returns false when they are still due.
     */
    public boolean refreshCacheHeader() {
        logger.debug("[CACHE-HEADER] refresh");
        return cacheHeaderSent.compareAndSet(true, false);
    }

    /**
     * Sends the pending message, if any, and empties the slot. A heartbeat on an lws session of
     * version above 0 becomes a ping. A request whose start line is in noAckRpcMapping goes out
     * through sendControl. Anything else is encoded and written, with cache headers added to the
     * first request and again to the first after each refreshCacheHeader.
     */
    protected void flush() throws IOException {
        if (pendingMessage != null && !handleHeartbeat()) {
            if (noAckRpcMapping != null && pendingMessage instanceof Request) {
                Request req = (Request) pendingMessage;
                String startLine = req.startLine();
                if (noAckRpcMapping.containsKey(startLine)) {
                    int command = noAckRpcMapping.get(startLine);
                    // On failure the message stays pending and the shared connectionException is
                    // thrown, which NioPoll answers by closing the connection.
                    if (!sendControl(req, command)) {
                        throw connectionException;
                    }
                    // sendControl has already emptied the slot and answered the listener, so the
                    // normal encode path is skipped.
                    return;
                }
            }
            // compareAndSet is evaluated before the null and empty checks, so the first request
            // consumes the flag even when there are no cache headers to add. Headers the message
            // already has keep their value.
            if (pendingMessage instanceof Request && cacheHeaderSent.compareAndSet(false, true)
                    && cacheHeaders != null && !cacheHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : cacheHeaders.entrySet()) {
                    String key = entry.getKey();
                    if (!pendingMessage.contains(key)) {
                        pendingMessage.set(key, entry.getValue());
                    }
                }
                // Lists every cache header name separated by spaces, in the map's key order; keys
                // a and b give "a b".
                pendingMessage.set("cache-header", StringUtils.join(cacheHeaders.keySet().iterator(), ' '));
                logger.debug("[CACHE-HEADER] request " + pendingMessage.startLine());
            }
            ByteBuffer buf = codec.encode(pendingMessage);
            writeWithProcessor(buf, null);
            logMessage(pendingMessage);
            if (pendingMessage instanceof Request) {
                // Only requests are recorded, keyed by message ID.
                sentPayloads.put(pendingMessage.getId(), emptyBody);
            }
            // Both timestamps use elapsedRealtime, a monotonic clock that keeps counting in deep
            // sleep, so they can be compared with each other.
            lastWriteTime = android.os.SystemClock.elapsedRealtime();
            this.pendingMessage = null;
        }
    }

    /**
     * Only called with a non-null pendingMessage. Returns true when a heartbeat was replaced by
     * the frame from lwsSession.x(), logged as a ping; for other schemes or session version 0 the
     * heartbeat goes through the normal encode path.
     */
    private boolean handleHeartbeat() throws IOException {
        if (pendingMessage.booleanAttr(Attributes.HEART_BEAT) && scheme == Scheme.LWS && lwsSession.version > 0) {
            logger.debug("[Wtls] lws heartbeat ping");
            write(ah.a(lwsSession.x()));
            this.pendingMessage = null;
            return true;
        }
        return false;
    }

    /**
     * The caller gets no server reply for these requests, so an OK response with the request's ID
     * is made up locally. An error here is logged, false is returned and the message stays pending.
     */
    private boolean sendControl(Request req, int cid) throws IOException {
        try {
            logger.debug("[Wtls] lwsControl");
            byte[] body = req.payload();
            al control = new al(lwsSession.z(), lwsSession.version);
            // control frame body: one command byte followed by the request payload
            ByteBuffer buffer = ByteBuffer.allocate(body.length + 1);
            // & 255 keeps the low byte, so command IDs above 255 wrap: 257 is sent as 1.
            buffer.put((byte) (cid & 255));
            buffer.put(body);
            ((Buffer) buffer).flip();
            control.e(buffer.array());
            write(ah.a(control));
            logMessage(pendingMessage);
            sentPayloads.put(pendingMessage.getId(), emptyBody);
            lastWriteTime = android.os.SystemClock.elapsedRealtime();
            this.pendingMessage = null;
            Response resp = Response.response(req, Constants.Status.OK).build();
            resp.setMessageID(req.getMessageID());
            logMessage(resp);
            // The listener gets the response on this thread after the slot is already empty, so it
            // may call send again from within onMessage.
            listener.onMessage(this, resp);
            return true;
        } catch (Throwable throwable) {
            logger.error("[wtls] lws control extra error", throwable);
        }
        return false;
    }

    /**
     * Dump format: the log prefix, the start line (with "LWP " in front for requests), one
     * name:value line per header value and a blank line; the payload is not included.
     */
    private void logMessage(Message message) {
        StringBuilder text = new StringBuilder(getLogPrefix());
        text.append("\n");
        if (message instanceof Request) {
            text.append("LWP ").append(((Request) message).startLine());
        } else {
            text.append(message.startLine());
        }
        text.append("\n");
        Map<String, List<String>> headers = message.getHeaders();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                text.append(entry.getKey()).append(":").append(value).append("\n");
            }
        }
        text.append("\n");
        logger.log(text.toString());
    }

    /**
     * Called by the poller with each chunk read from the socket. For lws, lwsPackets is cleared
     * and handed to lwsSession.a with the callbacks below, and each entry it then holds is decoded
     * as a separate buffer. Other schemes go through readBuffer.
     */
    protected void onReceived(ByteBuffer data) throws IOException {
        lastReadTime = android.os.SystemClock.elapsedRealtime();
        if (scheme == Scheme.LWS) {
            lwsPackets.clear();
            lwsSession.a(data, lwsPackets, new ar() {
                // Drops the stored session and its authentication, then restarts the handshake on
                // the same socket; if that fails the channel is released and the error reported
                // through onError.
                @Override
                public void refreshSession() {
                    logger.debug("[Wtls] lws handshake session refresh");
                    if (sessionContext != null) {
                        sessionContext.setSession((as) null);
                        sessionContext.setAuthenticated(false);
                    }
                    try {
                        handshake();
                    } catch (IOException e) {
                        releaseChannel();
                        logger.error("[Wtls] connect error", e);
                        listener.onError(Connection.this, e);
                    }
                }

                // Stops the handshake timer and, when there is a session context, publishes the
                // session ID as text in Config.sessionId and stores the session, which connect
                // offers to a later connection with a matching SNI; then signals onReady.
                @Override
                public void onHandshakeDone() {
                    state.handshake.stop();
                    as session = lwsSession.A();
                    String sid = ByteConverter.toText(session.getId());
                    logger.debug("[Wtls] lws handshake done");
                    if (sessionContext != null) {
                        Config.sessionId = sid;
                        sessionContext.setSession(session);
                    }
                    listener.onReady(Connection.this);
                }

                // Like onHandshakeDone, but also clears the authenticated flag, so onReady arrives
                // with the context marked unauthenticated.
                @Override
                public void reAuth() {
                    state.handshake.stop();
                    as session = lwsSession.A();
                    String sid = ByteConverter.toText(session.getId());
                    logger.debug("[Wtls] lws handshake done, need reAuth");
                    if (sessionContext != null) {
                        Config.sessionId = sid;
                        sessionContext.setSession(session);
                        sessionContext.setAuthenticated(false);
                    }
                    listener.onReady(Connection.this);
                }

                // Answers with the frame from lwsSession.y(); a failed write is only logged and
                // the connection stays open.
                @Override
                public void onPing() {
                    logger.debug("[Wtls] server ping");
                    try {
                        write(ah.a(lwsSession.y()));
                    } catch (IOException e) {
                        logger.debugError("[Wtls] reply pong error", e);
                    }
                }

                // Reported to the listener as the fixed 200 response from okResponse.
                @Override
                public void onPong() {
                    logger.debug("[Wtls] server pong");
                    listener.onMessage(Connection.this, okResponse());
                }

                // Turns a server control frame into a no-ack push: the first byte picks a start
                // line from noAckPushMapping and the remaining bytes become the payload. Bodies of
                // one byte or less and unmapped commands are dropped. Example: body {5, 1, 2} with
                // 5 mapped gives a request with payload {1, 2}.
                @Override
                public void onControl(byte[] body) {
                    logger.debug("[Wtls] server control");
                    if (body != null && body.length > 1) {
                        // Reads the byte as unsigned, 0 to 255, the same range sendControl writes.
                        int command = body[0] & 255;
                        if (noAckPushMapping != null && noAckPushMapping.containsKey(command)) {
                            String startLine = noAckPushMapping.get(command);
                            Request request = Request.request(startLine, MessageID.newMid());
                            request.set("dt", "p");
                            byte[] payload = new byte[body.length - 1];
                            System.arraycopy(body, 1, payload, 0, payload.length);
                            request.payload(payload);
                            request.attr(Attributes.NO_ACK).set(true);
                            request.attr(Attributes.SIZE_OF_HEADER).set(0);
                            request.attr(Attributes.SIZE_OF_BODY).set(body.length);
                            logMessage(request);
                            listener.onMessage(Connection.this, request);
                        }
                    }
                }

                // Clears the stored session and authentication, releases the channel without
                // onClosed, and reports an aq built from the reason through onError.
                @Override
                public void onFailed(String reason) {
                    logger.warn("[Wtls] onFailed " + reason);
                    if (sessionContext != null) {
                        sessionContext.setSession((as) null);
                        sessionContext.setAuthenticated(false);
                    }
                    releaseChannel();
                    aq exception = new aq(reason);
                    listener.onError(Connection.this, exception);
                }
            });
            for (byte[] packet : lwsPackets) {
                List<Message> messages = codec.decode(ByteBuffer.wrap(packet));
                for (Message message : messages) {
                    logMessage(message);
                    listener.onMessage(this, message);
                }
            }
        } else {
            // Plain streams pass through readBuffer; the codec keeps the bytes of a partial
            // message until more arrive.
            this.readBuffer.put(data);
            ((Buffer) this.readBuffer).flip();
            List<Message> messages = codec.decode(this.readBuffer);
            for (Message message : messages) {
                logMessage(message);
                listener.onMessage(this, message);
            }
            // compact moves undecoded bytes to the front so the next put appends after them. The
            // buffer holds 8192 bytes, so leftover plus new data beyond that makes put throw
            // BufferOverflowException.
            this.readBuffer.compact();
        }
    }

    /**
     * A fixed 200 response with message ID ("0", 0), used only for lws pongs.
     */
    private Message okResponse() {
        return new Response(Integer.valueOf(200), new MessageID("0", 0));
    }

    /**
     * Format "[<id> <local address> >>> <remote address>]", or "[<id> NotYetConnected]" while
     * getSocket returns null.
     */
    public String getLogPrefix() {
        StringBuilder builder = new StringBuilder("[");
        if (null != connectionId) {
            builder.append(connectionId).append(" ");
        }
        Socket socket = getSocket();
        if (socket != null) {
            builder.append(socket.getLocalSocketAddress()).append(" >>> ");
            builder.append(socket.getRemoteSocketAddress());
        } else {
            builder.append("NotYetConnected");
        }
        builder.append("]");
        return builder.toString();
    }

    public URI getUri() {
        return uri;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Hashes 16 random bytes into a name-based UUID and keeps its upper 64 bits as hex without
     * leading zeros, so an ID can be shorter than 16 characters. It labels the connection in log
     * prefixes and through getConnectionId.
     */
    private String generateId() {
        Random random = new Random();
        byte[] randomBytes = new byte[16];
        random.nextBytes(randomBytes);
        UUID uuid = UUID.nameUUIDFromBytes(randomBytes);
        return Long.toHexString(uuid.getMostSignificantBits());
    }

    /**
     * Creates the channel and starts connecting; handshake has to be called once the connect
     * completes (NioPoll does so), as it is what leads to onReady.
     */
    protected abstract void open() throws IOException;

    /**
     * NioConnection keeps whatever the channel does not take at once and sends it later.
     */
    protected abstract void write(ByteBuffer buffer) throws IOException;

    protected abstract void closeChannel() throws IOException;

    protected abstract Socket getSocket();

    public static enum Scheme {
        TCP, TLS, LWS;

        /**
         * Case-sensitive: only "lws" and "tls" are recognised, so "LWS", null or any other value
         * yields TCP.
         */
        public static Scheme parseScheme(String scheme) {
            if ("lws".equals(scheme)) {
                return LWS;
            } else if ("tls".equals(scheme)) {
                return TLS;
            }
            return TCP;
        }
    }

    public static enum IoType {
        NIO, BIO, EXTERNAL
    }

    /**
     * onReady follows the handshake; onMessage carries decoded messages and those made locally
     * (pong responses, no-ack pushes, sendControl replies); close ends with onClosed or onError.
     */
    public static interface ConnectionListener {

        void onReady(Connection connection);

        void onMessage(Connection connection, Message message);

        void onClosed(Connection connection, Throwable reason);

        void onError(Connection connection, Throwable throwable);

    }

    /**
     * Used by NioPoll: pollMessage supplies one outgoing message per connection each round, onSent
     * and onSendFailed report the result of send, and onWakeUp runs before the selector is woken.
     */
    public static interface PollCallback {

        Message pollMessage(Connection who, long timeout);

        void onSent(Message message, Connection connection);

        void onSendFailed(Connection connection, Message message);

        void onWakeUp();
    }

    public static class NotYetConnectedException extends IOException {
        public NotYetConnectedException() {
            super("NotYetConnectedException");
        }
    }

    public static class ResetCloseException extends IOException {
        public ResetCloseException() {
            super("ResetCloseException");
        }
    }

    public static class DestroyCloseException extends IOException {
        public DestroyCloseException() {
            super("DestroyCloseException");
        }
    }

    public static class NetworkChangeCloseException extends IOException {

        public NetworkChangeCloseException() {
            super("NetworkChangeCloseException");
        }
    }

    public static class DieException extends IOException {

        public DieException() {
            super("DieException");
        }
    }

    public static class LaterException extends IOException {

        public LaterException() {
            super("LaterException");
        }
    }

    public static class ConnectionException extends IOException {

        public ConnectionException() {
        }

        public ConnectionException(String message) {
            super(message);
        }
    }

    public static class PingTimeOutException extends IOException {

        public PingTimeOutException() {
            super("PingTimeOutException");
        }
    }

    public static class ConnectException extends IOException {

        public ConnectException() {
            super("ConnectException");
        }
    }

    /**
     * Read by send, which refuses messages while false, and by close, which picks onClosed when
     * true and onError when false.
     */
    public volatile boolean connected = false;

    /**
     * Makes close and releaseChannel tear down once; a failed connect also sets it.
     */
    public volatile boolean closed = false;

    public volatile boolean shutdown = false;

    IoType ioType;

    public ConnectionListener listener;

    ConnectionPoller poll;

    Logger2 logger = LoggerFactory.getLogger();

    MessageCodec codec;

    /**
     * Timers for the lifetime, connect and handshake phases, and whether the lws session was
     * reused.
     */
    public ConnectionStats state;

    /**
     * Both times are SystemClock.elapsedRealtime() milliseconds; 0 means no write or read yet.
     */
    public long lastWriteTime = 0;

    public long lastReadTime = 0;

    public volatile boolean sessionReused = false;

    /**
     * The one outgoing slot: send fills it under lock, and flush and its helpers empty it.
     */
    Message pendingMessage = null;

    final Map<String, byte[]> sentPayloads = new ConcurrentHashMap<String, byte[]>();

    final Object lock = new Object();

    URI uri;

    Map<String, String> cacheHeaders;

    /**
     * false means the next request flushed gets the cache headers; flush sets it and
     * refreshCacheHeader clears it.
     */
    AtomicBoolean cacheHeaderSent = new AtomicBoolean(false);

    InetSocketAddress address;

    final byte[] emptyBody = new byte[0];

    /**
     * Used only for non-lws schemes; keeps the bytes of a partial message between onReceived
     * calls.
     */
    final ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    List<byte[]> lwsPackets = new ArrayList<byte[]>();

    /**
     * Created in connect only for the lws scheme; null otherwise.
     */
    private ag lwsSession;

    private SessionContext sessionContext;

    Scheme scheme;

    private String connectionId = generateId();

    /**
     * Command byte to request start line, read by onControl.
     */
    private Map<Integer, String> noAckPushMapping;

    /**
     * Request start line to command ID, read by flush to send matching requests through
     * sendControl.
     */
    private Map<String, Integer> noAckRpcMapping;
}
