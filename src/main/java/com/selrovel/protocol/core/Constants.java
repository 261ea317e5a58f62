/*
 * Names the status codes a response may carry; Status.of maps a code to its name.
 */
package com.selrovel.protocol.core;

public class Constants {

    public enum Status {
        OK(200),
        UNAUTHORIZED(401),
        REQUEST_TIMEOUT(408),
        REQUEST_CANCELLED(499),
        TRY_LATER(503),
        NETWORK_BROKEN(600),
        // any other code
        UNKNOWN(-1);

        public final int code;

        Status(int code) {
            this.code = code;
        }

        /**
         * A linear scan of the values; any code not listed, e.g. 404, gives UNKNOWN, whose own
         * code is -1.
         */
        public static Status of(int code) {
            for (Status status : values()) {
                if (status.code == code) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
