/*
 * Turns file paths into extensions and media types, and parses an upload reply's header and body
 * into an UpResponse.
 */
package com.selrovel.protocol.upload;

import java.nio.charset.Charset;
import java.util.Locale;

public class UploadTools {

    /**
     * By the file's extension.
     */
    public static MediaType getMediaType(String path) {
        String extension = getExtension(path);
        if (extension == null) {
            return MediaType.FILE;
        }
        // matches requires the whole extension to fit the pattern, and getExtension lower-cases
        // it, so "photo.JPEG" gives IMAGE while "a.jpgx" gives FILE.
        if (extension.matches("jpe?g|png|gif|webp|bmp")) {
            return MediaType.IMAGE;
        }
        if (extension.matches("amr|mp3|aac|m4a|wav")) {
            return MediaType.AUDIO;
        }
        if (extension.matches("mp4|3gp|mov")) {
            return MediaType.VIDEO;
        }
        return MediaType.FILE;
    }

    // lower case, without the dot; null when the name has none
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash sits in a folder name, so "/a.b/file" gives null, as does a
        // trailing dot such as "x.".
        if (dot < 0 || dot < path.lastIndexOf('/') || dot == path.length() - 1) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The header is "taskId[;fragSize]"; a commit's body holds "key=value" lines, the keys url1,
     * url2, hd and mid.
     */
    public static UpResponse parseResponse(String header, byte[] body) {
        UpResponse response = new UpResponse();
        if (header != null) {
            // For example, "abc;65536" gives taskId "abc" and upFrag 65536; any parts after the
            // second are ignored.
            String[] parts = header.split(";");
            response.taskId = parts[0];
            if (parts.length > 1) {
                try {
                    // A size that cannot be parsed is ignored, and upFrag stays 0.
                    response.upFrag = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ignore) {
                }
            }
        }
        if (body != null) {
            for (String line : new String(body, Charset.forName("UTF-8")).split("\n")) {
                // Only the first '=' splits the line, so a value may itself contain '='. Lines
                // without '=' and unknown keys are skipped, and a repeated key keeps its last
                // value.
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                // trim also removes a trailing carriage return from CRLF lines.
                String value = line.substring(eq + 1).trim();
                if ("url1".equals(key)) {
                    response.url1 = value;
                } else if ("url2".equals(key)) {
                    response.url2 = value;
                } else if ("hd".equals(key)) {
                    response.hd = value;
                } else if ("mid".equals(key)) {
                    response.mediaId = value;
                }
            }
        }
        return response;
    }
}
