/*
 * Encodes a message into one exactly sized buffer: start line, optional mid line, each header
 * value on its own line, a len line when there is a body, a blank line, then the body. It also
 * records the head and body sizes on the message. Decoding is stateful: each call appends its
 * bytes to pending and cuts off every message whose head and body are both present. The rest is
 * compacted back into pending for the next call. The limits from the constructor make decode throw
 * IOException instead of buffering without end, so one codec serves one byte stream, called in
 * stream order.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns messages into bytes and back. A message on the wire is a head of UTF-8 lines, each ended
 * by CRLF, then a blank line, then the body:
 * <pre>
 * LWP /uri            (a request; a response has its status code, e.g. 200)
 * mid:&lt;id&gt; &lt;seq&gt;
 * key:value           (one line a value)
 * len:&lt;body bytes&gt;    (only when there is a body)
 *
 * &lt;body&gt;
 * </pre>
 */
public class MessageCodec {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    static final String REQUEST_PREFIX = "LWP ";

    static final String MID = "mid";

    static final String LENGTH = "len";

    private final int maxHeaders;

    private final int maxLineLength;

    private final int maxBodyLength;

    // the bytes of a message not yet whole, kept from one decode to the next
    private ByteBuffer pending = ByteBuffer.allocate(8192);

    /**
     * A head with more headers or a longer line, or a body of more MiB, is not a message of this
     * protocol: decode fails and the connection closes.
     */
    public MessageCodec(int maxHeaders, int maxLineLength, int maxBodyMiB) {
        this.maxHeaders = maxHeaders;
        this.maxLineLength = maxLineLength;
        // MiB to bytes, e.g. 4 << 20 = 4194304.
        this.maxBodyLength = maxBodyMiB << 20;
    }

