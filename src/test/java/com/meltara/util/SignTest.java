/*
 * Checks the signing helpers: that sign content is ordered by key rather than by insertion, and
 * that an SM2 signature verifies only against the exact string it was made over.
 */
package com.meltara.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SignTest {

    @Test
    void signContentSortsKeys() {
        // LinkedHashMap keeps this unsorted insertion order, so the expected result proves the
        // sorting comes from getSignContent.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("version", "0.0.1");
        params.put("biz_content", "{}");
        params.put("encoding", "UTF-8");
        assertEquals("biz_content={}&encoding=UTF-8&version=0.0.1", SignatureUtil.getSignContent(params));
    }

    @Test
    void sm2SignatureChecksOnlyItsContent() throws Exception {
        // SM2 signing uses a random nonce, so the signature is checked by verification rather than
        // compared to a fixed value.
        String sign = SM2Util.sm2Sign("a=1&b=2", "4ce38fa709dc7ce46c60fe25a71a95428524554127d9b1c0de5555a1bb9bfbd0");
        String publicKey = "MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEsixUoFKsmXfqD9ZRRke0wcQJl7tVl9ytCohQnr5582vbtehv/HJBtujwL3wwKnFrpVHjuZa/O53EwgX1X/ZcQw==";
        assertTrue(SM2Util.sm2Check("a=1&b=2", sign, publicKey));
        // Changing one character of the content must make the same signature fail.
        assertFalse(SM2Util.sm2Check("a=1&b=3", sign, publicKey));
    }
}
