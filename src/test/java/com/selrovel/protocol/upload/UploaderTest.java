/*
 * Robolectric tests run Uploader.uploadFile against a Peer whose handler plays the upload server.
 * answerUpload answers the prepare, fragment and commit requests and keeps each fragment's payload
 * in frags by its index. The listener puts a success map or a failure status into results, which
 * most tests wait on. Each test then rebuilds the file from frags, compares it with the bytes on
 * disk and checks the recorded requests. serverTaskId, set before connecting, makes the prepare
 * answer hand back another task id.
 */
package com.selrovel.protocol.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selrovel.protocol.Peer;
import com.selrovel.protocol.core.Constants.Status;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Peer peer;

    // the task id the server gives a new upload; null: it keeps the client's
    volatile String serverTaskId;

    /**
     * Fragment payloads keyed by the index in the second field of the upload header. The
     * concurrent map and the blocking queue below let the handler and listener fill them from
     * whatever thread calls them while the test reads.
     */
    final Map<Integer, byte[]> frags = new ConcurrentHashMap<Integer, byte[]>();

    /**
     * Holds a Map per success and an ErrorMsg.EStatus per failure, so a test tells the outcome by
     * the type of what it takes.
     */
    final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    @Before
    public void setUp() throws Exception {
        peer = new Peer();
        peer.handler = new Peer.Handler() {
            @Override
            public Response answer(Request request) {
                return answerUpload(request);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    // the upload server: /up/pre, /up/frag (keeping each chunk), /up/ci
    Response answerUpload(Request request) {
        // The header is ';'-separated: the first field is the task id, and for /up/frag the second
        // is the fragment index.
        String[] up = request.header(Constants.UP_REQUEST).split(";");
        String taskId = up[0];
        Response response = Response.response(request, Status.OK).build();
        if ("/up/pre".equals(request.startLine())) {
            // Only the prepare answer swaps in serverTaskId; later requests are answered with
            // whatever id they carry, so a test can see which id the client went on with.
            if (serverTaskId != null && !serverTaskId.equals(taskId)) {
                taskId = serverTaskId;
            }
            // The third test expects the client to switch to this 4096 as its fragment size once
            // it is handed a new task id.
            response.set(Constants.UP_RESPONSE, taskId + ";4096");
        } else if ("/up/frag".equals(request.startLine())) {
            frags.put(Integer.valueOf(up[1]), request.payload());
            response.set(Constants.UP_RESPONSE, taskId);
        } else {
            response.set(Constants.UP_RESPONSE, taskId);
            // The first test expects url1 back as up-uri and url2 as up-thumb in the success map.
            response.payload(("url1=http://files.test/" + taskId + "\nurl2=http://files.test/" + taskId + "/thumb").getBytes());
        }
        return response;
    }

    Uploader.OnFileUploadListener listener() {
        return new Uploader.OnFileUploadListener() {
            @Override
            public void onUploadProcess(UploaderExtra extra, int total, int offset) {
            }

            @Override
            public void onSuccess(Map<String, String> result) {
                results.add(result);
            }

            @Override
            public void onFailed(UploaderExtra extra, ErrorMsg.EStatus errorCode) {
                results.add(errorCode);
            }
        };
    }

    File file(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable. The name photo.jpg is what puts
        // fext=jpg in the commit header, and TemporaryFolder refuses a second file of the same
        // name, so each test calls this once.
        new Random(size).nextBytes(bytes);
        File file = folder.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    // the chunks the server got, in order
    byte[] uploaded() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Assumes the indices run from 0 without gaps; a missing index makes frags.get(i) null and
        // throws.
        for (int i = 0; i < frags.size(); i++) {
            out.write(frags.get(i), 0, frags.get(i).length);
        }
        return out.toByteArray();
    }

    @Test(timeout = 60000)
    public void fileIsUploadedInChunksAndItsUrlsHandedOn() throws Exception {
        peer.connect();
        // Three full fragments plus one of 1000 bytes, hence the 4 asserted below.
        File file = file(3 * UpFileItem.DEFAULT_FRAG_SIZE + 1000);

        Uploader.uploadFile(null, 30000, false, new UploaderExtra(file.getPath(), false), listener());

        @SuppressWarnings("unchecked")
        Map<String, String> result = (Map<String, String>) Peer.take(results);
        Request commit = (Request) peer.next("/up/ci");
        String taskId = commit.header(Constants.UP_REQUEST).split(";")[0];
        assertEquals("http://files.test/" + taskId, result.get("up-uri"));
        assertEquals("http://files.test/" + taskId + "/thumb", result.get("up-thumb"));
        assertEquals(4, frags.size());
        assertArrayEquals(Files.readAllBytes(file.toPath()), uploaded());
        CRC32 crc = new CRC32();
        crc.update(uploaded());
        // The CRC-32 of all uploaded bytes in lowercase hex, as Long.toHexString gives it, must be
        // followed by the file's extension.
        assertTrue(commit.header(Constants.UP_REQUEST).contains(";crc32=" + Long.toHexString(crc.getValue()) + ";fext=jpg"));
    }

    @Test(timeout = 60000)
    public void streamEndedBeforeItsPrepareGoesOutIsUploaded() throws Exception {
        peer.connect();
        File file = file(10000);

        Uploader stream = Uploader.uploadFile(null, 30000, true, new UploaderExtra(file.getPath(), false), listener());
        // Committing at once ends the stream before its delayed prepare goes out.
        stream.commitStreaming(30000, listener());
        // the prepare of a stream waits a second
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        assertTrue(Peer.take(results) instanceof Map);
        assertArrayEquals(Files.readAllBytes(file.toPath()), uploaded());
    }

    @Test(timeout = 60000)
    public void emptyFileIsRefused() throws Exception {
        File file = file(0);
        UploaderExtra extra = new UploaderExtra(file.getPath(), false);

        // No connect: a zero-length file is refused before any request, and the failure is already
        // queued on return, hence poll rather than take.
        assertNull(Uploader.uploadFile(null, 30000, false, extra, listener()));
        assertSame(ErrorMsg.FILE_SIZE_ZERO, results.poll());
    }

    @Test(timeout = 60000)
    public void newTaskIdStartsTheUploadAgainInTheServersChunks() throws Exception {
        // Set before connect so that the first prepare answer already hands back T2.
        serverTaskId = "T2";
        peer.connect();
        File file = file(10000);

        Uploader.uploadFile(null, 30000, false, new UploaderExtra(file.getPath(), false), listener());

        @SuppressWarnings("unchecked")
        Map<String, String> result = (Map<String, String>) Peer.take(results);
        assertEquals("http://files.test/T2", result.get("up-uri"));
        for (Message message : peer.all("/up/frag")) {
            assertTrue(message.getHeaders().toString(), ((Request) message).header(Constants.UP_REQUEST).startsWith("T2;"));
        }
        // 10000 bytes in 4096-byte fragments: 4096 + 4096 + 1808, so three.
        assertEquals(3, frags.size());
        assertEquals(4096, frags.get(0).length);
        assertArrayEquals(Files.readAllBytes(file.toPath()), uploaded());
    }
}
