/*
 * Signing and verifying both build their input here, so both sides get byte-identical strings.
 */
package com.meltara.util;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class SignatureUtil {

    /**
     * 按key升序拼接 key=value，以&连接
     */
    public static String getSignContent(Map<String, String> params) {
        // TreeMap sorts by natural String order, so uppercase keys come before lowercase ones; a
        // null key throws, and a null value is written as the text null.
        return new TreeMap<>(params).entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
    }
}
