/*
 * Wraps android.util.Log with a tag built from the sending class name. loggingDisabled starts true
 * and nothing in this class sets it false, so each method returns 0 and writes nothing; otherwise
 * each would return Log's result.
 */
package util.log;

import android.util.Log;

public final class AdLogger {
    private static boolean loggingDisabled = true;
    private final String tag;

    public AdLogger(Class<?> senderType) {
        this.tag = "ZucksAdNetworkSDK:" + senderType.getName();
    }

    public int debug(String msg) {
        if (loggingDisabled) {
            return 0;
        }

        return Log.d(tag, msg);
    }

    public int debugWithError(String msg, Throwable e) {
        if (loggingDisabled) {
            return 0;
        }

        return Log.d(tag, msg, e);
    }

    public int debugThrowable(Throwable e) {
        if (loggingDisabled) {
            return 0;
        }

        return Log.d(tag, Log.getStackTraceString(e));
    }

    public int error(String msg, Throwable e) {
        if (loggingDisabled) {
            return 0;
        }

        return Log.e(tag, msg, e);
    }
}
