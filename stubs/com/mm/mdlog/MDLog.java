// Stand-in for the SDK's logging library: formats and writes to android.util.Log.
package com.mm.mdlog;

import android.util.Log;

public final class MDLog {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
