package zalnomex.callernameannouncer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Moves through the app's screens as a user does: from the launcher, and by tapping. */
final class Screens {
    /** Starts the manifest's launcher activity and returns the screen it opens after the splash. */
    static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The launcher activity is found through the manifest rather than named here.
        Activity splash = open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        // Three seconds covers the splash's 2-second delay before it starts MainPage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    /** Taps the view and returns the screen that the tap started. */
    static Activity tap(Activity screen, int id) {
        // The click runs its listener at once. Robolectric only records the started activity, and
        // next() builds it.
        screen.findViewById(id).performClick();
        return next(screen);
    }

    /** Taps the preference with this key and returns the dialog that it opens, if any. */
    static AlertDialog tapPreference(PreferenceActivity screen, String key) {
        PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getPreferenceCount(); i++) {
            // Assumes a flat root whose list positions match the indexes. Every preference with
            // the key is tapped.
            if (root.getPreference(i).getKey().equals(key)) root.onItemClick(null, null, i, 0);
        }
        // This is the latest dialog of any kind, so a tap that opens none returns an earlier
        // dialog or null.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static Activity next(Activity screen) {
        // getNextStartedActivity removes the intent. If none was started, the intent is null and
        // open fails.
        return open(shadowOf(screen).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen through create, start, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
