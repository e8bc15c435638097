/*
 * A thin wrapper over Log.d that passes the tag and message through unchanged.
 */
package app.debug;

import android.util.Log;

/**
 * The app's one debug logger: every message goes to the Android log at debug level.
 */
public final class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
