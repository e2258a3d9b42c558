/*
 * Sorts a copy of the params by name, so the caller's list keeps its order. It then builds host +
 * path + "?" + the encoded query and returns the HMAC-SHA256 of that string, keyed with the UTF-8
 * token, as 64 lower-case hex digits.
 */
package yx.ssp.codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import yx.ssp.http.NameValuePair;

/**
 * Signs a request: HMAC-SHA256, keyed with the app token, over host, path and the params sorted
 * by name, as lower-case hex.
 */
public class SignUtils {
    public static String sign(String host, String path, List<NameValuePair> params, String token) {
        List<NameValuePair> sorted = new ArrayList<>(params);
        // Collections.sort is stable, so params that share a name keep their given order. Names
        // compare by char code, so upper-case names sort before lower-case ones.
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        // Example: host h, path /p and params b=2, a=1 sign the string h/p?a=1&b=2.
        String content = host + path + "?" + QueryUtils.encode(sorted);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                // Formatter prints a negative byte as unsigned, so -1 becomes ff, and each byte
                // gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
