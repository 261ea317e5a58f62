/*
 * init() must run before ask(). It builds one ConnectionManager, stores it in a volatile static
 * and registers it with NetworkMonitor; calling it again replaces the stored manager. ask()
 * attaches the reply to the request and queues it. Remote messages go to whichever listener was
 * set last.
 */
package com.selrovel.protocol.android;

import android.content.Context;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.Logger2;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.network.NetworkMonitor;
import com.selrovel.protocol.schedule.ScheduleEngine;
import com.selrovel.protocol.thread.IoExecutor;
import com.selrovel.protocol.util.NetworkHelper;

/**
 * The library's entry: owns the connection manager, sends requests on it and hands the server's
 * pushes (and the replies of requests marked REMOTE) to the caller's listener.
 */
public class LWP {

    static Logger2 logger = LoggerFactory.getLogger();

    private static volatile ConnectionManager connectionManager;

    private static volatile Reply<Message> remoteListener;

    public static synchronized ConnectionManager init(Context context, Extension extension, ScheduleEngine scheduleEngine) {
        NetworkHelper.getInstance(context);
        connectionManager = new ConnectionManager(new IoExecutor(), extension, scheduleEngine);
        NetworkMonitor.watch(context, connectionManager);
        return connectionManager;
    }

    /**
     * The listener gets each push (a Request: answering its getReply() acknowledges it).
     */
    public static void setRemoteListener(Reply<Message> listener) {
        remoteListener = listener;
    }

    public static void ask(Request request, Reply<Response> reply) {
        request.setReply(reply);
        // Read once into a local, so the null check and the enqueue see the same manager even if
        // init() runs at the same time.
        ConnectionManager manager = connectionManager;
        if (manager == null) {
            logger.warn("[LWP] not initialized, " + request.startLine());
            // Without init, the reply is answered at once on the calling thread with
            // NETWORK_BROKEN instead of being queued.
            reply.on(Response.response(request, Constants.Status.NETWORK_BROKEN).build());
        } else {
            manager.enqueue(request);
        }
    }

    public static void onRemoteMessage(Message message) {
        // Copied to a local for the same reason as in ask(). A message arriving with no listener
        // is logged and dropped.
        Reply<Message> listener = remoteListener;
        if (listener == null) {
            logger.warn("[LWP] no remote listener for " + message.startLine());
        } else {
            listener.on(message);
        }
    }
}
