/*
 * Opens an ad's deep link or target app. open parses the deep link into an intent and strips its
 * explicit component, selector and URI-grant flags. It then points the intent at the target
 * package if that app is installed, or uses the app's launch intent when there is no usable link.
 * openIntent first tries a copy whose package IntentResolver picks and, if that fails, retries the
 * intent as given.
 */
package yx.ssp.landing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URISyntaxException;

import yx.ssp.device.NetworkUtil;
import yx.ssp.log.Logger;

public class LandingPageOpener implements UrlOpener {

    private boolean launchSystemIntent(Intent intent, Context context) {
        boolean isSuccess = false;

        try {
            // Any exception from startActivity, such as no activity being found, is logged and
            // turned into false.
            context.startActivity(intent);
            isSuccess = true;
        } catch (Exception e) {
            Logger.error("LandingPageUrlLandingPageOpener", "systemOpen", e);
            isSuccess = false;
        }

        return isSuccess;
    }

    public boolean openIntent(Context context, Intent intent) {
        boolean isSuccess = false;
        if (context == null || intent == null) {
            Logger.error("LandingPageUrlLandingPageOpener", "context or intent can not be null");
            return false;
        }

        // Only intents without a package go through resolution. The work is done on a copy, so the
        // caller's intent stays unchanged for the retry.
        if (TextUtils.isEmpty(intent.getPackage())) {
            Intent newIntent = new Intent(intent);
            IntentResolver.resolvePackage(newIntent, context);
            isSuccess = launchSystemIntent(newIntent, context);
        }

        if (!isSuccess) {
            // Reached when the resolved copy failed to launch, or when the intent already named a
            // package.
            isSuccess = launchSystemIntent(intent, context);
        }

        return isSuccess;
    }

    @Override
    public boolean open(Context context, String deepLink, String targetPackage) {
        Intent intent = null;
        if (!TextUtils.isEmpty(deepLink)) {
            try {
                intent = Intent.parseUri(deepLink, 0);
                // Requiring the browsable category and clearing the component and selector limits
                // the link to activities that accept browsable intents, rather than to a component
                // named inside the URI.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } catch (URISyntaxException e) {
                Logger.error("LandingPageUrlLandingPageOpener", "open catch URISyntaxException", e);
                intent = null;
            }
        }

        if (!TextUtils.isEmpty(targetPackage) && NetworkUtil.isAppInstalled(context, targetPackage)) {
            // With no parsable link, the installed app's launch intent is used. It can be null,
            // and then open returns false.
            if (intent == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
            } else {
                intent.setPackage(targetPackage);
            }
        }

        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an activity.
        return intent != null ? this.openIntent(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) : false;
    }
}
