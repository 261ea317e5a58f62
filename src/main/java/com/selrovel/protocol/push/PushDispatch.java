package com.selrovel.protocol.push;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands a push to the handler registered for its URI; pushes with none go to LWP's listener.
 */
public class PushDispatch {

    private static final Map<String, Reply<Request>> handlers = new ConcurrentHashMap<String, Reply<Request>>();

    public static void register(String uri, Reply<Request> handler) {
        handlers.put(uri, handler);
    }

    // returns whether a handler took the push
    public static boolean dispatch(Request push) {
        Reply<Request> handler = handlers.get(push.startLine());
        if (handler == null) {
            return false;
        }
        handler.on(push);
        return true;
    }
}
