/*
 * Runs one repeating task that walks the registered connections and asks the callback for at most
 * one message per connected connection. It sends each message it gets and reports the send or the
 * failure back to the callback. When a whole pass sends nothing, the task waits on wakeLock for up
 * to waitTimeout ms, and wakeUp ends that wait early. The woken flag keeps a wakeUp that lands
 * between the pass and the wait from being lost. Connections are made by createConnection bound to
 * this poller, and a pass walks only those in the list kept by register and unregister.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Messages;
import com.selrovel.protocol.thread.TaskExecutor;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The blocking counterpart of NioPoll: one task hands queued messages to the connected
 * connections, and waits up to a second or until wakeUp when none was sent.
 */
public class BioPoll implements ConnectionPoller<BioConnection> {

    /**
     * Milliseconds an idle run waits before polling again.
     */
    long waitTimeout = 1000;

    /**
     * Copy-on-write, so register and unregister may run while a pass iterates; the pass sees the
     * list as it was when it began.
     */
    final List<BioConnection> connections = new CopyOnWriteArrayList<BioConnection>();

    final Object wakeLock = new Object();

    /**
     * Set under wakeLock by wakeUp and cleared after every idle wait, so one wakeUp skips at most
     * one wait.
     */
    boolean woken;

    Connection.PollCallback pollable;

    TaskExecutor executor;

    TaskExecutor.Task worker;

    private Map<Integer, String> noAckPushMapping;

    private Map<String, Integer> noAckRpcMapping;

    public BioPoll(TaskExecutor ioExecutor, Connection.PollCallback pollAble, Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        this.pollable = pollAble;
        this.executor = ioExecutor;
        this.noAckPushMapping = noAckPushMapping;
        this.noAckRpcMapping = noAckRpcMapping;
    }

    @Override
    public void start() {
        worker = new TaskExecutor.Task("bio-worker") {
            @Override
            public void run() {
                // A pass that sent something is followed at once by another, since more may be
                // queued.
                if (!pollConnections()) {
                    synchronized (wakeLock) {
                        try {
                            if (!woken) {
                                wakeLock.wait(waitTimeout);
                            }
                        } catch (InterruptedException e) {
                            stop();
                        }
                        woken = false;
                    }
                }
            }
        };
        executor.executeRepeatedly(worker);
    }

    // returns whether a message was sent
    private boolean pollConnections() {
        boolean sent = false;
        for (BioConnection connection : connections) {
            if (!connection.connected) {
                continue;
            }
            // A zero timeout keeps a pass from blocking on one connection's queue; null and
            // Messages.NONE both mean nothing to send.
            Message out = pollable.pollMessage(connection, 0);
            if (out != null && out != Messages.NONE) {
                try {
                    connection.send(out);
                    pollable.onSent(out, connection);
                    sent = true;
                } catch (IOException e) {
                    // A failed send is reported, does not count as sent, and the pass goes on to
                    // the next connection.
                    pollable.onSendFailed(connection, out);
                }
            }
        }
        return sent;
    }

    @Override
    public BioConnection createConnection(Connection.ConnectionListener listener, Map<String, String> cacheHeaders, SessionContext sessionContext) {
        return new BioConnection(listener, this, executor, cacheHeaders, sessionContext, noAckPushMapping, noAckRpcMapping);
    }

    @Override
    public void register(BioConnection connection) {
        connections.add(connection);
    }

    @Override
    public void unregister(BioConnection connection) {
        connections.remove(connection);
    }

    @Override
    public void wakeUp() {
        pollable.onWakeUp();
        synchronized (wakeLock) {
            woken = true;
            wakeLock.notifyAll();
        }
    }

    @Override
    public void close() {
        if (worker != null) {
            worker.stop();
        }
        // Wakes a run waiting on wakeLock so it returns without sleeping out the timeout.
        wakeUp();
        for (BioConnection connection : connections) {
            connection.close(Connection.destroyCloseException);
        }
    }
}
