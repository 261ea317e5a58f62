package com.selrovel.protocol.upload;

/**
 * The listener of an upload, as UpFileItem keeps it.
 */
public interface OnFileUploadListener extends Uploader.OnFileUploadListener {
}
