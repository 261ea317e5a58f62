/*
 * Runs a loopback server for the tests and connects the library's client to it. An acceptor thread
 * takes each connection and gives it a reader thread. Each reader decodes the bytes into messages,
 * first unwrapping lws frames when lws is set, records them in received and answers requests.
 * connect() starts the client against uri(). The listener and extension callbacks post strings to
 * events, which await() consumes. Tests then read messages with next() and all(), act with push(),
 * refresh() and drop(), and end with close(); sockets keeps the latest connection last.
 */
package com.selrovel.protocol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.selrovel.protocol.android.Extension;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.connection.MessageCodec;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.schedule.ScheduleEngine;

import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A server of the library's protocol on 127.0.0.1 (an ephemeral port) for the tests, over tcp://
 * or, when lws is set, lws://, and the library's client connected to it. The peer answers auth
 * ("/reg") and pings itself, refuses (401) any other request on a connection that has not sent its
 * auth, answers the rest as the test's handler says (null: no answer), and keeps what it receives.
 */
public class Peer {

    /**
     * Called on reader threads, only for requests after auth other than "/reg" and "/!"; returning
     * null sends no answer.
     */
    public interface Handler {
        public Response answer(Request request);
    }

    /**
     * Bounds every wait in await, next and take; running past it fails the test.
     */
    static final long WAIT_SECONDS = 15;

    /**
     * Frame type bytes; a frame of any other type is read and its body dropped.
     */
    static final byte HELLO = 1;

    static final byte DATA = 2;

    final ServerSocket server;

    /**
     * Shared for encoding only; decoding uses a codec per connection.
     */
    final MessageCodec codec = new MessageCodec(150, 1000, 1);

    /**
     * Copy-on-write because the acceptor adds while drop iterates; the last element is the latest
     * connection, which push and refresh use.
     */
    final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();

    /**
     * Every decoded message from every connection; next() removes from it, all() only reads it.
     */
    final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();

    // the client's events: hello (lws), tokenRequired, auth:OK, connected, disconnected...
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    /**
     * Volatile because reader threads read it while the test thread sets it.
     */
    public volatile Handler handler;

    // speaks lws:// (see the stand-in ag): each message in a frame, after a hello
    public volatile boolean lws;

    /**
     * Touched only from reader threads; it gives new session ids s1, s2 and so on.
     */
    int sessions;

    /**
     * Set by connect(); close() stops it only if connect ran.
     */
    ConnectionManager manager;

