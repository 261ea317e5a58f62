/*
 * Runs the protocol client against a Peer that plays the remote end in the same process. Tests set
 * Peer.handler to answer requests, read what the peer received with next(startLine), and wait for
 * named connection events with await. They can also make the peer drop or refresh the connection.
 * Requests go out through LWP.ask with a callback from Peer.replyTo that fills a queue, and
 * Peer.take blocks on that queue. Every test connects before it sends, and a fresh Peer is made
 * before and closed after each test.
 */
package com.selrovel.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionManagerTest {

    /**
     * Created in setUp and closed in tearDown, so no connection outlives its test.
     */
    Peer peer;

    @Before
    public void setUp() throws Exception {
        peer = new Peer();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    /**
     * The 60 second limit fails a test that would otherwise block forever on a queue or a socket.
     */
    @Test(timeout = 60000)
    public void connectsAndAuthenticatesWithTheToken() throws Exception {
        Response reply = peer.connect();

        assertEquals(Constants.Status.OK, reply.status());
        // The first request the peer sees is the /reg authentication, carrying the token and the
        // app name.
        Request auth = (Request) peer.next("/reg");
        assertEquals("tok", auth.header("token"));
        assertEquals("peer-test", auth.header("app"));
        // the first request of a connection carries the cached headers
        assertEquals("test", auth.header("vhost"));
        assertTrue(auth.header("cache-header").contains("vhost"));
        // auth:OK and then connected are the events that follow a successful /reg.
        peer.await("auth:OK");
        peer.await("connected");
        // Config is written fully qualified because the imported Robolectric Config annotation
        // takes the short name.
        assertEquals("u1", com.selrovel.protocol.Config.uid);
    }

    @Test(timeout = 60000)
    public void requestGetsItsReply() throws Exception {
        peer.handler = new Peer.Handler() {
            @Override
            public Response answer(Request request) {
                Response response = Response.response(request, Constants.Status.OK).build();
                // The handler copies header q into echo and returns the payload unchanged, so
                // headers and body are checked in both directions.
                response.set("echo", request.header("q"));
                response.payload(request.payload());
                return response;
            }
        };
        peer.connect();

        Request request = Request.newRequest("/r/echo");
        request.header("q", "1");
        request.payload("hello".getBytes("UTF-8"));
        BlockingQueue<Response> replies = new LinkedBlockingQueue<Response>();
        LWP.ask(request, Peer.replyTo(replies));

        Response reply = Peer.take(replies);
        assertEquals(Constants.Status.OK, reply.status());
        assertEquals("1", reply.header("echo"));
        assertArrayEquals("hello".getBytes("UTF-8"), reply.payload());
    }

    @Test(timeout = 60000)
    public void replyOverEightKiBArrivesWhole() throws Exception {
        // 12000 bytes is more than 8 KiB (8192 bytes). The fixed seed makes the bytes the same on
        // every run.
        final byte[] body = new byte[12000];
        new Random(12000).nextBytes(body);
        peer.handler = new Peer.Handler() {
            @Override
            public Response answer(Request request) {
                Response response = Response.response(request, Constants.Status.OK).build();
                response.payload(body);
                return response;
            }
        };
        peer.connect();

        BlockingQueue<Response> replies = new LinkedBlockingQueue<Response>();
        LWP.ask(Request.newRequest("/r/big"), Peer.replyTo(replies));

        Response reply = Peer.take(replies);
        assertEquals(Constants.Status.OK, reply.status());
        assertArrayEquals(body, reply.payload());
    }

    @Test(timeout = 60000)
    public void requestLargerThanOneSocketWriteArrivesWhole() throws Exception {
        peer.connect();
        // A one million byte payload. The check compares what the peer received, not a reply.
        byte[] body = new byte[1000000];
        new Random(1000000).nextBytes(body);

        Request request = Request.newRequest("/r/upload");
        request.payload(body);
        LWP.ask(request, Peer.replyTo(new LinkedBlockingQueue<Response>()));

        assertArrayEquals(body, peer.next("/r/upload").payload());
    }

    @Test(timeout = 60000)
    public void replyThatNeverComesTimesOut() throws Exception {
        peer.connect();

        Request request = Request.newRequest("/r/silent");
        // 500 ms is far below the 60 second test limit, so only the client's own timeout can
        // produce the reply.
        request.setTimeout(500);
        BlockingQueue<Response> replies = new LinkedBlockingQueue<Response>();
        LWP.ask(request, Peer.replyTo(replies));

        // Waiting for the peer to receive the request first shows that the timeout follows a real
        // send.
        peer.next("/r/silent");
        Response reply = Peer.take(replies);
        assertEquals(Constants.Status.REQUEST_TIMEOUT, reply.status());
        // The timeout reply keeps the request's id, which ties it to that request.
        assertEquals(request.getId(), reply.getId());
    }

    @Test(timeout = 60000)
    public void pushIsDeliveredAndAcknowledged() throws Exception {
        BlockingQueue<Message> pushes = new LinkedBlockingQueue<Message>();
        // The listener is set before connect, so a push that arrives right after connecting
        // already has a receiver.
        LWP.setRemoteListener(Peer.replyTo(pushes));
        peer.connect();

        Request push = Request.newRequest("/push/news");
        push.payload("news".getBytes("UTF-8"));
        peer.push(push);

        Request delivered = (Request) Peer.take(pushes);
        assertEquals("/push/news", delivered.startLine());
        assertArrayEquals("news".getBytes("UTF-8"), delivered.payload());
        delivered.getReply().on(Response.response(delivered, Constants.Status.OK).build());
        Message ack = peer.next("200");
        assertEquals(push.getId(), ack.getId());
    }

    @Test(timeout = 60000)
    public void droppedConnectionIsRestoredAndTheRequestSentAgain() throws Exception {
        final AtomicInteger copies = new AtomicInteger();
        peer.handler = new Peer.Handler() {
            @Override
            public Response answer(Request request) {
                // the first copy is lost with the connection
                return copies.incrementAndGet() == 1 ? null : Response.response(request, Constants.Status.OK).build();
            }
        };
        peer.connect();
        // Waits for connected so the request goes out on the first connection, the one that will
        // be dropped.
        peer.await("connected");
        Request request = Request.newRequest("/r/retry");
        // RETRY marks the request to be sent again after the reconnect, as the rest of the test
        // checks.
        request.attr(Attributes.RETRY).set(true);
        BlockingQueue<Response> replies = new LinkedBlockingQueue<Response>();
        LWP.ask(request, Peer.replyTo(replies));
        // The first copy reaches the peer and gets no answer.
        peer.next("/r/retry");

        peer.drop();
        peer.await("disconnected");
        peer.await("connected");

        Request again = (Request) peer.next("/r/retry");
        // The copy sent again carries sequence 1. The handler answers it because copies is now 2.
        assertEquals(1, again.getMessageID().getSeq());
        assertEquals(Constants.Status.OK, Peer.take(replies).status());
    }

    @Test(timeout = 60000)
    public void requestAfterTheServerDropsTheConnectionGoesOutAuthenticatedAgain() throws Exception {
        peer.handler = new Peer.Handler() {
            @Override
            public Response answer(Request request) {
                return Response.response(request, Constants.Status.OK).build();
            }
        };
        peer.connect();
        // Consumes the first /reg, so the later next("/reg") can only match the one from the
        // reconnect.
        peer.next("/reg");

        peer.drop();
        peer.await("disconnected");
        BlockingQueue<Response> replies = new LinkedBlockingQueue<Response>();
        // Sent while disconnected. The test expects both an OK answer and a new /reg with the same
        // token.
        LWP.ask(Request.newRequest("/r/after"), Peer.replyTo(replies));

        assertEquals(Constants.Status.OK, Peer.take(replies).status());
        Request auth = (Request) peer.next("/reg");
        assertEquals("tok", auth.header("token"));
    }

    @Test(timeout = 60000)
    public void newTokenAfterTheServerRefreshesTheSessionIsAuthenticatedAndAnswered() throws Exception {
        // With lws set, the test waits for a hello event after /reg and again after refresh().
        peer.lws = true;
        peer.connect();
        peer.next("/reg");
        peer.await("hello");

        peer.refresh();
        peer.await("hello");
        BlockingQueue<Response> reply = new LinkedBlockingQueue<Response>();
        // The new token goes through peer.manager.authenticate. The test checks both the OK answer
        // and a /reg carrying tok2.
        peer.manager.authenticate("tok2", Peer.replyTo(reply));

        assertEquals(Constants.Status.OK, Peer.take(reply).status());
        assertEquals("tok2", ((Request) peer.next("/reg")).header("token"));
    }
}
