/*
 * Holds the master's session in volatile fields, so a value set on one thread is seen by the next
 * read on any other. setAuthenticated, the interface's setter, writes the same flag as setAuthed.
 */
package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.as;

/**
 * The master's session: whether it is authed, and what an LWS connection resumes.
 */
public class SessionState implements SessionContext {

    private volatile boolean authed;

    private volatile String sni;

    private volatile as session;

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        setAuthed(authenticated);
    }

    @Override
    public String getSni() {
        return sni;
    }

    @Override
    public void setSni(String sni) {
        this.sni = sni;
    }

    @Override
    public as getSession() {
        return session;
    }

    @Override
    public void setSession(as session) {
        this.session = session;
    }

    /**
     * Back to the state of a new instance: not authed, no sni, no session.
     */
    public void reset() {
        authed = false;
        sni = null;
        session = null;
    }
}
