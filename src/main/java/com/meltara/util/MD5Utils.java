/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex digest.
 */
package com.meltara.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

public class MD5Utils {

    public static String getMD5Content(String content) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
    }
}
