/*
 * Returns the package name of the application held by AppContext.
 */
package com.youxiao.ssp.base.tools;

import yx.ssp.util.AppContext;

public class AppUtil {
    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }
}
