/*
 * Keeps the application context and debug flag in static fields set by init. getContext throws
 * UninitializedException until init has stored a non-null context, while isDebug just reads false
 * before then.
 */
package com.alsatia;

import android.content.Context;

/**
 * Holds the application context and the debug switch given by the application at start.
 */
public class AppInitializer {
    private static Context context;
    private static boolean debug;

    public static void init(Context appContext, boolean isDebug) {
        context = appContext;
        debug = isDebug;
    }

    public static Context getContext() throws UninitializedException {
        if (context == null) {
            throw new UninitializedException();
        }
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }
}
