/*
 * The session a connection may resume: lets it read and store the sni and the session object, and
 * mark whether that session passed auth.
 */
package com.selrovel.protocol.connection;

import com.alibaba.wukong.auth.as;

/**
 * The session that an LWS connection may resume: its name (sni) and its keys.
 */
public interface SessionContext {

    String getSni();

    void setSni(String sni);

    as getSession();

    void setSession(as session);

    void setAuthenticated(boolean authenticated);
}
