package app.core;

import android.app.Application;

/**
 * The application class the app's own Application builds on.
 */
public class BaseApplication extends Application {
}
