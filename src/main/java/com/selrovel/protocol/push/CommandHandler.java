/*
 * Holds the Command interface, through which a command sent by the server runs and passes its
 * answer to a callback.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.lang.Callback;

public class CommandHandler {

    /**
     * Runs a command that the server sends, and answers through the callback.
     */
    public interface Command {
        void doExecute(String body, Callback<String> callback);
    }
}
