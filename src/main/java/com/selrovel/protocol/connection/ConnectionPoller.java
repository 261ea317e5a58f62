/*
 * Contract for the I/O loop that owns connections: createConnection builds them bound to this
 * poller, register and unregister set which ones it serves, and wakeUp interrupts its wait so
 * newly queued messages are picked up.
 */
package com.selrovel.protocol.connection;

import java.io.IOException;
import java.util.Map;

public abstract interface ConnectionPoller<T extends Connection> {

    public abstract void start() throws Exception;

    public abstract void unregister(T connection);

    public abstract void register(T connection) throws IOException;

    public abstract void close();

    public abstract T createConnection(Connection.ConnectionListener listener, Map<String, String> cacheHeaders, SessionContext sessionContext);

    public abstract void wakeUp();

}
