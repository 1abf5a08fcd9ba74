/*
 * Settings screen for SMS flash alerts, built from the flash_sms XML and stored in the default
 * shared preferences that FlashCallReceiver reads, with the "sms" key switching the SMS branch on
 * or off. Before the listeners are wired, onCreate reads an integer "posi" from the same store and
 * shows a rate prompt when it lies between 1 and 25. Choosing YES writes 30 to "posi" and opens
 * the app's store page, while NO leaves the value unchanged. Each change listener returns true, so
 * edits are accepted as chosen.
 */
package zalnomex.callernameannouncer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class FlashAlertsSMS extends PreferenceActivity
{
Context context;
SharedPreferences prefs;
SharedPreferences defaultPrefs;
int runCount;

@SuppressWarnings("deprecation")
@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.flash_sms); 
	
	// get the preferences for the app
	defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

	// get the value for the run counter
	runCount = defaultPrefs.getInt("posi", 0);
	// This replaces the handle with the default preferences of the application context, the same
	// file, which the YES handler later edits.
	defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// show the rate dialog if the posi is between 1 and 25
	if(runCount >= 1 && runCount <= 25)
	{	
	// For example, posi 0 skips the prompt, posi 12 shows it, and posi 30, written by the YES
	// button, keeps it hidden from then on.
	showRateDialog();
	
	}

	this.context = this.getApplicationContext();	    
	prefs = this.context.getSharedPreferences("myPrefs1",Context.MODE_PRIVATE); 
	// This replaces the "myPrefs1" handle, so prefs refers to the default preferences.
	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	// Each key must exist in flash_sms, because the result is used without a null check and
	// nothing in this method catches the exception.
	final ListPreference noOfBlinks = (ListPreference)findPreference("noofblinks");
	noOfBlinks.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
	{			
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) 
		{ 	
		// Returning true accepts the change so the preference saves it.
		return true;
		}						
	});
    
    final ListPreference blinkTime = (ListPreference)findPreference("blinktime");
    blinkTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
		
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
    
    
    // The receiver reads "sms" with a default of true, so SMS flashing is on until this box is
    // cleared.
    final Preference smsEnabledCheckBox = findPreference("sms");
    smsEnabledCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) 
		{ 
		return true;
		}							
	});
 
}
/**
 * Builds and shows a two-button dialog; its button handlers are what act on the user's answer.
 */
private void showRateDialog()
{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
	// set alert dialog title
	builder.setTitle("Rate App");
	
	// set alert dialog message
	builder.setMessage("Love this App..?\nPlease take a moment to rate it.");
	
	// set yes button click listener
	builder.setPositiveButton("YES", new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// save preference
			SharedPreferences.Editor editor = defaultPrefs.edit();
			// 30 lies outside the 1 to 25 window, and commit writes it synchronously before the
			// store is launched, so the prompt is not shown again.
			editor.putInt("posi", 30);
			editor.commit();
	
			// launch play store
			try {
			// The %1$s slot takes the package name; if no app handles the market scheme,
			// startActivity throws and the catch leaves the user on this screen.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
			startActivity(intent);
			} catch (Exception e) { }
		}
	});
	
	// set no button click listener
	builder.setNegativeButton("NO", new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Cancel only closes the dialog; "posi" is unchanged, so the prompt returns on the
			// next visit while the value stays in range.
			dialog.cancel();
		}
	});
	
	// show the dialog
	builder.show();
}
	

@Override
public void onBackPressed() 
{
	super.onBackPressed();
}
}
