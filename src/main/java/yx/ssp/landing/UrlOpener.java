/*
 * Opens a link or an app for an ad, given a context, a URL and a package name, and returns whether
 * a launch succeeded.
 */
package yx.ssp.landing;

import android.content.Context;

public interface UrlOpener {
    boolean open(Context context, String url, String packageName);
}
