// Stand-in for playerbase's PlayerLibrary (com.kk.taurus.playerbase.config): keeps the application context
// that decoders open their data sources with.
package com.kk.taurus.playerbase.config;

import android.content.Context;

public class PlayerLibrary {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
