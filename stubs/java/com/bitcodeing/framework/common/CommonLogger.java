// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.common;

import android.util.Log;

import com.bitcodeing.framework.enums.LogType;

/**
 * Writes to the Android log at the given level.
 */
public final class CommonLogger {

    public static void log(String tag, Object message, LogType type) {
        String text = message instanceof Throwable
                ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        switch (type) {
            case ERROR:
                Log.e(tag, text);
                break;
            case WARNING:
                Log.w(tag, text);
                break;
            default:
                Log.i(tag, text);
                break;
        }
    }
}
