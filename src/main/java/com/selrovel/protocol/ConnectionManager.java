/*
 * Keeps one primary connection, an optional backup and up to three secondary connections to a
 * message server, all created from a shared poller. Outgoing requests go into one of two queues,
 * are recorded in pendingRequests by id and get a scheduled timeout task; the poller pulls them
 * per connection through pollMessage. onMessage matches responses to pending requests or passes
 * inbound pushes on for dispatch. The callbacks onReady, onSessionReady, onClosed and onError
 * drive authentication, promotion of the backup to primary, requeuing of unanswered requests and
 * reconnection. Listener notifications, connecting, closing and auth all run as tasks on the I/O
 * executor.
 */
package com.selrovel.protocol;

import android.content.Context;
import android.os.SystemClock;

import com.selrovel.protocol.android.DeviceListener;
import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.ExtensionWrap;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.TokenListener;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.BioPoll;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.connection.ConnectionPoller;
import com.selrovel.protocol.connection.NioPoll;
import com.selrovel.protocol.connection.Reconnector;
import com.selrovel.protocol.connection.SessionState;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.MessageQueue;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.log.PerfLogger;
import com.selrovel.protocol.log.TagLogger;
import com.selrovel.protocol.network.NetworkMonitor.NetworkState;
import com.selrovel.protocol.network.NetworkMonitor.NetworkType;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.schedule.ScheduleEngine;
import com.selrovel.protocol.thread.IoExecutor;
import com.selrovel.protocol.util.NetworkHelper;
import com.selrovel.protocol.util.PubKeyHolder;
import com.selrovel.protocol.util.StringUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the connection listener, poll source and reconnect listener for every connection it
 * creates, so all poller callbacks come back here.
 */
