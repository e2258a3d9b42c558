package yx.ssp.base;

import java.security.SecureRandom;

/**
 * A value used once per request: a random number and the time it was made.
 */
public class NonceGenerator {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate() {
        return Long.toHexString(RANDOM.nextLong()) + ":" + System.currentTimeMillis();
    }
}
