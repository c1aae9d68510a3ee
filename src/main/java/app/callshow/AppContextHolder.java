package app.callshow;

import android.app.Application;
import android.content.Context;

import com.albenex.callshow.R;

/**
 * The one process-wide holder of the Application, filled by App.onCreate. The app's id, key and
 * channel come from the settings resource.
 */
public final class AppContextHolder {
    private static Application application;

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static Context getContext() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Application getApplicationContext() {
        return application;
    }

    public static String getAppId() {
        return application.getString(R.string.app_id);
    }

    public static String getSecretKey() {
        return application.getString(R.string.secret_key);
    }

    public static String getChannel() {
        return application.getString(R.string.channel);
    }
}
