/*
 * Settings screen for call flash alerts, built from the userpreferences XML. Its values go to the
 * app's default shared preferences, where FlashCallReceiver reads keys such as "call",
 * "blinktime", "noofblinks" and "flashtype" on each broadcast. Every change listener attached here
 * returns true, so each edit is accepted and saved as chosen.
 */
package zalnomex.callernameannouncer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class FlashAlertsCall extends PreferenceActivity
{
Context context;
boolean changed = false;
/**
 * Static, so one value is shared by every instance of this screen; onBackPressed sets it to false.
 */
static boolean active = false;
SharedPreferences prefs;
@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	
	addPreferencesFromResource(R.xml.userpreferences); 

	// If any lookup below returns null, the exception jumps to the empty catch and the preferences
	// after it get no listener.
	try
	{
	    this.context = this.getApplicationContext();	    
	    prefs = this.context.getSharedPreferences("myPrefs2",Context.MODE_PRIVATE); 
	    // This overwrites the "myPrefs2" handle from the line above, so prefs points at the
	    // default preferences, the same store the XML preferences write to.
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());   
	    // The cast requires "blinktime" to be a ListPreference; its value is saved as a string of
	    // milliseconds, which the receiver parses.
	    ListPreference blinkTime = (ListPreference)findPreference("blinktime");
	    blinkTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
			// Returning true lets the new value be saved; false would keep the old one.
			return true;
			}	
	    	
	    	});
	    
	    final ListPreference noOfBlinks = (ListPreference)findPreference("noofblinks");
	    noOfBlinks.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
  			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{  				
			return true;
			}	
			});
		
	    final ListPreference flashType = (ListPreference)findPreference("flashtype");
	    flashType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{		
			return true;
			}						
		});  
	    
	    final Preference ringEnabled = findPreference("ring");
	    ringEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
			return true;
			}									
		});
	    
	    final Preference vibrateEnabled = findPreference("vibrate");
	    vibrateEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
			return true;
			}									
		});
	    
	    
	    final Preference silentEnabled = findPreference("silent");
	    silentEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
			return true;
			}									
		}); 
	    
	    final Preference callEnabledCheckBox = findPreference("call");
	    callEnabledCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) 
			{
				return true;
			}							
		});
	 
	}
	
	catch(Exception ex){}
	
}

@Override
public void onBackPressed() 
{
	super.onBackPressed();
	active = false;
}
}
