/*
 * Holds outgoing messages in FIFO order behind one lock. put always accepts, while poll hands a
 * message out only in RUNNING and otherwise waits on the changed condition up to its timeout.
 * pause, release, resume and suspend move the state, and each change signals waiting pollers so
 * they check it again. needsAuth uses noAuthUris and vhost, which this class only stores, to tell
 * which requests must wait for auth.
 */
package com.selrovel.protocol.core;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The messages waiting for a connection. A suspended queue (no connection, as at the start) hands
 * out nothing until it is resumed; a paused one (a connection just up, its auth not yet sent)
 * nothing until the next release or resume.
 */
public class MessageQueue {

    /**
     * Starts SUSPENDED. pause moves only SUSPENDED to PAUSED and release only PAUSED to RUNNING,
     * while resume and suspend set their state from any state.
     */
    enum State {RUNNING, PAUSED, SUSPENDED}

    private final LinkedList<Message> messages = new LinkedList<Message>();

    private final ReentrantLock lock = new ReentrantLock();

    private final Condition changed = lock.newCondition();

    private State state = State.SUSPENDED;

    private Set<String> noAuthUris = new HashSet<String>();

    private String vhost;

    public void put(Message message) {
        lock.lock();
        try {
            messages.add(message);
            // Wakes pollers, which still hand nothing out unless the state is RUNNING.
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Waits up to timeout ms for a message that may be handed out; null if none.
     */
    public Message poll(long timeout) throws InterruptedException {
        long nanos = TimeUnit.MILLISECONDS.toNanos(timeout);
        lock.lock();
        try {
            // Loops because a signal only means something changed: a woken poller may find the
            // queue suspended or emptied by another poller. awaitNanos returns the time left, so
            // repeated wakeups do not stretch the total wait past timeout. With a timeout of 0 it
            // returns null at once unless a message can be taken.
            while (state != State.RUNNING || messages.isEmpty()) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = changed.awaitNanos(nanos);
            }
            // The oldest message first.
            return messages.poll();
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(Message message) {
        lock.lock();
        try {
            return messages.contains(message);
        } finally {
            lock.unlock();
        }
    }

    public boolean isEmpty() {
        lock.lock();
        try {
            return messages.isEmpty();
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            messages.clear();
        } finally {
            lock.unlock();
        }
    }

    // a connection is up, its session not yet ready; a running queue goes on running
    public void pause() {
        lock.lock();
        try {
            if (state == State.SUSPENDED) {
                state = State.PAUSED;
            }
        } finally {
            lock.unlock();
        }
    }

    public void resume() {
        setState(State.RUNNING);
    }

    public void suspend() {
        setState(State.SUSPENDED);
    }

    // wakes every poller, so that those of a suspended queue return
    public void drain() {
        lock.lock();
        try {
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    // ends a pause
    public void release() {
        lock.lock();
        try {
            if (state == State.PAUSED) {
                state = State.RUNNING;
            }
            // Signals even when the state was not PAUSED, so pollers check again anyway.
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private void setState(State newState) {
        lock.lock();
        try {
            // Unlike pause and release, this sets the state whatever it was.
            state = newState;
            changed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * A request waits for the session's auth unless its URI, with or without the vhost in front,
     * is one of the no-auth URIs.
     */
    public boolean needsAuth(Message message) {
        // Only requests can need auth; other messages never wait.
        if (!(message instanceof Request)) {
            return false;
        }
        String uri = message.startLine();
        if (vhost != null && uri.startsWith("/" + vhost + "/")) {
            // Strips "/" plus the vhost and keeps the slash that follows: with vhost im, "/im/reg"
            // becomes "/reg" before the lookup.
            uri = uri.substring(vhost.length() + 1);
        }
        return !noAuthUris.contains(uri);
    }

    public void setNoAuthUris(Collection<String> uris) {
        // Copies into a new set, so later changes to the caller's collection do not reach the
        // queue; null means no URI is exempt.
        noAuthUris = uris == null ? new HashSet<String>() : new HashSet<String>(uris);
    }

    public void setVhost(String vhost) {
        this.vhost = vhost;
    }
}
