/*
 * Robolectric tests for the caller-name feature. Each test opens CallerNameSpkActivity with a fake
 * contacts provider and READ_PHONE_STATE granted. It then either taps through to the settings and
 * voice test screens, or starts Myservice from the intent that screen recorded, changes the shadow
 * call state, and reads what the static Myservice.tts engine spoke.
 */
package zalnomex.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CallerNameTest {
    /** The device's contacts: one contact, Ann Lee, at 5550100. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Each row holds one value, so it fits a one-column projection; any number but 5550100
         * gets an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5550100")) cursor.addRow(new Object[] {"Ann Lee"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Activity callerNameScreen;
    private SharedPreferences prefs;

    @Before
    public void openCallerNameScreen() {
        // Registered under the contacts authority, so the app's contact lookups during a call
        // reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // cns1 on the main page opens the caller-name screen, whose onCreate asks to start
        // Myservice.
        callerNameScreen = Screens.tap(Screens.launch(), R.id.cns1);
        prefs = PreferenceManager.getDefaultSharedPreferences(callerNameScreen);
        // Keeps the delay before an announcement short enough that the 1.5-second wait in ring
        // covers it.
        prefs.edit().putString("initialtime", "500").commit();
    }

    /** Starts the service that the caller-name screen asked for, as the system does. */
    private Myservice startAnnouncer() {
        // getNextStartedService takes the recorded intent off the list, so it can be used only
        // once; flags are 0 and start id 1.
        return Robolectric.buildService(Myservice.class, shadowOf(callerNameScreen).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    private List<String> ring(Myservice announcer, String number) throws InterruptedException {
        // Setting the shadow state notifies the phone-state listener the service registered; no
        // broadcast is sent.
        shadowOf(announcer.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // Waits in real time, not by idling the main looper, for the 500 initialtime to pass.
        Thread.sleep(1500);
        return shadowOf(Myservice.tts).getSpokenTextList();
    }

    @Test
    public void callerNameScreenStartsTheAnnouncerAndOpensSettingsAndVoiceTest() {
        assertEquals(Myservice.class.getName(), shadowOf(callerNameScreen).getNextStartedService().getComponent().getClassName());
        assertTrue(Screens.tap(callerNameScreen, R.id.settings) instanceof UserSettingActivity);
        assertTrue(Screens.tap(callerNameScreen, R.id.voicetest) instanceof TextToSpeak);
    }

    @Test
    public void settingsScreenStoresWhatTheAnnouncerReads() {
        UserSettingActivity settings = (UserSettingActivity) Screens.tap(callerNameScreen, R.id.settings);
        // Opens the edit dialog; the typed text is saved only after the positive button and an
        // idle main looper.
        AlertDialog beforeCall = Screens.tapPreference(settings, "beforecall");
        ((EditTextPreference) settings.findPreference("beforecall")).getEditText().setText("Ring from");
        beforeCall.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ring from", prefs.getString("beforecall", "Call from"));
    }

    @Test
    public void ringingContactIsAnnouncedCalllistTimesOverALoweredRinger() throws Exception {
        prefs.edit().putString("calllist", "2").commit();
        AudioManager audio = callerNameScreen.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);

        List<String> spoken = ring(startAnnouncer(), "5550100");

        // The default beforecall text, the name from Contacts and a fixed closing phrase after a
        // double space.
        assertEquals(Collections.nCopies(2, "Call from Ann Lee  pick up the call"), spoken);
        // While announcing, the ring stream drops from 3 to 1; seven seconds later it is 3 again.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        Thread.sleep(7000);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void unknownNumberIsSpeltOutOnceHoweverOftenTheServiceStartsAndNotOnceItStops() throws Exception {
        Myservice announcer = startAnnouncer();
        // A second start must not add a second listener: the ring below still gives one
        // announcement.
        announcer.onStart(null, 2);

        List<String> spoken = ring(announcer, "5551234");

        // 5551234 has no contact row, so its digits are spoken one by one, separated by spaces.
        assertEquals(Arrays.asList("Call from 5 5 5 1 2 3 4  pick up the call"), spoken);
        announcer.onDestroy();
        AudioManager audio = announcer.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 4, 0);
        ring(announcer, "5551234");
        // After onDestroy a ring leaves the volume set at 4 untouched, so the listener is gone.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void silentModeWithoutSilentmodeSpeaksNothingAndOffhookStopsSpeech() throws Exception {
        Myservice announcer = startAnnouncer();
        announcer.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With silentmode left unset, a silent ringer means nothing is spoken.
        assertEquals(Collections.emptyList(), ring(announcer, "5550100"));

        // Answered before initialtime has passed: the announcement never starts.
        announcer.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        TelephonyManager phone = announcer.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // OFFHOOK arrives at once, well inside the 500 initialtime.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        Thread.sleep(1500);
        assertEquals(Collections.emptyList(), shadowOf(Myservice.tts).getSpokenTextList());

        // An engine in the middle of an announcement.
        Myservice.tts = new TextToSpeech(announcer, null) {
            @Override public boolean isSpeaking() { return true; }
        };
        shadowOf(announcer.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        assertTrue(shadowOf(Myservice.tts).isStopped());
    }

    @Test
    public void voiceTestSpeaksTypedTextWithTheBarsRateAndPitch() {
        TextToSpeak voiceTest = (TextToSpeak) Screens.tap(callerNameScreen, R.id.voicetest);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // Fired by hand with SUCCESS, after US English is made available, so the screen's engine
        // setup runs before Speak is pressed.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        ((EditText) voiceTest.findViewById(R.id.eTPronounce)).setText("hello there");
        ((SeekBar) voiceTest.findViewById(R.id.sBSpeechRate)).setProgress(14);
        ((SeekBar) voiceTest.findViewById(R.id.sBPitchRate)).setProgress(4);
        voiceTest.findViewById(R.id.btnSpeak).performClick();

        assertEquals("hello there", shadowOf(tts).getLastSpokenText());
        // The engine's private parameter bundle, read by reflection, holds the rate and pitch last
        // set.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        // Progress 14 gives 150 and progress 4 gives 50; both fit (progress + 1) × 10.
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void callDatabaseAddsListsAndDeletesBlockedCallersAndKeepsTheCallLog() {
        CallDatabase database = new CallDatabase(RuntimeEnvironment.getApplication());
        database.open();

        long rowid = database.insertBlockedCaller("Ann Lee", "5550100");
        // A blocked caller with a null name is refused with -1, so only one row is listed.
        assertEquals(-1, database.insertBlockedCaller(null, "5551234"));
        Cursor blocked = database.queryBlockedCallers();
        assertTrue(blocked.moveToFirst());
        assertEquals(Arrays.asList(rowid, "Ann Lee", "5550100"), Arrays.asList(blocked.getLong(0), blocked.getString(1), blocked.getString(2)));
        assertEquals(1, blocked.getCount());
        database.deleteBlockedCaller(String.valueOf(rowid));
        assertEquals(0, database.queryBlockedCallers().getCount());

        database.insertCallLog("Ann Lee", "5550100", "10:00");
        Cursor log = database.queryCallLog();
        assertTrue(log.moveToFirst());
        assertEquals(Arrays.asList("Ann Lee", "5550100", "10:00"), Arrays.asList(log.getString(0), log.getString(1), log.getString(2)));
    }
}
