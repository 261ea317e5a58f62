/*
 * Keeps a rotating pointer into a fixed copy of the server addresses; the pointer moves past an
 * address only when that address is the current one and fails.
 */
package com.selrovel.protocol.schedule;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the server address to connect to: the caller's addresses in turn, moving on from one
 * when a connect to it fails.
 */
public class ScheduleEngine {

    private final List<URI> uris;

    private int current;

    public ScheduleEngine(List<URI> uris) {
        // Copied, so later changes to the caller's list have no effect here.
        this.uris = new ArrayList<URI>(uris);
    }

    public synchronized URI nextUri() {
        return uris.isEmpty() ? null : uris.get(current);
    }

    public synchronized void markSucceeded(URI uri) {
        int index = uris.indexOf(uri);
        if (index >= 0) {
            current = index;
        }
    }

    public synchronized void markFailed(URI uri) {
        if (!uris.isEmpty() && uris.get(current).equals(uri)) {
            // Wraps around: with three addresses, a failure at index 2 goes back to 0. A failure
            // reported for any address other than the current one is ignored.
            current = (current + 1) % uris.size();
        }
    }

    // 重新从第一个地址开始
    public synchronized void reset() {
        current = 0;
    }
}
