/*
 * Settings screen built from the settings XML resource. It looks up the preferences the announcing
 * service reads: announce delay, repeat count, the speak-on-call switch, the phrases spoken before
 * and after the caller, and the silent and vibrate mode switches, and gives each a change
 * listener. Every listener returns true, so each new value is stored as the user picks it; none
 * inspects or rejects it.
 */
package zalnomex.callernameannouncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class UserSettingActivity extends PreferenceActivity {
	SharedPreferences prefs;
	boolean initialized = false, dirty=false;
	Context context;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		    context = this.getApplicationContext();
	        prefs = context.getSharedPreferences("myPrefsCall",MODE_PRIVATE);
			// prefs ends up as the default shared preferences, the same store Myservice reads
			// these keys from.
			prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			// findPreference returns null for a key missing from the settings resource, and the
			// cast and listener call rely on each key being present.
			final ListPreference initialTime = (ListPreference) this.findPreference("initialtime");
        	// Myservice parses initialtime with Integer.parseInt as a millisecond delay, so the
        	// list's entry values need to be integer strings.
        	initialTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener () {
              public boolean onPreferenceChange(Preference preference, Object newValue) {
            	return true;
              }
			});
        	
        	// calllist is parsed the same way as the repeat count for each announcement, so its
        	// entry values also need to be integer strings.
        	final ListPreference callList = (ListPreference) this.findPreference("calllist");
        	callList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener () {
              public boolean onPreferenceChange(Preference preference, Object newValue) {
            	return true;
              }
			});
        	
        	// Speak on call
        	final Preference speakOnCall = this.findPreference("speakcall");
        	
        	// Returning true from a change listener lets the preference save the new value;
        	// returning false would keep the old one.
        	speakOnCall.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        			public boolean onPreferenceChange(Preference preference, Object newValue) {
                         return true;
                  }
			}); 
        	
        	// Announce text customization
        	final Preference beforeCall = this.findPreference("beforecall");
        	
        	// beforecall and aftercall hold the phrases spoken before and after the caller name or
        	// spelled number.
        	beforeCall.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {//Before Call Announcement
        			public boolean onPreferenceChange(Preference preference, Object newValue) {
                         return true;
                  }
			}); 
        	
        	final Preference afterCall = this.findPreference("aftercall");
        	
        	afterCall.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {//After Call Announcement
        			public boolean onPreferenceChange(Preference preference, Object newValue) {
                         return true;
                  }
			}); 
        	
        	//Speak in silent mode
        	final Preference silentMode = this.findPreference("silentmode");
        	// silentmode and vibratemode only take effect when the ringer is in that mode at the
        	// moment the announce delay ends.
        	silentMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        			public boolean onPreferenceChange(Preference preference, Object newValue) {
                         return true;
                  }
			}); 
        	
        	//Speak in vibrate mode
        	final Preference vibrateMode = this.findPreference("vibratemode");
        	vibrateMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        			public boolean onPreferenceChange(Preference preference, Object newValue) {
                         return true;
                  }
			}); 
         }

	@Override
    public void onBackPressed() {
       super.onBackPressed();
   }

}
