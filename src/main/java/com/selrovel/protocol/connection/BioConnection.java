/*
 * Registers with the poller, then connects the socket in an executor task using
 * Config.connectTimeout. That task stores the output stream, runs handshake() and loops reading
 * into a 4096-byte buffer, passing each chunk to onReceived. Any failure, and the end of the
 * stream, goes to close(e). Writes run on the sender's thread and share the socket's lock.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.thread.TaskExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A connection on a blocking socket: a reader task of its own connects, then reads until the
 * socket ends; a message is written at once when sent.
 */
public class BioConnection extends Connection {

    final Socket socket = new Socket();

    private final TaskExecutor executor;

    private OutputStream out;

    public BioConnection(ConnectionListener listener, ConnectionPoller bioPoll, TaskExecutor executor,
                         Map<String, String> cacheHeaders, SessionContext sessionContext,
                         Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        super(IoType.BIO, listener, bioPoll, cacheHeaders, sessionContext, noAckPushMapping, noAckRpcMapping);
        this.executor = executor;
    }

    @Override
    protected void open() throws IOException {
        poll.register(this);
        executor.execute(new TaskExecutor.Task("bio-reader") {
            @Override
            public void run() {
                try {
                    socket.connect(address, Config.connectTimeout);
                    out = socket.getOutputStream();
                    handshake();
                    InputStream in = socket.getInputStream();
                    byte[] bytes = new byte[4096];
                    int read;
                    while ((read = in.read(bytes)) != -1) {
                        // The byte array is reused for every read, and wrap exposes only the bytes
                        // just read, so onReceived must finish with them before the next read
                        // overwrites them.
                        onReceived(ByteBuffer.wrap(bytes, 0, read));
                    }
                    // The end of the stream becomes an EOFException so it closes the connection
                    // through the same path as errors.
                    throw new EOFException();
                } catch (Exception e) {
                    close(e);
                }
            }
        });
    }

    @Override
    public void send(Message message) throws IOException {
        super.send(message);
        // Holding the socket lock across flush keeps one message's bytes together, not interleaved
        // with another sender's. Java monitors are reentrant, so write() can take the same lock
        // inside it.
        synchronized (socket) {
            flush();
        }
    }

    @Override
    protected void write(ByteBuffer buffer) throws IOException {
        synchronized (socket) {
            // Writes the buffer's remaining bytes straight from its backing array. This needs an
            // array-backed buffer and leaves the buffer's position unchanged.
            out.write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
            out.flush();
        }
    }

    @Override
    protected void closeChannel() throws IOException {
        socket.close();
    }

    @Override
    protected Socket getSocket() {
        return socket;
    }
}