public class ConnectionManager implements Attributes,
        Connection.ConnectionListener, Connection.PollCallback, Reconnector.Listener, CommandHandler.Command {

    Logger2 logger = LoggerFactory.getLogger();
    /**
     * Messages for every connection tagged MASTER, which includes the backup connection as well as
     * the primary.
     */
    MessageQueue masterQueue = new MessageQueue();
    /**
     * Messages carrying the SLAVER attribute; only secondary connections that have finished
     * authentication poll it.
     */
    MessageQueue slaverQueue = new MessageQueue();
    /**
     * Requests waiting for an answer, keyed by message id. Whoever removes an entry first answers
     * it: onMessage, RequestTimeoutTask and retryPending all start with remove, so a request is
     * answered at most once.
     */
    final Map<String, Request> pendingRequests = Collections.synchronizedMap(new HashMap<String, Request>());
    IoExecutor ioExecutor;
    volatile Connection masterConnection;
    /**
     * Created by BackupConnectTask and promoted to primary in onSessionReady once it
     * authenticates.
     */
    volatile Connection backupConnection;
    /**
     * A copy-on-write list, so loops such as the one in closeSlavers work on a snapshot while
     * onClosed and onError remove entries.
     */
    volatile List<Connection> slaverConnections;
    /**
     * Either an NioPoll or a BioPoll; initIoChannel replaces it when a different IO type is
     * requested.
     */
    ConnectionPoller ioChannel;
    Extension extension;
    Reconnector reconnector;
    List<NetworkListener> networkListeners;
    /**
     * Stays null until onNetworkChanged or onReady sets it; enqueue treats null as "network
     * unavailable".
     */
    NetworkState networkState;
    /**
     * The last token accepted by authenticate; resetState clears it, and ConnectAuthTask asks the
     * extension for a token while it is null.
     */
    volatile String authToken = null;
    ScheduleEngine scheduleEngine;
    /**
     * Passed to the primary and backup connections when they are created (secondaries get null),
     * so a session authenticated on one can be reused by the other.
     */
    SessionState sessionState;

    public ConnectionManager(IoExecutor executor, Extension extension, ScheduleEngine scheduleEngine) {
        this.extension = extension;
        this.slaverConnections = new CopyOnWriteArrayList<Connection>();
        this.ioExecutor = executor;
        networkListeners = new CopyOnWriteArrayList<NetworkListener>();
        // The reconnector reports back through onResumed, which calls connectIfNeeded.
        reconnector = new Reconnector(executor, this);
        this.scheduleEngine = scheduleEngine;
        // With a null extension the field stays null and the queues get no no-auth URIs or vhost.
        if (extension != null) {
            setExtension(extension);
        }
        this.sessionState = new SessionState();
    }

    public void setExtension(Extension extensionSetter) {
        extension = new ExtensionWrap(extensionSetter);
        // The queues use the no-auth URIs in needsAuth, which lets those requests leave the queue
        // before the connection has authenticated.
        this.masterQueue.setNoAuthUris(extensionSetter.noAuthUris());
        this.masterQueue.setVhost(extensionSetter.vhost());
        this.slaverQueue.setNoAuthUris(extensionSetter.noAuthUris());
        this.slaverQueue.setVhost(extensionSetter.vhost());
        // Stored in a static holder, so these keys are shared by every ConnectionManager in the
        // process.
        PubKeyHolder.publicKeys = extensionSetter.pubkeys();


    }

    /**
     * Unlike stop, this leaves the reconnector running, and a reset close is not a
     * DestroyCloseException, so onClosed will start reconnecting.
     */
    public void disconnect() {
        resetState(Connection.resetCloseException);
    }

    public void stop() {
        reconnector.cancel();
        // Cancels the reconnector before closing; onClosed and onError skip reconnecting for a
        // DestroyCloseException unless Config.alwaysReconnect is set.
        resetState(Connection.destroyCloseException);
    }

    /**
     * Pending requests are dropped without a local answer. Their timeout tasks still fire later,
     * but they find no map entry and do nothing. The close itself runs later on the executor,
     * after this state has been cleared.
     */
    private void resetState(IOException ioException) {
        this.authToken = null;
        masterQueue.clear();
        this.slaverQueue.clear();
        this.pendingRequests.clear();
        sessionState.reset();
        closeAll(ioException);
    }


    //补建连接并发送心跳
    public void keepAlive() {
        // A connection opened here is not connected yet, so the ping that follows is skipped on
        // this call and goes out on a later one.
        connectIfNeeded();
        sendPing();
    }

    private void sendPing() {
        try {
            if (masterConnection != null && masterConnection.connected) {
                // Every ping uses the same fixed message id and Config.pingTimeout as its timeout,
                // and it goes through enqueue like any request, so it gets its own
                // RequestTimeoutTask.
                Request ping = Request.request("/!", new MessageID("0", 0), (int) Config.pingTimeout);
                ping.attr(HEART_BEAT).set(true);
                ping.setReply(new Reply<Response>() {
                    @Override
                    public void on(Response message) {
                        int code = message.status().code;
                        logger.info("[Ping] response " + code);
                        // A 408 status is reported to listeners as a disconnect; the connection
                        // itself is not closed here.
                        if (code == 408) {
                            notifyDisconnected(new Connection.PingTimeOutException());
                        }
                    }
                });
                enqueue(ping);
            } else {
                logger.info("[Ping] master not connected");
            }
        } catch (Exception e) {
            logger.error("[Ping] error", e);
        }
    }

    /**
     * The primary is opened only when none exists. A secondary is requested whenever secondary
     * work is queued, and openConnection enforces the cap.
     */
    private void connectIfNeeded() {
        if (masterConnection == null) {
            openConnection(Config.defaultIoType, ConnectType.MASTER);
        }
        if (!slaverQueue.isEmpty()) {
            openConnection(Config.defaultIoType, ConnectType.SLAVER);
        }
    }

    /**
     * Synchronized so two callers cannot both see a null masterConnection and create two
     * primaries. The poller is set up first because it creates the connection.
     */
    synchronized void openConnection(Connection.IoType ioType, ConnectType connType) {
        Connection connection = null;
        initIoChannel(ioType);
        final Map<String, String> cacheHeaders = buildCacheHeaders();
        if (connType == ConnectType.MASTER) {
            if (masterConnection != null) {
                logger.info("[Connection] master connection already init %s", masterConnection.getLogPrefix());
                return;
            }
            connection = ioChannel.createConnection(this, cacheHeaders, sessionState);
            masterConnection = connection;
        } else if (slaverConnections.size() < ConnectType.SLAVER.maxCount) {
            // Secondaries get no session state, so they never reuse the primary's authenticated
            // session.
            connection = ioChannel.createConnection(this, cacheHeaders, null);
            slaverConnections.add(connection);
        }
        if (connection != null) {
            // CONNECT_TYPE later decides which queue this connection polls and which queue its
            // failed or unanswered messages return to.
            connection.attr(CONNECT_TYPE).set(connType);
            logger.info("[Connection] init connection %s %s to %s", ioType, connType, connection.getLogPrefix());
            startConnecting(connection);
        }
    }


    /**
     * Values from the extension win for every key checked with containsKey; only vhost always
     * overwrites what the extension supplied.
     */
    Map<String, String> buildCacheHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        if (extension.cacheHeaders() != null) {
            map.putAll(extension.cacheHeaders());
        }
        if (!map.containsKey("")) {
            map.put("", NetworkHelper.getUid());
        }
        if (!map.containsKey("did")) {
            map.put("did", NetworkHelper.getDeviceId());
        }
        if (extension != null && extension.vhost() != null) {
            map.put("vhost", extension.vhost());
        }
        if (!map.containsKey("net-type")) {
            // The network type is looked up here with a null Context rather than taken from the
            // networkState field.
            map.put("net-type", NetworkHelper.getNetworkState((Context) null).type.label);
        }
        return map;
    }

    /**
     * Keeps the poller if it already has the requested type; otherwise closes it and starts a new
     * one. Any other IO type changes nothing. On an exception the error is only logged and the
     * field keeps whatever it held at that point.
     */
    void initIoChannel(Connection.IoType ioType) {
        if (ioType == Connection.IoType.NIO) {
            try {
                if (ioChannel != null) {
                    //已经是nio通道
                    if (ioChannel instanceof NioPoll) {
                        return;
                    } else {
                        ioChannel.close();
                    }
                }
                ioChannel = new NioPoll(ioExecutor, this, extension.noAckPushUri(), extension.noAckRpcUri());
                ioChannel.start();
            } catch (Exception e) {
                logger.error("[IO] nio poll error", e);
            }
        }
        if (ioType == Connection.IoType.BIO) {
            try {
                if (ioChannel != null) {
                    if (ioChannel instanceof BioPoll) {
                        return;
                    } else {
                        ioChannel.close();
                    }
                }
                ioChannel = new BioPoll(ioExecutor, this, extension.noAckPushUri(), extension.noAckRpcUri());
                ioChannel.start();
            } catch (Exception e) {
                logger.error("[IO] bio poll error", e);
            }
        }
    }

    /**
     * Picks the server URI on the executor, not on the caller's thread. A null URI is routed
     * through onError, so it is handled like a failed connect, including reconnect and scheduler
     * bookkeeping.
     */
    private void startConnecting(final Connection connection) {
        ioExecutor.submit(new IoExecutor.Task("connect") {
            @Override
            public void run() {
                if (connection != null) {
                    URI uri = scheduleEngine.nextUri();
                    logger.info("[Connection] start connection %s to %s", uri, connection.getLogPrefix());
                    if (uri == null) {
                        //通知连接失败。
                        onError(connection, new SocketException("uri is null"));
                    } else {
                        connection.connect(uri, extension.vhost());
                    }
                }
            }
        });
        // Wakes the poller so it notices the newly submitted connect.
        this.ioChannel.wakeUp();
        // 1分钟超时
        final IoExecutor.Task timeoutTask = new IoExecutor.Task("connect-timeout", 60 * 1000L) {
            @Override
            public void run() {
                if (connection != null && !connection.connected && !connection.closed) {
                    //链接未建立，关闭连接
                    connection.close(new Connection.ConnectionException("connect timeout"));
                }

            }
        };

        ioExecutor.submit(timeoutTask);

        if (connection != null) {
            // Stored on the connection so onError and onSessionReady can cancel it once the
            // outcome is known.
            connection.attr(TIMEOUT_TASK).set(timeoutTask);
        }
    }

    /**
     * Requests are registered in pendingRequests before they are queued, so a response that
     * arrives quickly can always find its entry. Messages that are not requests, such as push
     * acks, are only queued.
     */
    public void enqueue(Message message) {
        if (message instanceof Request) {
            Request request = (Request) message;
            if (request.getMessageID() == null) {
                request.setMessageID(MessageID.newMid());
            }
            //记录开始发送时间
            request.setPendTime(SystemClock.elapsedRealtime());
            String msgId = request.getId();
            pendingRequests.put(msgId, request);
            //网络不可用时，非重试请求的超时时间不超过上限
            if ((networkState == null || !networkState.available)) {
                if (!request.booleanAttr(RETRY)) {
                    long maxRequestTimeout = Config.maxRequestTimeout;
                    if (request.getTimeout() >  maxRequestTimeout) {
                        request.setTimeout((int)maxRequestTimeout);
                    }
                }
            }
            IoExecutor.Task timeoutTask;
            // The shutdown flag is set by onSessionReady once a connection is authenticated. For a
            // retryable request on an authenticated primary, BackupConnectTask runs after
            // Config.backupDelay and only then submits the RequestTimeoutTask, so the request's
            // deadline starts that much later.
            if (Config.backupEnabled && masterConnection != null && masterConnection.shutdown && request.booleanAttr(Attributes.RETRY)) {
                timeoutTask = new BackupConnectTask(request, Config.backupDelay);
            } else {
                timeoutTask = new RequestTimeoutTask(request);
            }
            ioExecutor.submit(timeoutTask);
        }
        // While fewer than three secondaries exist, each secondary message opens one more
        // connection, so three quick secondary messages can open all three.
        if (message.hasAttr(SLAVER)) {
            if (slaverConnections.size() < ConnectType.SLAVER.maxCount) {
                openConnection(Config.defaultIoType, ConnectType.SLAVER);
            }
            slaverQueue.put(message);
        } else {
            masterQueue.put(message);
        }
        // The poller exists only after the first openConnection, hence the null check.
        if (ioChannel != null){
            ioChannel.wakeUp();
        }
    }

    /**
     * Answers a request without the server: the status becomes a Response that goes through the
     * same access logging and delivery path as a real one. Exceptions thrown by the reply are
     * logged and kept from the caller, so timeout and retry loops carry on.
     */
    private void respondLocally(Request request, Constants.Status status) {
        try {
            Response res = Response.response(request, status).build();
            request.setEndTime(SystemClock.elapsedRealtime());
            recordAccess(request, res);
            // Requests marked REMOTE go to LWP.onRemoteMessage instead of a local reply.
            if (request.booleanAttr(REMOTE)) {
                LWP.onRemoteMessage(res);
            } else if (request.getReply() != null) {
                request.getReply().on(res);
            }
        } catch (Exception e) {
            logger.error("[Request] local response error ", e);
        }
    }

    @Override
    public void onMessage(final Connection connection, Message response) {
        if (response instanceof Response) {
            String msgId = response.getId();
            // Removing the entry claims the request, so a RequestTimeoutTask or retryPending
            // running later finds nothing and stays silent.
            final Request request = pendingRequests.remove(msgId);
            if (request == null) {
                //已经响应了
                logger.debug("[Request] Receive response after timeout %s %s", ((Response) response).startLine(), response.getId());
                return;
            }
            IoExecutor.Task timeoutTask = (IoExecutor.Task) request.attr(TIMEOUT_TASK).get();
            if (timeoutTask != null) {
                ioExecutor.cancel(timeoutTask);
            }
            // Dropped from the connection's sent payloads so retryPending will not resend a
            // request that has already been answered.
            connection.getPayloads().remove(msgId);
            request.setEndTime(SystemClock.elapsedRealtime());
            Response res = (Response) response;
            recordAccess(request, res);
            if (request.booleanAttr(REMOTE)) {
                LWP.onRemoteMessage(res);
            } else {
                if (request.getReply() == null) {
                    logger.warn("[Request] Reply is null " + request.startLine());
                } else {
                    request.getReply().on(res);
                }
            }
        } else {
            //处理开放接口下发消息，返回是ACK消息。
            final Request pushMsg = (Request) response;

            Integer headerSize = (Integer) pushMsg.attr(Attributes.SIZE_OF_HEADER).get();
            Integer bodySize = (Integer) pushMsg.attr(Attributes.SIZE_OF_BODY).get();
            logger.info("[Push] receive %s %s %s", pushMsg.startLine(), pushMsg.getId(), headerSize * 2 + bodySize);
            logger.error("[Push] size %s %s", headerSize, bodySize);
            for (NetworkListener listener : networkListeners) {
                // Listeners see a push as zero bytes sent and header plus body bytes received.
                listener.onRequest(0L, headerSize + bodySize, pushMsg.startLine());
            }
            //置指定Reply
            pushMsg.setReply(new Reply<Response>() {
                @Override
                public void on(Response ackResponse) {
                    Boolean noAck = (Boolean)pushMsg.attr(Attributes.NO_ACK).get();
                    if (noAck == null || !noAck) {
                        masterQueue.put(ackResponse);
                    }
                    logger.info("[Push] callback %s %s %s", pushMsg.startLine(), pushMsg.getId(), ackResponse.startLine());
                }
            });

            // A push that no local handler accepts is marked REMOTE and passed on whole.
            if (!PushDispatch.dispatch(pushMsg)) {
                pushMsg.attr(REMOTE).set(true);
                LWP.onRemoteMessage(pushMsg);
            }
        }
    }

    @Override
    public Message pollMessage(Connection connection, long timeout) {
        Message msg = null;
        try {
            // Backup connections are tagged MASTER too, so they also draw from masterQueue.
            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                msg = pollMasterMessage(connection, timeout);
                //非Wi-Fi无法发送的消息
                if ((msg instanceof  Request) && msg.booleanAttr(WIFI_ONLY) && networkState != null && networkState.type != NetworkType.WIFI) {
                    respondLocally((Request) msg, Constants.Status.REQUEST_CANCELLED);
                    msg = pollMessage(connection, timeout);
                }
            } else if (connection.shutdown) {
                //从连接认证后才取消息
                msg = (slaverQueue.poll(timeout));
            }
        } catch (Exception e) {
            logger.error("[IO] poll message error", e);
        }
        // Exceptions are logged and null is returned, so the poller treats them as "nothing to
        // send".
        return msg;
    }

    @Override
    public void onSendFailed(Connection connection, Message request) {
        // The message goes back to the queue that matches the connection's type; its
        // pendingRequests entry and timeout task stay as they were.
        logger.info(String.format("[Request] put back %s %s", request.startLine(), request.getId()));
        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            masterQueue.put(request);
        } else {
            slaverQueue.put(request);
        }
    }

    @Override
    public void onWakeUp() {
        // AuthRequestTask calls this right after sending, so the queues can release work to the
        // poll loop.
        masterQueue.release();

        if (!slaverQueue.isEmpty()) {
            slaverQueue.release();
        }
    }

    @Override
    public void onSent(Message request, Connection connection) {
        if (request instanceof Request) {
            ((Request) request).setSendTime(SystemClock.elapsedRealtime());
            // SEND_BY gives recordAccess the connection id to log and tells RequestTimeoutTask
            // which connection to close when a request goes unanswered.
            request.attr(SEND_BY).set(connection);
        }
    }

    /**
     * Synchronized so token changes and the auth choices based on them do not interleave. Results
     * come as synthetic statuses: 400 for a null token, 200 when there is nothing to do, and 600
     * when no primary exists. Backups and secondaries authenticate with no callback.
     */
    public synchronized void authenticate(String token, Reply<Response> reply) {
        if (reply == null) {
            logger.warn("[Auth] callback empty");
            // A no-op reply lets every branch below call reply.on without null checks.
            reply = new Reply<Response>() {
                @Override
                public void on(Response message) {
                }
            };
        }
        if (token == null) {
            logger.warn("[Auth] token is null");
            reply.on(new Response(400));
        } else {
            // A repeated token is answered 200 at once, without checking whether any connection is
            // authenticated.
            if (token.equals(authToken)) {
                //不论主备，不需要重新认证但是需要session
                logger.info("[Auth] same auth token " + token.hashCode());
                reply.on(new Response(200));
            } else {
                logger.info("[Auth] new token " + token.hashCode() + " last token "
                        + (authToken == null ? null : authToken.hashCode()));
                // Stored before any auth task is submitted, because ConnectAuthTask reads
                // authToken when it runs.
                this.authToken = token;
                //master
                if (masterConnection != null && !masterConnection.shutdown) {
                    //master连接认证
                    startAuth(masterConnection, reply);
                } else if (masterConnection == null) {
                    logger.info("[Auth] master is null");
                    reply.on(new Response(600));
                } else {
                    // ConnectAuthTask skips connections whose shutdown flag is set, so the flag is
                    // cleared here to force a new auth when the shared session is not
                    // authenticated.
                    if (!sessionState.isAuthed() && masterConnection != null && masterConnection.shutdown) {
                        masterConnection.shutdown = false;
                        logger.info("[Auth] master not authed after backup refresh");
                        startAuth(masterConnection, reply);
                    } else {
                        logger.info("[Auth] master has authed");
                        reply.on(new Response(200));
                    }
                }
                //主备认证
                if (backupConnection != null && !backupConnection.shutdown) {
                    startAuth(backupConnection, null);
                }
                for (Connection connection : slaverConnections) {
                    if (!connection.shutdown) {
                        startAuth(connection, null);
                    }
                }
            }
        }
    }

    private void startAuth(Connection connection, Reply<Response> reply) {
        // Runs on the executor, so the caller never blocks on the network.
        this.ioExecutor.submit(new ConnectAuthTask(connection, reply));
    }

    private void addAuthHeaders(Request request) {
        if (extension.authHeaders() != null && extension.authHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : extension.authHeaders().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are left out of the request.
                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                    request.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Takes one message from masterQueue for this connection, or returns null so the poller waits
     * and tries again. The labeled block is only an early exit.
     */
    private Message pollMasterMessage(Connection connection, long timeout) throws InterruptedException {
        Message message = null;
        message = masterQueue.poll(timeout);
        once:
        if (message == null) {
            break once;
        } else {
            // A connection that has closed hands the message back to the queue for another
            // connection to send.
            if (connection.closed) {
                logger.info("[Trace] " + connection.getLogPrefix() + " " + message.startLine());
                masterQueue.put(message);
                message = null;
                break once;
            }
            // Before authentication, only URIs that the queue says need no auth may go out; others
            // are put back. Auth requests bypass this check because AuthRequestTask sends them
            // directly on the connection.
            if (!connection.shutdown && masterQueue.needsAuth(message)) {
                logger.error("[Trace] " + connection.getLogPrefix() + ", NotAuth yet " + message.startLine());
                masterQueue.put(message);
                message = null;
            }

        }
        return message;
    }

    /**
     * When the network comes back, secondaries are closed, and a primary that is still connected
     * gets a backup probe 100 ms later with no request attached; missing connections are then
     * reopened. When the network goes away, everything is closed. Throwables are caught so the
     * caller is never disturbed.
     */
    public void onNetworkChanged(NetworkState networkState) {
        try {
            logger.info("[Network] network change " + networkState);
            this.networkState = networkState;
            if (networkState.available) {
                //清除链接
                closeSlavers(Connection.networkChangeCloseException);
                if (masterConnection != null && masterConnection.connected) {
                    ioExecutor.submit(new BackupConnectTask(null, 100));
                }
                connectIfNeeded();
            } else {
                closeAll(Connection.networkChangeCloseException);
            }
        } catch (Throwable e) {
            logger.error("[Network] change error", e);
        }
    }


    private void closeSlavers(final IOException ioException) {
        if (!slaverConnections.isEmpty()) {
            this.ioExecutor.submit(new IoExecutor.Task("close") {
                @Override
                public void run() {
                    // Each close leads to onClosed, which removes the entry from the list; the
                    // loop is not affected because it walks a snapshot.
                    for (Connection conn : slaverConnections) {
                        closeConnection(conn, ioException);
                    }
                }
            });
        }
    }


    public void closeAll(IOException ioException) {
        closeMaster(ioException);
        closeSlavers(ioException);
    }

    /**
     * masterConnection is read when the task runs, not when it is submitted, so the primary that
     * is current at that moment is the one closed.
     */
    private void closeMaster(final IOException ioException) {
        this.ioExecutor.submit(new IoExecutor.Task("close") {
            @Override
            public void run() {
                if (masterConnection != null) {
                    closeConnection(masterConnection, ioException);
                }
            }
        });
    }

    private void closeConnection(Connection conn, IOException ioException) {
        if (conn != null) {
            conn.close(ioException);
        }
    }

    /**
     * Only asks the current primary to refresh its cached headers; the connection stays open.
     */
    public void suspendMaster() {
        if (masterConnection != null) {
            masterConnection.refreshCacheHeader();
        }
    }

    @Override
    public void doExecute(String body, Callback<String> callback) {
    }

    public void stopScheduling() {
        scheduleEngine.reset();
    }

    /**
     * Invoked by a connection once it has closed. The reference is cleared after requeuing so
     * connectIfNeeded can open a fresh connection.
     */
    @Override
    public void onClosed(Connection connection, Throwable throwable) {
        if (connection == masterConnection) {
            masterQueue.suspend();
            // For the primary, its queue is suspended and drained before its sent but unanswered
            // requests are put back by retryPending.
            masterQueue.drain();
            retryPending(connection);
            masterConnection = null;
            logger.error("[Connection] master disconnect " + connection.getLogPrefix(), throwable);
            notifyDisconnected(throwable);
            // A destroy close (from stop) does not reconnect unless Config.alwaysReconnect is set.
            if (Config.alwaysReconnect || !(throwable instanceof Connection.DestroyCloseException)) {
                reconnector.start();
            }
        } else if (connection == backupConnection) {
            retryPending(connection);
            backupConnection = null;
        } else {
            logger.error("[Connection] slaver disconnect " + connection.getLogPrefix(), throwable);
            slaverConnections.remove(connection);
            // Only the last secondary to close suspends the secondary queue; if work is still
            // queued afterwards, a replacement is opened.
            if (slaverConnections.isEmpty()) {
                slaverQueue.suspend();
                slaverQueue.drain();
            }
            retryPending(connection);
            if (!slaverQueue.isEmpty()) {
                openConnection(Config.defaultIoType, ConnectType.SLAVER);
            }

        }
        if (throwable != null) {
            TagLogger.record("Disconnect", throwable);
        }
    }

    /**
     * Invoked when connecting or authenticating fails. The connection loses its auth flag, its
     * unanswered work is requeued and it leaves the poller before the role-specific handling.
     */
    @Override
    public void onError(Connection connection, Throwable throwable) {
        connection.state.setAuthed(false);
        retryPending(connection);
        this.ioChannel.unregister(connection);
        if (connection == masterConnection) {
            // Listeners hear that the network is unavailable only when the current network state's
            // level is above 3.
            if (networkState != null && networkState.level() > 3) {
                notifyUnavailable();
            }
            masterConnection = null;
            if (Config.alwaysReconnect || !(throwable instanceof Connection.DestroyCloseException)) {
                // Failures call retry on the reconnector, while onClosed calls start.
                reconnector.retry();
            }
            notifyFailed(throwable);
            logger.error("[Connection] master connect failed " + connection.getLogPrefix(), throwable);
        } else if (connection == backupConnection) {
            logger.error("[Connection] backup connect failed " + connection.getLogPrefix(), throwable);
            backupConnection = null;
        } else if (slaverConnections.remove(connection)) {
            logger.error("[Connection] slaver connect failed " + connection.getLogPrefix(), throwable);
        } else {
            logger.error("[Connection] may master connect failed " + connection.getLogPrefix(), throwable);
        }
        // Errors saying the network is unreachable do not count against the server address in the
        // scheduler; every other error, including a null throwable, does.
        if (throwable == null || throwable.getMessage() == null || !throwable.getMessage().contains("Network is unreachable")) {
            scheduleEngine.markFailed(connection.getUri());
        }
        // Cancels the connect-timeout task that startConnecting stored on the connection.
        IoExecutor.Task timeoutTask = (IoExecutor.Task) connection.attr(Attributes.TIMEOUT_TASK).get();
        if (timeoutTask != null) {
            ioExecutor.cancel(timeoutTask);
        }
        if (throwable != null) {
            TagLogger.record("ConnectFailed", throwable);
        }
    }

    /**
     * Synchronized so two failing connections cannot requeue the same request twice. Retried
     * messages keep their id, so a later response still matches. Their original RequestTimeoutTask
     * is still scheduled, so the first deadline applies across retries.
     */
    private synchronized void retryPending(Connection connection) {
        try {
            Message waitMessage = connection.getPendingMessage();
            // The connection's pending message is requeued whether or not it is marked RETRY. A
            // message with no pendingRequests entry, such as an ack, is dropped.
            if (waitMessage != null) {
                Request re = pendingRequests.remove(waitMessage.getId());
                if (re != null) {
                    int seq = re.getMessageID().increment();
                    // Each attempt increments the message id's counter; once increment returns
                    // more than 5, the request is answered NETWORK_BROKEN instead of being
                    // requeued.
                    if (seq > 5) {
                        logger.warn("[Request] retry than 5 times , ignore");
                        respondLocally(re, Constants.Status.NETWORK_BROKEN);
                    } else {
                        pendingRequests.put(waitMessage.getId(), re);
                        logger.info("[Request] request wait buffer " + waitMessage.getMessageID());
                        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                            masterQueue.put(waitMessage);
                        } else {
                            slaverQueue.put(waitMessage);
                        }
                    }
                }
            }
            // Payloads are messages this connection sent that have had no response yet.
            Map<String, ?> sendOutMessages = connection.getPayloads();
            if (!sendOutMessages.isEmpty()) {
                // The ids are copied before the loop, and the map is cleared only afterwards, so a
                // later call does not handle them again.
                Set<String> sendOutMessage = new HashSet<String>(sendOutMessages.keySet());
                for (String id : sendOutMessage) {
                    if (!pendingRequests.isEmpty() && pendingRequests.containsKey(id)) {
                        Request re = pendingRequests.remove(id);
                        logger.info("[Request] retry none response request " + id + " " + connection.getLogPrefix());
                        // Requests not marked RETRY fail at once with NETWORK_BROKEN instead of
                        // being sent again.
                        if (!re.booleanAttr(RETRY)) {
                            respondLocally(re, Constants.Status.NETWORK_BROKEN);
                            continue;
                        }
                        int seq = re.getMessageID().increment();
                        if (seq > 5) {
                            //respond exception now, ignore
                            logger.warn("[Request] retry than 5 times , ignore");
                            respondLocally(re, Constants.Status.NETWORK_BROKEN);
                        } else {
                            pendingRequests.put(re.getId(), re);
                            if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
                                masterQueue.put(re);
                            } else {
                                slaverQueue.put(re);
                            }
                        }
                    }
                }
                sendOutMessages.clear();
            }
        } catch (Throwable throwable) {
            logger.error("[Retrieve] error", throwable);
        }
    }

    /**
     * Runs once the transport is up. It refreshes the network state, logs connect performance,
     * holds the connection's queue and always starts authentication.
     */
    @Override
    public void onReady(Connection connection) {
        connection.connected = true;
        String connectType = null;
        String networkName = null;
        //update network state
        if (networkState != null) {
            connectType = networkState.type.label;
            networkName = networkState.name;
            networkState.refresh();
        }
        logger.info("[Connection] network connected " + connection.getLogPrefix());
        // With no known network, or one marked unavailable, a fresh network state is read and
        // stored before the connect is logged.
        if (connectType == null || !networkState.available) {
            this.networkState = NetworkHelper.getNetworkState((Context) null);
            connectType = networkState.type.label;
            networkName = networkState.name;
        }
        long connectTime = System.currentTimeMillis();
        PerfLogger.logConnect(connectTime, connectType, networkName, extension.vhost(), Config.perfMode);
        if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            //恢复了已认证的会话时直接就绪
            if (sessionState.isAuthed() && connection.sessionReused) {
                onSessionReady(connection);
            }
            masterQueue.pause();
        } else {
            slaverQueue.pause();
        }

        //每次网络打开执行认证
        startAuth(connection, null);
    }

    /**
     * Marks a connection as authenticated: shutdown = true is the flag that pollMessage,
     * authenticate and ConnectAuthTask check. What else happens depends on the connection's role.
     */
    public void onSessionReady(Connection connection) {
        connection.state.setAuthed(true);
        connection.shutdown = true;

        if (connection == masterConnection) {
            sessionState.setAuthed(true);
            //恢复消息投递
            masterQueue.resume();
            reconnector.cancel();
            logger.debug("[Connection] master connected" + connection.getLogPrefix());
            notifyConnected();
        } else if (connection == backupConnection) {
            // A backup that finishes authenticating becomes the primary. The old primary is
            // briefly stored as backupConnection and then closed with dieException, so onClosed
            // takes the backup branch for it.
            if (masterConnection != null) {
                Connection oldMaster = masterConnection;
                this.masterConnection = connection;
                this.backupConnection = oldMaster;
                logger.error("[Connection] close old master " + oldMaster.getLogPrefix());
                logger.error("[Connection] new backup " + backupConnection.getLogPrefix());
                logger.error("[Connection] new master " + masterConnection.getLogPrefix());
                oldMaster.close(Connection.dieException);
            } else {
                this.masterConnection = connection;
                this.backupConnection = null;
            }
            logger.debug("[Connection] new master connected" + masterConnection.getLogPrefix());
        } else if (connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER) {
            //恢复消息投递
            masterQueue.resume();
        } else {
            slaverQueue.resume();
            logger.debug("[Connection] slaver connected" + connection.getLogPrefix());
        }
        // A success is recorded against the URI, and the connect-timeout task is cancelled.
        scheduleEngine.markSucceeded(connection.getUri());
        IoExecutor.Task timeoutTask = (IoExecutor.Task) connection.attr(Attributes.TIMEOUT_TASK).get();
        if (timeoutTask != null) {
            ioExecutor.cancel(timeoutTask);
        }
    }

    private void recordAccess(Request request, Response response) {
        int requestHeaderSize = request.intAttr(Attributes.SIZE_OF_HEADER);
        int requestBodySize = request.intAttr(Attributes.SIZE_OF_BODY);
        int responseHeaderSize = response.intAttr(Attributes.SIZE_OF_HEADER);
        int responseBodySize = response.intAttr(Attributes.SIZE_OF_BODY);
        // Measured from enqueue to answer, so queue time counts; for example, a pend time of 1000
        // and an end time of 1350 give 350.
        long responseTime = request.getEndTime() - request.getPendTime();
        int totalSize = requestBodySize + requestHeaderSize + responseBodySize + responseHeaderSize;

        PerfLogger.logRequest(request.startLine(), responseTime, totalSize, response.status().code);
        String shortCutId = "-";
        // A request answered locally before it was sent has no sender and is logged with "-".
        Connection sendBy = (Connection) request.attr(SEND_BY).get();
        if (sendBy != null) {
            shortCutId = sendBy.getConnectionId();
        }
        logger.info(String.format("[Access] %s %s %s %s %s %s (%s %s %s %s)",
                shortCutId, request.startLine(), request.getId(), response.startLine(), responseTime, totalSize, requestHeaderSize, requestBodySize, responseHeaderSize, responseBodySize));
        for (NetworkListener networkListener : networkListeners) {
            // Listeners receive bytes sent and bytes received separately.
            networkListener.onRequest(requestHeaderSize + requestBodySize, responseHeaderSize + responseBodySize, request.startLine());
        }
    }

    /**
     * Reconnector callback: reopens whatever connections are missing.
     */
    @Override
    public void onResumed() {
        this.connectIfNeeded();
    }

    public void addNetworkListener(NetworkListener networkListener) {
        networkListeners.add(networkListener);
    }

    /**
     * Listener notifications run as executor tasks, so listener code never runs inside connection
     * callbacks.
     */
    private void notifyConnected() {
        ioExecutor.submit(new NotifyTask(NotifyType.CONNECTED, null));
    }

    private void notifyDisconnected(Throwable ex) {
        ioExecutor.submit(new NotifyTask(NotifyType.DISCONNECTED, ex));
    }

    private void notifyFailed(Throwable ex) {
        ioExecutor.submit(new NotifyTask(NotifyType.FAILED, ex));
    }

    private void notifyUnavailable() {
        ioExecutor.submit(new NotifyTask(NotifyType.UNAVAILABLE, null));
    }

    enum NotifyType {CONNECTED, DISCONNECTED, UNAVAILABLE, FAILED}

    ;

    /**
     * Calls the listener method that matches notifyType on each registered listener. Causes are
     * wrapped in a new Exception for DISCONNECTED and FAILED, even when the cause is null.
     */
    class NotifyTask extends IoExecutor.Task {

        NotifyType notifyType;
        Throwable cause;

        NotifyTask(NotifyType notifyType, Throwable cause) {
            super("notify");
            this.cause = cause;
            this.notifyType = notifyType;
        }

        @Override
        public void run() {

            for (NetworkListener listener : networkListeners) {
                switch (notifyType) {
                    case CONNECTED:
                        listener.onConnected();
                        break;
                    case DISCONNECTED:
                        listener.onDisconnected(new Exception(cause));
                        break;
                    case UNAVAILABLE:
                        listener.onNetworkUnavailable();
                        break;
                    case FAILED:
                        listener.onConnectFailed(new Exception(cause));
                        break;
                }

            }
        }
    }


    /**
     * Sends an auth request straight on one connection, skipping the queues and their auth check.
     * It then records the sender and wakes the queues. On a LaterException it resubmits itself
     * with a delay of 20; other IO errors are only logged and are left to the request's timeout
     * task.
     */
    class AuthRequestTask extends IoExecutor.Task {

        Request request;
        Connection connection;

        AuthRequestTask(Request request, Connection connection) {
            super("auth-request");
            this.request = request;
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                connection.send(request);
                onSent(request, connection);
                onWakeUp();
            } catch (IOException e) {
                logger.error("[Connection] auth error", e);
                if (e instanceof Connection.LaterException) {
                    delay = 20;
                    ioExecutor.submit(this);
                }
            }

        }
    }

    /**
     * Authenticates one connection. Without a token it may first register the device and then asks
     * the extension for a token. With a token it either skips (already authenticated or not
     * connected), reuses an authenticated session, or sends an auth request whose reply decides
     * the outcome. Resubmitting the task runs all these checks again.
     */
    class ConnectAuthTask extends IoExecutor.Task {
        Reply<Response> callback;
        Connection connection;

        ConnectAuthTask(Connection conn, Reply<Response> callback) {
            super("conn-auth");
            this.connection = conn;
            this.callback = callback;
        }

        @Override
        public void run() {
            logger.info("[Connection] auth task run");
            boolean isMaster = connection.attr(CONNECT_TYPE).get() == ConnectType.MASTER;
            if (authToken == null) {
                if (extension.token() == null) {
                    logger.info("[connection] auth token is null and device push open");
                    if (StringUtils.isEmpty(extension.appSecret())) {
                        logger.info("[connection] device push init, app secret empty");
                    } else {
                        // Device registration goes only over a connected, unauthenticated primary,
                        // and only while the shared session is not authenticated.
                        if (connection.connected && !connection.shutdown && !sessionState.isAuthed() && isMaster) {
                            logger.info("[connection] device push init");
                            Request initReg = Request.newRequest("/reg/init");
                            addAuthHeaders(initReg);
                            initReg.set("app-secret", extension.appSecret());
                            Reply<Response> deviceReply = new Reply<Response>() {
                                @Override
                                public void on(Response message) {
                                    if (message.status() == Constants.Status.OK) {
                                        extension.deviceAuthResult(DeviceListener.DeviceAuthResult.OK);
                                    } else {
                                        extension.deviceAuthResult(DeviceListener.DeviceAuthResult.SERVER_ERROR);
                                    }
                                }
                            };
                            initReg.setReply(deviceReply);
                            initReg.setPendTime(SystemClock.elapsedRealtime());
                            // Registered like any request, so the normal timeout path can answer
                            // it if the server never does.
                            pendingRequests.put(initReg.getId(), initReg);

                            IoExecutor.Task timeoutTask = new RequestTimeoutTask(initReg);
                            ioExecutor.submit(timeoutTask);
                            ioExecutor.submit(new AuthRequestTask(initReg, connection));
                        }
                    }
                }
                logger.info("[Connection] auth token is null");
                // Called whenever no token is set, whether or not device registration was sent.
                extension.tokenRequired();
            } else {
                if (connection.shutdown) {
                    //已认证
                    logger.info("[Connection] authed");
                } else if (!connection.connected) {
                    //未连接
                    logger.info("[Connection] not connected");
                } else if (sessionState.isAuthed() && connection.sessionReused) {
                    //恢复了已认证的会话
                    logger.info("[Connection] session authed");
                    onSessionReady(connection);
                } else {
                    logger.info("[Connection] start auth");
                    final Request request = Request.newRequest(extension.authUri());
                    request.header("token", authToken);
                    // Backups and secondaries add a header asking the server not to subscribe them
                    // to pushes.
                    if (!isMaster) {
                        //备连接、从连接都不订阅消息
                        request.header("subscribe", "false");
                    }
                    addAuthHeaders(request);

                    final boolean master = isMaster;
                    Reply<Response> authReply = new Reply<Response>() {
                        @Override
                        public void on(Response response) {
                            try {
                                // A server-assigned uid is stored in Config and saved through
                                // NetworkHelper before the status is checked.
                                if (response.contains("reg-uid")) {
                                    Config.uid = response.header("reg-uid");
                                    Config._UID =  Config.uid;
                                    NetworkHelper.saveValue("", Config.uid);
                                }
                                PerfLogger.logAuth(Config.uid, response.header("real-ip"), connection.getUri().getHost());
                                // Ends the session guard begun before sending, whatever the
                                // status.
                                connection.state.sessionGuard.end();
                                if (response.status() == Constants.Status.OK) {
                                    onSessionReady(connection);
                                    extension.tokenAuthResult(TokenListener.AuthResult.OK);
                                } else {
                                    if (response.status() == Constants.Status.UNAUTHORIZED) {
                                        extension.tokenInvalid();
                                    } else if (response.status() == Constants.Status.TRY_LATER) {
                                        if (delay <= 30 * 1000) {
                                            delay += 10 * 1000;
                                            ioExecutor.submit(ConnectAuthTask.this);
                                        } else {
                                            extension.tokenAuthResult(TokenListener.AuthResult.SERVER_ERROR);
                                        }
                                    } else {
                                        extension.tokenAuthResult(TokenListener.AuthResult.SERVER_ERROR);
                                    }
                                }
                            }finally {
                                // Only a primary auth passes the result to the caller's callback,
                                // whatever happened above.
                                if (callback != null && master) {
                                    callback.on(response);
                                }
                            }
                        }
                    };
                    request.setReply(authReply);
                    request.setPendTime(SystemClock.elapsedRealtime());
                    // The session guard begins just before the request is registered and sent.
                    connection.state.sessionGuard.begin();
                    pendingRequests.put(request.getId(), request);

                    IoExecutor.Task timeoutTask = new RequestTimeoutTask(request);
                    ioExecutor.submit(timeoutTask);
                    ioExecutor.submit(new AuthRequestTask(request, connection));
                }
            }
        }
    }


    /**
     * SLAVER's count of 3 caps secondaries in openConnection and enqueue; the primary is limited
     * by its null check instead.
     */
    public enum ConnectType {
        MASTER(1), SLAVER(3);

        int maxCount;

        ConnectType(int max) {
            maxCount = max;
        }

    }


    /**
     * Fires after the request's own timeout. It registers itself on the request so onMessage can
     * cancel it.
     */
    class RequestTimeoutTask
            extends IoExecutor.Task {


        Request request;

        RequestTimeoutTask(Request request) {
            super("timeout-" + request.getId(), request.getTimeout());
            this.request = request;
            request.attr(TIMEOUT_TASK).set(this);
        }

        @Override
        public void run() {
            String id = request.getId();
            // The remove is the claim: if a response or retryPending got there first, nothing
            // happens.
            Request re = pendingRequests.remove(id);
            if (re != null) {
                // A request still in a queue was never sent; it is only logged, and its answer
                // below is the same.
                if (masterQueue.contains(request) || slaverQueue.contains(request)) {
                    logger.debug(String.format("[Request] not send and timeout %s %s", request.startLine(), request.getId()));
                }
                request.attr(TIMEOUT_TASK).set(null);
                //注销消息
                respondLocally(request, Constants.Status.REQUEST_TIMEOUT);
                Connection sendBy = (Connection) request.attr(SEND_BY).get();
                // A timeout on a backup or secondary closes that connection with dieException; the
                // primary is kept open.
                if (sendBy != null && sendBy !=masterConnection){
                    //非主连接发送的请求超时，关闭该连接
                    closeConnection(sendBy, Connection.dieException);
                }
            }
        }
    }

    ;

    /**
     * Runs after a delay to decide whether to open a backup path. With request null it is a
     * network-change probe; otherwise it first checks that the request is still unanswered.
     */
    class BackupConnectTask extends IoExecutor.Task {

        Request request;

        BackupConnectTask(Request request, int delay) {
            super("backup", delay);
            this.request = request;
        }

        @Override
        public void run() {
            //request刚好在超时临界点，可能已经被响应，或要被移除
            if (request == null || pendingRequests.containsKey(request.getId())) {
                //创建备连接
                if (masterConnection != null && masterConnection.shutdown
                        && backupConnection == null && sessionState.isAuthed()) {
                    logger.info("[Connection] backup timer run");

                    backupConnection = ioChannel.createConnection(ConnectionManager.this, null, sessionState);
                    backupConnection.attr(CONNECT_TYPE).set(ConnectType.MASTER);

                    //发送ping消息，要求快速返回
                    Request ping = Request.request("/!", MessageID.newMid(), (int) Config.pingTimeout);
                    ping.setReply(new Reply<Response>() {
                        @Override
                        public void on(Response message) {
                            logger.info("[Connection] backup response " + message.status().code);
                            if (backupConnection != null && message.status().code == 408) {
                                backupConnection.state.session.reset();
                                startConnecting(backupConnection);
                            } else {
                                backupConnection = null;
                            }
                        }
                    });
                    enqueue(ping);

                    //监控本次消息
                    if (request != null) {
                        // The request's normal timeout starts only now, which is why enqueue
                        // skipped it on this path.
                        ioExecutor.submit(new RequestTimeoutTask(request));
                    }

                } else if (request != null) {
                    ioExecutor.submit(new RequestTimeoutTask(request));
                }
            }
        }
    }
}