    public Peer() throws IOException {
        // Port 0 asks for an ephemeral port, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ends when close() closes the server, making accept throw.
                    while (true) {
                        final Socket socket = server.accept();
                        sockets.add(socket);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                        // Daemon threads so leftover readers cannot keep the JVM alive.
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (IOException closed) {
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket socket) {
        // a connection's own codec: it keeps the bytes of a message not yet whole
        MessageCodec decoder = new MessageCodec(150, 1000, 1);
        byte[] bytes = new byte[8192];
        // Per connection: once "/reg" arrives it stays true, so "/x" before "/reg" gets 401, and
        // after it goes to the handler.
        boolean authed = false;
        try {
            // lws is read when the connection starts, so changing it later affects only new
            // connections.
            InputStream in = lws ? unframed(socket) : socket.getInputStream();
            int read;
            while ((read = in.read(bytes)) != -1) {
                // One chunk may decode to zero, one or several messages; partial bytes stay in the
                // decoder.
                for (Message message : decoder.decode(ByteBuffer.wrap(bytes, 0, read))) {
                    received.add(message);
                    // Responses from the client are only recorded.
                    if (message instanceof Request) {
                        // Set before answering, so the "/reg" itself goes to answer().
                        authed = authed || "/reg".equals(message.startLine());
                        Response response = authed ? answer((Request) message)
                                : Response.response((Request) message, Constants.Status.UNAUTHORIZED).build();
                        if (response != null) {
                            send(socket, response);
                        }
                    }
                }
            }
        } catch (IOException closed) {
        }
    }

    // the bodies of the DATA frames; a hello is answered with the session offered, else a new one
    private InputStream unframed(final Socket socket) throws IOException {
        final DataInputStream frames = new DataInputStream(socket.getInputStream());
        return new InputStream() {
            byte[] body = new byte[0];

            int at;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 255;
            }

            @Override
            public int read(byte[] bytes, int offset, int length) throws IOException {
                // Loops until a DATA frame with a non-empty body; at end of stream readByte throws
                // EOFException, an IOException that ends serve's loop.
                while (at == body.length) {
                    // Version byte, ignored.
                    frames.readByte();
                    byte type = frames.readByte();
                    body = new byte[frames.readInt()];
                    at = 0;
                    frames.readFully(body);
                    if (type == HELLO) {
                        // The -1 limit keeps trailing empty strings: "a\nb\n" splits to
                        // ["a","b",""], so an empty offer gets a new id such as "s1".
                        String offered = new String(body, "UTF-8").split("\n", -1)[2];
                        events.add("hello");
                        // The hello is answered with status 0 before any data is handed on.
                        hello(socket, 0, offered.isEmpty() ? "s" + (++sessions) : offered);
                    }
                    // Bodies of hello and other frames are dropped so the loop reads the next
                    // frame.
                    if (type != DATA) {
                        body = new byte[0];
                    }
                }
                // A read returns at most what is left of the current body: body 10, at 4, length
                // 8192 gives 6.
                int count = Math.min(length, body.length - at);
                System.arraycopy(body, at, bytes, offset, count);
                at += count;
                return count;
            }
        };
    }

    // a hello of the server: its status (0 session ready, 2 hello again), version 0, the session id
    void hello(Socket socket, int status, String session) throws IOException {
        byte[] id = session.getBytes("UTF-8");
        // Status byte, version byte, then the UTF-8 id; with refresh's empty id the body is 2
        // bytes.
        ByteBuffer body = ByteBuffer.allocate(2 + id.length).put((byte) status).put((byte) 0).put(id);
        send(socket, HELLO, body.array());
    }

    // the server asks the client's latest connection for a new handshake
    void refresh() throws IOException {
        // Throws IndexOutOfBoundsException when no connection is open.
        hello(sockets.get(sockets.size() - 1), 2, "");
    }

    private Response answer(Request request) {
        // Built up front so "/reg" and "/!" can return it directly.
        Response response = Response.response(request, Constants.Status.OK).build();
        if ("/reg".equals(request.startLine())) {
            // These headers go only on the auth reply.
            response.set("reg-uid", "u1");
            response.set("real-ip", "127.0.0.1");
            return response;
        }
        // The client's ping, always answered with OK.
        if ("/!".equals(request.startLine())) {
            return response;
        }
        return handler == null ? null : handler.answer(request);
    }

    void send(Socket socket, Message message) throws IOException {
        if (lws) {
            // In lws mode the encoded message becomes the body of a DATA frame; that send takes
            // the lock.
            send(socket, DATA, codec.encode(message).array());
            return;
        }
        // Locked on the socket so writes from reader threads and the test thread cannot
        // interleave; frame sends use the same lock.
        synchronized (socket) {
            socket.getOutputStream().write(codec.encode(message).array());
        }
    }

    // an lws frame: a version byte, a type byte, the body's length, the body
    void send(Socket socket, byte type, byte[] body) throws IOException {
        // 6 is the version byte, the type byte and the 4-byte length, so a 10-byte body makes a
        // 16-byte frame.
        ByteBuffer frame = ByteBuffer.allocate(6 + body.length).put((byte) 0).put(type).putInt(body.length).put(body);
        synchronized (socket) {
            socket.getOutputStream().write(frame.array());
        }
    }

    // a push to the client's latest connection
    void push(Request push) throws IOException {
        send(sockets.get(sockets.size() - 1), push);
    }

    // the server closes every connection
    void drop() throws IOException {
        // Closing a socket ends its reader's loop.
        for (Socket socket : sockets) {
            socket.close();
        }
        // Cleared so a later push or refresh goes to a connection the client opens afterwards.
        sockets.clear();
    }

    URI uri() {
        // The scheme follows lws at call time, so set lws before connect().
        return URI.create((lws ? "lws" : "tcp") + "://127.0.0.1:" + server.getLocalPort());
    }

    /**
     * Starts the client on this peer, the way a caller does, and authenticates it with the token
     * "tok" once it asks for one; returns the auth's reply.
     */
    public Response connect() throws Exception {
        // The schedule lists only this peer's uri.
        manager = LWP.init(RuntimeEnvironment.getApplication(), extension(),
                new ScheduleEngine(Collections.singletonList(uri())));
        manager.addNetworkListener(new NetworkListener() {
            @Override
            public void onRequest(long sent, long received, String uri) {
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected(Exception cause) {
                events.add("disconnected");
            }

            @Override
            public void onConnectFailed(Exception cause) {
                events.add("connectFailed");
            }

            @Override
            public void onNetworkUnavailable() {
            }
        });
        manager.keepAlive();
        // Auth waits for the extension's tokenRequired callback; the reply is then queued by
        // replyTo and taken with the timeout.
        await("tokenRequired");
        BlockingQueue<Response> reply = new LinkedBlockingQueue<Response>();
        manager.authenticate("tok", replyTo(reply));
        return take(reply);
    }

    private Extension extension() {
        return new Extension() {
            @Override
            public Collection<String> noAuthUris() {
                // Null for the settings the tests leave unset.
                return null;
            }

            @Override
            public String vhost() {
                return "test";
            }

            @Override
            public List<String> pubkeys() {
                return null;
            }

            @Override
            public Map<String, String> cacheHeaders() {
                return null;
            }

            @Override
            public Map<String, String> authHeaders() {
                return Collections.singletonMap("app", "peer-test");
            }

            @Override
            public Map<Integer, String> noAckPushUri() {
                return null;
            }

            @Override
            public Map<String, Integer> noAckRpcUri() {
                return null;
            }

            @Override
            public String token() {
                return null;
            }

            @Override
            public String appSecret() {
                return null;
            }

            @Override
            public String authUri() {
                // Matches the start line serve treats as auth.
                return "/reg";
            }

            @Override
            public void tokenRequired() {
                // Callbacks post event strings for await.
                events.add("tokenRequired");
            }

            @Override
            public void tokenInvalid() {
                events.add("tokenInvalid");
            }

            @Override
            public void tokenAuthResult(AuthResult result) {
                // The event is "auth:" plus the result's string form, e.g. "auth:OK".
                events.add("auth:" + result);
            }

            @Override
            public void deviceAuthResult(DeviceAuthResult result) {
            }
        };
    }

    // waits for the event, in whatever order the client's events come
    void await(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        // remove takes out one matching event wherever it sits, leaving others for later waits;
        // checked every 20 ms.
        while (!events.remove(event)) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("no event " + event);
            }
            Thread.sleep(20);
        }
    }

    // the next message received with this start line
    public Message next(String startLine) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        Message message;
        do {
            // Polls with the time left; messages with other start lines are taken and dropped.
            message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (message == null) {
                fail("nothing received for " + startLine);
            }
        } while (!message.startLine().equals(startLine));
        return message;
    }

    // every message received so far with this start line
    public List<Message> all(String startLine) {
        List<Message> messages = new ArrayList<Message>();
        // Iterating does not remove, but messages already taken by next() are absent.
        for (Message message : received) {
            if (message.startLine().equals(startLine)) {
                messages.add(message);
            }
        }
        return messages;
    }

    public void close() throws IOException {
        if (manager != null) {
            // The client is stopped first; closing the server then ends the acceptor, and drop
            // ends the readers.
            manager.stop();
        }
        server.close();
        drop();
    }

    /**
     * Adapts a queue to a Reply, so callbacks on other threads hand results to the test thread.
     */
    public static <T> Reply<T> replyTo(final BlockingQueue<T> queue) {
        return new Reply<T>() {
            @Override
            public void on(T message) {
                queue.add(message);
            }
        };
    }

    public static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
        // Null after the timeout makes assertNotNull fail.
        T item = queue.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("nothing came", item);
        return item;
    }
}
