package app.context;

import android.content.Context;

/**
 * The application context, set by whoever starts the training page.
 */
public class AppContextHolder {
    public static Context context;
}
