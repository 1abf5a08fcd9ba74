/*
 * Application subclass whose onCreate only calls super; none of its static fields are assigned
 * within this class.
 */
package zalnomex.callernameannouncer;

import android.app.Application;

public class SampleApplication extends Application {
    static String appTag = null;
    static String appVersion = null;
    static String appLabel;
    static boolean debugEnabled;
    static boolean analyticsEnabled = false;
    @Override public void onCreate() {
        super.onCreate();
    }
}
