/*
 * Non-blocking SocketChannel version of Connection. open registers the channel with the poller for
 * the connect event before starting the connect; the poller later sets the selection key and calls
 * handshake. Bytes the channel does not take at once are kept in unsent, and write interest on the
 * key is switched on and off so the poller keeps calling flush until they are gone.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.core.Message;

import java.io.IOException;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;

public class NioConnection extends Connection {

    SocketChannel channel;

    SelectionKey selectionKey;

    ByteBuffer unsent;

    public NioConnection(ConnectionListener listener, ConnectionPoller nioPoll,
                         Map<String, String> cacheHeaders, SessionContext sessionContext,
                         Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        super(IoType.NIO, listener, nioPoll, cacheHeaders, sessionContext, noAckPushMapping, noAckRpcMapping);
    }

    @Override
    public void open() throws IOException {
        channel = SocketChannel.open();
        channel.configureBlocking(false);
        channel.socket().setSoTimeout(Config.connectTimeout);
        // Registration for OP_CONNECT comes before the connect call; selectionKey stays null until
        // the poller handles the connect event and calls setSelectionKey.
        poll.register(this);
        channel.connect(address);
    }

    @Override
    protected void closeChannel() throws IOException {
        channel.close();
    }

    /**
     * Fills the slot, then turns on write interest so the selector reports the channel writable
     * and flush runs; if super.send throws, interest is left as it was.
     */
    @Override
    public void send(Message message) throws IOException {
        super.send(message);
        updateInterest(selectionKey, SelectionKey.OP_WRITE, true);
    }

    // returns whether the interest set had to be changed
    final boolean updateInterest(SelectionKey key, int by, boolean active) {
        boolean changed = false;
        try {
            int ops = key.interestOps();
            // flag is true only when every bit of by is already set. Example: ops READ|WRITE with
            // by WRITE and active false gives changed true and ops READ.
            boolean flag = (ops & by) == by;
            changed = (active != flag);
            if (changed) {
                key.interestOps(active ? (ops | by) : (ops & ~by));
            }
        } catch (CancelledKeyException ignore) {
            // A cancelled key counts as unchanged.
            changed = false;
        }
        return changed;
    }

    /**
     * Sends what an earlier write left first; the pending message waits until all of it is out.
     */
    @Override
    protected void flush() throws IOException {
        if (unsent != null) {
            channel.write(unsent);
            if (unsent.hasRemaining()) {
                return;
            }
            unsent = null;
            // Write interest is turned off only once the backlog is empty; super.flush may turn it
            // on again through write.
            updateInterest(selectionKey, SelectionKey.OP_WRITE, false);
        }
        super.flush();
    }

    @Override
    protected void write(ByteBuffer buffer) throws IOException {
        // A single write call may not send the whole buffer on a non-blocking channel; the rest is
        // kept after any bytes still unsent, and write interest stays on until flush sends them.
        if (unsent == null) {
            channel.write(buffer);
        }
        if (buffer.hasRemaining()) {
            // Example: 10 bytes still unsent plus 30 left over from buffer give a new 40-byte
            // buffer with the older bytes first, keeping wire order.
            ByteBuffer rest = ByteBuffer.allocate((unsent == null ? 0 : unsent.remaining()) + buffer.remaining());
            if (unsent != null) {
                rest.put(unsent);
            }
            rest.put(buffer);
            ((Buffer) rest).flip();
            unsent = rest;
        }
        // Interest follows the backlog: on while unsent holds bytes, off otherwise.
        updateInterest(selectionKey, SelectionKey.OP_WRITE, unsent != null);
    }

    public void setSelectionKey(SelectionKey key) {
        this.selectionKey = key;
    }

    @Override
    protected Socket getSocket() {
        return channel != null ? channel.socket() : null;
    }

    @Override
    public String toString() {
        return getLogPrefix();
    }
}
