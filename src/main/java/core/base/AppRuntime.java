/*
 * Wraps Sugar ORM's process-wide setup: init must run before any record access, and shutdown
 * releases it.
 */
package core.base;

import android.content.Context;

import com.orm.SugarContext;

/**
 * Starts and stops the app-wide storage the bookmarks are kept in.
 */
public final class AppRuntime {

    public static void init(Context context) {
        SugarContext.init(context);
    }

    public static void shutdown() {
        SugarContext.terminate();
    }
}
