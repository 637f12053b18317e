/*
 * Closes any AutoCloseable while passing over null and swallowing every exception, logging the
 * failure's stack trace at debug level under the tag IoUtils.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

public class IoUtils {

    /**
     * Closes the given stream, file or database, ignoring null and any failure to close, so it
     * can be called from a finally block.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // The failure is only logged, so the caller cannot tell a failed close from a good
                // one.
                Log.d("IoUtils", Log.getStackTraceString(e));
            }
        }
    }
}
