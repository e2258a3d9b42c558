/*
 * Each call hands out a new LandingPageOpener as the UrlOpener.
 */
package yx.ssp.landing;

public class OpenerFactory {
    public static UrlOpener create() {
        return new LandingPageOpener();
    }
}
