// Stand-in for the SDK's utility library: the running application's context.
package com.mm.mmutil.app;

import android.app.ActivityThread;
import android.content.Context;

public final class AppContext {

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