    /**
     * Returns a heap buffer at offset 0, exactly full, and records the sizes on the message.
     */
    public ByteBuffer encode(Message message) {
        StringBuilder head = new StringBuilder();
        if (message instanceof Request) {
            head.append(REQUEST_PREFIX);
        }
        // For example, a request to /a with id 1f, seq 0, no headers and no body becomes "LWP /a",
        // CRLF, "mid:1f 0", CRLF, CRLF: 20 bytes, giving SIZE_OF_HEADER 20 and SIZE_OF_BODY 0.
        head.append(message.startLine()).append("\r\n");
        MessageID mid = message.getMessageID();
        if (mid != null) {
            head.append(MID).append(':').append(mid.getId()).append(' ').append(mid.getSeq()).append("\r\n");
        }
        for (Map.Entry<String, List<String>> entry : message.getHeaders().entrySet()) {
            for (String value : entry.getValue()) {
                head.append(entry.getKey()).append(':').append(value).append("\r\n");
            }
        }
        byte[] body = message.payload();
        int bodyLength = body == null ? 0 : body.length;
        // No len line for a null or empty body; decode then takes the length as 0.
        if (bodyLength > 0) {
            head.append(LENGTH).append(':').append(bodyLength).append("\r\n");
        }
        head.append("\r\n");
        byte[] headBytes = head.toString().getBytes(UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(headBytes.length + bodyLength);
        buffer.put(headBytes);
        if (bodyLength > 0) {
            buffer.put(body);
        }
        // Flip sets the limit to the bytes written and the position to 0, ready to be written out.
        buffer.flip();
        message.attr(Attributes.SIZE_OF_HEADER).set(headBytes.length);
        message.attr(Attributes.SIZE_OF_BODY).set(bodyLength);
        return buffer;
    }

    /**
     * Takes every byte from the data and returns the messages made whole by now; the bytes of a
     * message not yet whole are kept here, and the next call's data follows them.
     */
    public List<Message> decode(ByteBuffer data) throws IOException {
        // Grows when the new data would not fit after the held bytes. E.g. capacity 8192 holding
        // 8000 bytes has 192 left, so 500 new bytes get a buffer of 8192 * 2 + 500 = 16884, and
        // the held bytes are copied in first.
        if (pending.remaining() < data.remaining()) {
            ByteBuffer larger = ByteBuffer.allocate(pending.capacity() * 2 + data.remaining());
            pending.flip();
            pending = larger.put(pending);
        }
        ByteBuffer buffer = pending.put(data);
        // Read mode from here: from 0 to the end of the held and new bytes.
        buffer.flip();
        List<Message> messages = new ArrayList<Message>();
        while (true) {
            int start = buffer.position();
            int headEnd = indexOfBlankLine(buffer, start);
            if (headEnd < 0) {
                // With no blank line yet, the code waits for more bytes, unless the partial head
                // already exceeds the most a legal head can take: maxHeaders lines of
                // maxLineLength each.
                if (buffer.limit() - start > maxHeaders * maxLineLength) {
                    throw new IOException("message head too long");
                }
                break;
            }
            // headEnd is the index of the first CR of CRLF CRLF, so the copied head leaves out the
            // last line's CRLF and split yields the start line, then one string per header line.
            byte[] headBytes = new byte[headEnd - start];
            buffer.get(headBytes);
            String[] lines = new String(headBytes, UTF_8).split("\r\n");
            // One start line plus at most maxHeaders header lines, mid and len included.
            if (lines.length > maxHeaders + 1) {
                throw new IOException("too many headers");
            }
            Message message = startLine(lines[0]);
            int bodyLength = 0;
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i];
                int colon = line.indexOf(':');
                if (colon < 0 || line.length() > maxLineLength) {
                    throw new IOException("bad header line");
                }
                String key = line.substring(0, colon);
                String value = line.substring(colon + 1);
                // mid and len are taken out and never stored as headers; every other key collects
                // its values in arrival order.
                if (MID.equals(key)) {
                    message.setMessageID(messageId(value));
                } else if (LENGTH.equals(key)) {
                    bodyLength = parseInt(value);
                } else {
                    List<String> values = message.getHeaders().get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                        message.getHeaders().put(key, values);
                    }
                    values.add(value);
                }
            }
            if (bodyLength < 0 || bodyLength > maxBodyLength) {
                throw new IOException("bad body length " + bodyLength);
            }
            // The head plus the four bytes of the blank line; for the 20-byte example in encode,
            // headEnd - start is 16 and headLength is 20.
            int headLength = headEnd + 4 - start;
            if (buffer.limit() - start - headLength < bodyLength) {
                // 消息体未收全，等下次
                buffer.position(start);
                break;
            }
            buffer.position(start + headLength);
            if (bodyLength > 0) {
                byte[] body = new byte[bodyLength];
                buffer.get(body);
                message.payload(body);
            }
            message.attr(Attributes.SIZE_OF_HEADER).set(headLength);
            message.attr(Attributes.SIZE_OF_BODY).set(bodyLength);
            messages.add(message);
        }
        // Moves the unread bytes to the front and returns to write mode, so pending holds only the
        // start of the next message.
        buffer.compact();
        return messages;
    }

    private static int indexOfBlankLine(ByteBuffer buffer, int from) {
        // Starts at the given position, so bytes of messages already cut off are not scanned
        // again; i + 3 < limit keeps all four reads inside the data.
        for (int i = from; i + 3 < buffer.limit(); i++) {
            if (buffer.get(i) == '\r' && buffer.get(i + 1) == '\n' && buffer.get(i + 2) == '\r' && buffer.get(i + 3) == '\n') {
                return i;
            }
        }
        return -1;
    }

    private static Message startLine(String line) throws IOException {
        if (line.startsWith(REQUEST_PREFIX)) {
            // Incoming requests, such as pushes, get their id from a later mid line, so none is
            // made here.
            return Request.request(line.substring(REQUEST_PREFIX.length()), null);
        }
        // Any start line without the request prefix must be a number, else decode fails.
        return new Response(parseInt(line));
    }

    private static MessageID messageId(String value) throws IOException {
        // The last space splits, so "1f 2" gives id 1f and seq 2, and an id may itself hold
        // spaces.
        int space = value.lastIndexOf(' ');
        if (space < 0) {
            throw new IOException("bad message id " + value);
        }
        return new MessageID(value.substring(0, space), parseInt(value.substring(space + 1)));
    }

    private static int parseInt(String value) throws IOException {
        try {
            // Trims first, so "len: 12" parses as 12; a failure becomes IOException so decode has
            // one failure type.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IOException("bad number " + value);
        }
    }
}
