/*
 * Fixed failure statuses, each with a name that toString returns and a reason for people to read,
 * which UploaderV1 hands to the listener's onFailed.
 */
package com.selrovel.protocol.upload;

/**
 * Why an upload failed.
 */
public class ErrorMsg {

    public static final EStatus UPLOAD_PARAMETER_EMPTY = new EStatus("UPLOAD_PARAMETER_EMPTY", "no file given");

    public static final EStatus FILE_SIZE_ZERO = new EStatus("FILE_SIZE_ZERO", "file missing or empty");

    public static final EStatus FILE_READ_ERROR = new EStatus("FILE_READ_ERROR", "file could not be read");

    /**
     * Used when the server changes the task id a second time for the same file.
     */
    public static final EStatus UNKNOWN_ERROR = new EStatus("UNKNOWN_ERROR", "upload task restarted too often");

    public static final EStatus UPLOAD_SERVER_ERROR = new EStatus("UPLOAD_SERVER_ERROR", "server refused the upload");

    public static class EStatus {

        private final String name;

        private final String reason;

        /**
         * Package-private, so only code in this package creates statuses.
         */
        EStatus(String name, String reason) {
            this.name = name;
            this.reason = reason;
        }

        public String reason() {
            return reason;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
