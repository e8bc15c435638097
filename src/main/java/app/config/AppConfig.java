/*
 * init must run before anything reads context, such as ProjectViewModel.save; it keeps the
 * application-level context, not the context passed in.
 */
package app.config;

import android.content.Context;

/**
 * App-wide settings, set up once when the application starts.
 */
public final class AppConfig {
    /** The application context; the project files are kept in its files folder. */
    public static Context context;

    public static void init(Context context) {
        AppConfig.context = context.getApplicationContext();
    }
}
