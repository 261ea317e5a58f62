/*
 * Decides whether a pushed request is handled here; dispatch takes no action on the push and
 * always reports it as not taken.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.core.Request;

/**
 * Hands a push to a handler of its URI; none is registered, so every push goes to LWP's listener.
 */
public class PushDispatch {

    // returns whether a handler took the push
    public static boolean dispatch(Request push) {
        return false;
    }
}
