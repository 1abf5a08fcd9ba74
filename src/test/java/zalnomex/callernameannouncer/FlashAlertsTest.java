/*
 * Robolectric tests for the flash-alert screens and FlashCallReceiver, reached from the main page
 * through cns2 with a camera flash present and CAMERA granted. Events go in as system broadcasts
 * or as shadow call-state changes. Each is followed by advancing the main looper's clock, which is
 * what moves the blinking on. Results are read from the receiver's blinkCounter and private
 * camera, and from FlashTest's tickCount. The noofblinks of 3 and blinktime of 100 set in setup
 * fix the expected counts.
 */
package zalnomex.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertsTest {
    private Activity menu;
    private SharedPreferences prefs;
    private FlashCallReceiver receiver;

    @Before
    public void openFlashAlerts() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        menu = Screens.tap(Screens.launch(), R.id.cns2);
        prefs = PreferenceManager.getDefaultSharedPreferences(menu);
        prefs.edit().putString("noofblinks", "3").putString("blinktime", "100").commit();
        // The first receiver registered for phone-state broadcasts; the SMS test reads the same
        // object's counter.
        receiver = (FlashCallReceiver) shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)).get(0);
    }

    private void broadcast(String action) {
        menu.sendBroadcast(new Intent(action));
        // Idling for zero runs the delivery queued on the main looper without moving the clock.
        idleFor(0);
    }

    private void callState(int state) {
        // Changes only the state seen by registered phone-state listeners; no broadcast is sent.
        shadowOf(menu.getSystemService(TelephonyManager.class)).setCallState(state, "5550100");
    }

    /** The phone's state changes and the system broadcasts it. */
    private void call(int state) {
        callState(state);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private android.hardware.Camera camera() {
        // Private field read by reflection; the tests take it after a ring so it holds that call's
        // camera.
        return ReflectionHelpers.getField(receiver, "camera");
    }

    @Test
    public void menuOpensItsFourScreensAndAsksForTheMissingPermissions() {
        // CAMERA, granted in setup, is not among the four permissions requested.
        assertEquals(1, shadowOf(menu).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS),
                Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions));

        assertTrue(Screens.tap(menu, R.id.flash1) instanceof FlashAlertsCall);
        assertTrue(Screens.tap(menu, R.id.flash2) instanceof FlashAlertsSMS);
        assertTrue(Screens.tap(menu, R.id.flash3) instanceof FlashTest);
        assertTrue(Screens.tap(menu, R.id.screen) instanceof FlashLightActivity);
    }

    @Test
    public void ringingCallBlinksNoofblinksTimesThenStops() {
        call(TelephonyManager.CALL_STATE_RINGING);
        android.hardware.Camera camera = camera();
        idleFor(1000);

        // Each blink is an on and an off toggle.
        assertEquals(6, receiver.blinkCounter);
        assertTrue(shadowOf(camera).isReleased());
        idleFor(1000);
        // No toggles follow once the camera is released.
        assertEquals(6, receiver.blinkCounter);
    }

    @Test
    public void offhookStopsTheBlinking() {
        call(TelephonyManager.CALL_STATE_RINGING);
        idleFor(150);
        android.hardware.Camera camera = camera();
        // No broadcast here: the receiver's own listener sees OFFHOOK.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        int blinked = receiver.blinkCounter;
        idleFor(1000);

        // Two toggles fit in the first 150 ms.
        assertEquals(2, blinked);
        assertEquals(blinked, receiver.blinkCounter);
        assertTrue(shadowOf(camera).isReleased());

        // The next call blinks at its own pace, with no listener left from this one.
        callState(TelephonyManager.CALL_STATE_IDLE);
        call(TelephonyManager.CALL_STATE_RINGING);
        idleFor(250);
        // Three toggles in 250 ms show that the counter started over and that a single listener
        // sets the pace.
        assertEquals(3, receiver.blinkCounter);
    }

    @Test
    public void callSettingsTurnTheFlashOffInSilentModeAndForCalls() {
        PreferenceActivity settings = (PreferenceActivity) Screens.tap(menu, R.id.flash1);
        // Tapping flips the stored silent setting; with the ringer silent, the call then gives no
        // blinks.
        Screens.tapPreference(settings, "silent");
        menu.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        call(TelephonyManager.CALL_STATE_RINGING);
        idleFor(1000);
        assertEquals(0, receiver.blinkCounter);

        menu.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Screens.tapPreference(settings, "call");
        // The phone is still ringing from the call above, so this broadcast tests the call setting
        // alone.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        idleFor(1000);
        assertEquals(0, receiver.blinkCounter);
    }

    @Test
    public void smsBlinksTheFlashUntilSmsSettingsTurnItOff() {
        broadcast(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        idleFor(1000);
        // An SMS also blinks noofblinks times, giving six toggles.
        assertEquals(6, receiver.blinkCounter);

        PreferenceActivity settings = (PreferenceActivity) Screens.tap(menu, R.id.flash2);
        Screens.tapPreference(settings, "sms");
        broadcast(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        idleFor(1000);
        // The counter reads 0 again, so the new broadcast reset it even though nothing blinked.
        assertEquals(0, receiver.blinkCounter);
    }

    @Test
    public void rateDialogShowsWhilePosiIsOneToTwentyFive() {
        prefs.edit().putInt("posi", 26).commit();
        Screens.tap(menu, R.id.flash2);
        // 26 is past the range, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().putInt("posi", 25).commit();
        Screens.tap(menu, R.id.flash2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        // Negative leaves posi as it was; positive, below, sets it to 30, past the range, so the
        // dialog stops.
        assertEquals(25, prefs.getInt("posi", 0));

        Screens.tap(menu, R.id.flash2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(30, prefs.getInt("posi", 0));
    }

    @Test
    public void flashTestSubmitBlinksTheChosenCount() {
        FlashTest flashTest = (FlashTest) Screens.tap(menu, R.id.flash3);
        ((Spinner) flashTest.findViewById(R.id.bpinner)).setSelection(2);
        flashTest.findViewById(R.id.btnSubmit).performClick();
        idleFor(300);
        // A second press restarts the sequence instead of running one beside it.
        flashTest.findViewById(R.id.btnSubmit).performClick();
        idleFor(450);
        // Five ticks 450 ms after the second press show that the count began again from zero.
        assertEquals(5, flashTest.tickCount);
        idleFor(3000);

        assertEquals("5", ((Spinner) flashTest.findViewById(R.id.bpinner)).getSelectedItem());
        // Five blinks give ten toggles, with none left over from the first press.
        assertEquals(10, flashTest.tickCount);
    }
}
