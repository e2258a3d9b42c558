package yx.ssp.util;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the host app's package.
 */
public class ResourceUtil {
    private static int getIdentifier(String name, String type) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getAnim(String name) {
        return getIdentifier(name, "anim");
    }
}
