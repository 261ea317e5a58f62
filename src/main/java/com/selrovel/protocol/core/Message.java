/*
 * Base of requests and responses: subclasses give the start line, and this class keeps the
 * headers, body and message id that the codec writes and fills in. Attributes, such as the sizes
 * the codec records, come from DefaultAttributeMap.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A message of the long connection: a start line, multi-valued headers, a body and a message id.
 */
public abstract class Message extends DefaultAttributeMap {

    /**
     * Insertion-ordered, so encode writes keys in the order they were first set or added; each key
     * keeps one list of values.
     */
    private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

    private MessageID messageID;

    private byte[] payload;

    public abstract String startLine();

    public String getId() {
        // Null when the message has no id.
        return messageID == null ? null : messageID.getId();
    }

    public MessageID getMessageID() {
        return messageID;
    }

    public void setMessageID(MessageID messageID) {
        this.messageID = messageID;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public boolean contains(String key) {
        return headers.containsKey(key);
    }

    /**
     * Replaces every value of the header.
     */
    public void set(String key, String value) {
        // A fresh one-element list, so earlier values of the key are dropped.
        List<String> values = new ArrayList<String>();
        values.add(value);
        headers.put(key, values);
    }

    // adds one more value to the header
    void add(String key, String value) {
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(key, values);
        }
        values.add(value);
    }

    public String header(String key) {
        List<String> values = headers.get(key);
        // The first value only; null both for a missing key and for an empty list.
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public byte[] payload() {
        return payload;
    }

    public void payload(byte[] payload) {
        this.payload = payload;
    }
}
