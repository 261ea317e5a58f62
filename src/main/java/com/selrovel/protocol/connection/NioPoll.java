/*
 * Selector loop for NioConnections. start opens the selector and hands a task to
 * executor.executeRepeatedly; each round first asks the PollCallback for one outgoing message per
 * registered connection and passes it to send, then waits on the selector and dispatches ready
 * keys to connect completion, flush or reading. Connections sit in a list guarded by its own
 * monitor and are attached to their selection keys. An exception while handling a key cancels it
 * and closes the connection in a separate task.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.thread.TaskExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NioPoll implements ConnectionPoller<NioConnection> {

    Selector selector;
    
    /**
     * Upper bound in milliseconds for each selector wait, so messages are polled about once a
     * second even without wakeUp.
     */
    long selectTimeout = 1000;

    /**
     * One buffer shared by all connections; reads happen only in selectReady on the worker task.
     */
    ByteBuffer readBuffer = ByteBuffer.allocate(4096);

    /**
     * Connections asked for outgoing messages each round; guarded by its own monitor.
     */
    final List<Connection> connections;

    Connection.PollCallback pollable;

    TaskExecutor executor;

    private Map<Integer, String> noAckPushMapping;

    private Map<String, Integer> noAckRpcMapping;

    public NioPoll(TaskExecutor ioExecutor, Connection.PollCallback pollAble, Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        this.pollable = pollAble;
        this.executor = ioExecutor;
        this.connections = new ArrayList<Connection>();
        this.noAckPushMapping = noAckPushMapping;
        this.noAckRpcMapping = noAckRpcMapping;
    }

    @Override
    public void start() throws Exception {
        selector = Selector.open();
        TaskExecutor.Task nio = new TaskExecutor.Task("nio-worker") {
            @Override
            public void run() {
                try {
                    // Each round polls for outgoing messages first, then waits on the selector.
                    pollConnections(0);
                    selectReady(selectTimeout);
                } catch (IOException e) {
                    stop();
                }
            }
        };
        executor.executeRepeatedly(nio);
    }

    @Override
    public NioConnection createConnection(Connection.ConnectionListener listener, Map<String, String> cacheHeaders, SessionContext sessionContext) {
        return new NioConnection(listener, this, cacheHeaders, sessionContext, noAckPushMapping, noAckRpcMapping);
    }

    @Override
    public void wakeUp() {
        // onWakeUp runs first; selector.wakeup then makes the current select, or the next one if
        // none is running, return at once, so the loop polls messages again without waiting out
        // the timeout.
        pollable.onWakeUp();
        selector.wakeup();
    }

    private void pollConnections(long timeout) {
        // This loop iterates a copy taken under the connections lock, so register and unregister
        // may run concurrently.
        List<Connection> snapshot;
        synchronized (connections) {
            snapshot = new ArrayList<Connection>(connections);
        }
        for (Connection connection : snapshot) {
            // Timeout 0 is passed through from the task; null and Messages.NONE both mean nothing
            // to send.
            Message out = pollable.pollMessage(connection, timeout);
            if (out != null && out != com.selrovel.protocol.core.Messages.NONE) {
                try {
                    // send throws laterException while the previous message is still pending and
                    // notYetConnectedException before connected is set; either way onSendFailed
                    // gets the message back.
                    connection.send(out);
                    pollable.onSent(out, connection);
                } catch (IOException e) {
                    pollable.onSendFailed(connection, out);
                }
            }
        }
    }

    @Override
    public void register(NioConnection connection) throws IOException {
        // The connection is attached to its key, which connectionOf and the error path read back.
        synchronized (connections) {
            connections.add(connection);
        }
        connection.channel.register(selector, SelectionKey.OP_CONNECT, connection);
    }

    @Override
    public void unregister(NioConnection connection) {
        // Only stops polling it for messages; its key stays registered until cancelled or the
        // channel closes.
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    @Override
    public void close() {
        try {
            selector.close();
        } catch (IOException ignore) {
        }
    }

    private void selectReady(long timeout) throws IOException {
        // select returns at once when keys are ready; otherwise it waits up to the
        // timeout or until wakeUp.
        if (selector.select(timeout) != 0) {
            Set<SelectionKey> set = selector.selectedKeys();
            Iterator<SelectionKey> it = set.iterator();
            while (it.hasNext()) {
                SelectionKey key = null;
                try {
                    key = it.next();
                    // Removed by hand, as the selector adds keys to the selected set but never
                    // clears it.
                    it.remove();
                    if (key.isValid()) {
                        final NioConnection connection = connectionOf(key);
                        // Only one of the three events is handled per key per round, checked in
                        // the order writable, readable, connectable.
                        if (key.isWritable()) {
                            connection.flush();
                        } else if (key.isReadable()) {
                            readChannel(key);
                        } else if (key.isConnectable()) {
                            SocketChannel sc = (SocketChannel) key.channel();
                            sc.configureBlocking(false);
                            connection.setSelectionKey(key);
                            // finishConnect returns false while the connect is still pending,
                            // leaving OP_CONNECT set for a later round; on success connect
                            // interest is replaced by read and write, and handshake runs on this
                            // thread.
                            if (sc.finishConnect()) {
                                key.interestOps((key.interestOps() & ~SelectionKey.OP_CONNECT) | SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                                connection.handshake();
                            }
                        }
                    }
                } catch (final Exception e) {
                    // Any failure, including EOF from readChannel or a refused connect thrown by
                    // finishConnect, cancels the key; close then runs as a separate executor task
                    // with that exception as the reason.
                    if (key != null) {
                        try {
                            key.cancel();
                            final Connection connection = (Connection) key.attachment();
                            executor.execute(new TaskExecutor.Task("close-connection") {
                                @Override
                                public void run() {
                                    connection.close(e);
                                }
                            });
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads until a read returns 0, handing each chunk of at most 4096 bytes to onReceived; -1
     * means the peer closed and becomes an EOFException, which selectReady turns into closing the
     * connection.
     */
    private void readChannel(SelectionKey key) throws IOException {
        SocketChannel socketChannel = (SocketChannel) key.channel();
        int read;
        while (true) {
            read = socketChannel.read(readBuffer);
            if (read == 0) break;
            if (read == -1) throw new EOFException();

            ((Buffer) readBuffer).flip();
            connectionOf(key).onReceived(readBuffer);
            // compact keeps any bytes onReceived left unread at the front, ahead of the next read.
            readBuffer.compact();
        }
    }

    private NioConnection connectionOf(SelectionKey key) {
        return (NioConnection) key.attachment();
    }
}
