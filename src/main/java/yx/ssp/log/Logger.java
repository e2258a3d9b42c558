/*
 * Thin wrapper over android.util.Log. Every method adds the same tag prefix and returns the value
 * Log returns. One debug overload joins several values into a single message.
 */
package yx.ssp.log;

import android.util.Log;

/**
 * @ClassName: Logger
 * @Description: 封装的Log日志类
 */

public class Logger {

    /**
     * 日志标签前缀
     **/
    private static final String TAG_PREFIX = "_V_";

    // 下面是传入自定义tag的函数
    public static int debug(String tag, String msg) {
        // For example, the tag "FeedAdImpl" is logged as "_V_FeedAdImpl"; every level below builds
        // its tag the same way.
        return Log.d(TAG_PREFIX + tag, msg);
    }

    /**
     * Joins the parts into one message, so callers can pass values without concatenating them.
     */
    public static int debug(String tag, Object... parts) {
        // Parts are appended with no separator, and a null part appears as "null". For example,
        // ("load upId=", "42") logs "load upId=42".
        StringBuilder msg = new StringBuilder();
        for (Object part : parts) {
            msg.append(part);
        }
        return debug(tag, msg.toString());
    }

    public static int error(String tag, String msg) {
        return Log.e(TAG_PREFIX + tag, msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(TAG_PREFIX + tag, msg);
    }

    public static int verbose(String tag, String msg) {
        return Log.v(TAG_PREFIX + tag, msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(TAG_PREFIX + tag, msg);
    }

    /**
     * When the third argument is a Throwable, Java picks this overload over the varargs one, so
     * the stack trace is logged rather than joined into the text.
     */
    public static int debug(String tag, String msg, Throwable tr) {
        return Log.d(TAG_PREFIX + tag, msg, tr);
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(TAG_PREFIX + tag, msg, tr);
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(TAG_PREFIX + tag, msg, tr);
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return Log.v(TAG_PREFIX + tag, msg, tr);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Log.w(TAG_PREFIX + tag, msg, tr);
    }
}
