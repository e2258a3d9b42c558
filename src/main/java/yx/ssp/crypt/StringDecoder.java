package yx.ssp.crypt;

/**
 * Decodes the SDK's hidden names. This build keeps no decoder: the value comes back as given.
 */
public class StringDecoder {
    public static String decode(String value) {
        return value;
    }
}
