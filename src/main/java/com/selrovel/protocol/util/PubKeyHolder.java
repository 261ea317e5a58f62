/*
 * A static, volatile list of public keys, shared across threads.
 */
package com.selrovel.protocol.util;

import java.util.List;

/**
 * The server's public keys that the caller's extension gave.
 */
public class PubKeyHolder {

    public static volatile List<String> publicKeys;
}
