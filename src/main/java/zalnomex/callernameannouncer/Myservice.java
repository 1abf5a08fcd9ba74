/*
 * Announces incoming callers by voice from a background service through one shared TextToSpeech
 * engine. On each phone state change it rereads settings from the default preferences and looks
 * the number up in contacts. On ringing it spaces out the digits, then a thread waits the
 * configured delay and, depending on ringer mode and the silent and vibrate settings, speaks the
 * contact name or the spelled number a configured number of times. Going off-hook or idle stops
 * any speech in progress. The listener is registered in onStart and removed, with the engine shut
 * down, in onDestroy.
 */
package zalnomex.callernameannouncer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class Myservice extends Service implements TextToSpeech.OnInitListener {
	String beforeText;
	String afterText;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
    static AudioManager audioManager;

	String callerName = null, callerNumber = null;
    int originalVolume;
	Boolean speakCall, silentMode, vibrateMode;
	int callListCount, initialDelay;
	PhoneStateListener callStateListener;

	// Shared TTS engine
	static TextToSpeech tts;
	/**
	 * Set true by onInit when the engine fails to start and false when it starts.
	 */
	static Boolean initFailed = false;

	public void onCreate() {
		// Engine startup is asynchronous: the constructor returns at once and onInit receives the
		// result later.
		tts = new TextToSpeech(this, this);

		// Initialize all shared preferences
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Audio Manager for Vibration and volume
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Stores the ring stream's current level, which restoreVolume() sets back.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

	}
	
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// One listener per running service, so each call is announced once however often it starts.
		if (callStateListener != null) return;
        TelephonyManager telephony = (TelephonyManager)
        getSystemService(Context.TELEPHONY_SERVICE); //TelephonyManager object
        callStateListener = new PhoneStateListener() {
            public void onCallStateChanged(int state, final String incomingNumber) {
            	
            	// Settings are reread on every state change, so edits made in the settings screen
            	// apply to the next call without restarting the service.
            	beforeText = prefs.getString("beforecall", "Call from");
    			afterText = prefs.getString("aftercall", "pick up the call");
    			speakCall = prefs.getBoolean("speakcall", true);
    			silentMode = prefs.getBoolean("silentmode", false);
    			vibrateMode = prefs.getBoolean("vibratemode", false);
    			// calllist and initialtime are stored as strings and parsed here; the default
    			// "3000" becomes a 3000 ms sleep in the announce thread, and non-numeric text
    			// throws NumberFormatException.
    			callListCount = Integer.parseInt(prefs.getString("calllist", "1"));
    			initialDelay = Integer.parseInt(prefs.getString("initialtime", "3000"));
    			
    			// Initialize data items
    			callerNumber = incomingNumber;
    			
    			try {
    			// Uri.encode escapes characters such as + or spaces so the whole number forms a
    			// single path segment of the PhoneLookup filter URI.
    			Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber));
    			// The number travels in the lookup URI, so no selection is needed; any failure or
    			// missing cursor lands in the catch and leaves callerName null.
    			Cursor cursor = getApplicationContext().getContentResolver().query(lookupUri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
                // Only the first matching contact's name is used; no match leaves callerName null,
                // which makes the announcement fall back to the spelled number.
                if (cursor.moveToFirst()){
                	callerName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                	}else{
                	callerName = null;
                	}
    			cursor.close();
    			}    
    			catch (Exception e) {
    				callerName = null;
    			}		
    			
    			if (state == TelephonyManager.CALL_STATE_RINGING){

                    try {
                        // spellNumber runs before the thread starts, so spacedNumber is already
                        // built when the delayed announcement needs it.
                        spellNumber(incomingNumber);
                    }catch (Exception ignore) {}

                    try {
                        if (speakCall == true){
                        	// Sleeping on a separate thread keeps the listener callback from
                        	// blocking for initialDelay milliseconds.
                        	Thread announceThread = new Thread() {
	                            @Override
	                            public void run() {
	                                try {
	                                    Thread.sleep(initialDelay);
	                                    // A call answered or ended during the delay is not announced.
	                                    if (telephony.getCallState() != TelephonyManager.CALL_STATE_RINGING) return;
	                                    if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT){// Checking silent mode
	    		                			if (silentMode == true) { // Checking silent mode announce permission
	    			                            // Each pass queues one utterance with QUEUE_ADD, so
	    			                            // a calllist of 3 speaks the same sentence three
	    			                            // times back to back.
	    			                            for (int i = 1; i<=callListCount; i++) {
	    			                            	if (callerName != null)
	    				          	        		{
	    			                            		tts.speak(beforeText+ " "+callerName+"  " +afterText, TextToSpeech.QUEUE_ADD  , null);
	    						    			}else{
	    						    				tts.speak(beforeText +" "+spacedNumber+"  "+afterText, TextToSpeech.QUEUE_ADD , null);
	    						    			}
	    			                            }
	    			                            }
	    		                		} else if (audioManager.getRingerMode()!=AudioManager.RINGER_MODE_VIBRATE) {// Checking normal mode
	    		                			// Normal ringer mode announces regardless of the
	    		                			// silent and vibrate settings, and announceCaller also
	    		                			// lowers the ring volume while it speaks.
	    		                			announceCaller();
	    		                		} else { // Vibrate mode
	    	 	                			// Vibrate mode repeats the silent-mode loop, gated by
	    	 	                			// the vibratemode setting instead.
	    	 	                			if (vibrateMode == true) { // Checking vibrate mode announce permission
	    	    	                            for (int i = 1; i<=callListCount; i++) {
	    	    	                            	if (callerName != null)
	    	    		          	        		{
	    	    	                            		tts.speak(beforeText +" "+callerName +"  "+afterText, TextToSpeech.QUEUE_ADD , null);
	    	    				    			}else{
	    	    				    				tts.speak(beforeText +" "+spacedNumber+"  "+afterText, TextToSpeech.QUEUE_ADD , null);
	    	    				    			}
	    	    	                            }
	    	    	                            }	 
	    		                		}
	                                } catch (Exception ignore) {
	                                }

	                            }
	                        };announceThread.start();

                            }
                    }catch (Exception ignore) {}

                }
    			
    			// Call answered
                try {
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK){
                        if (tts.isSpeaking()){
                            // TextToSpeech.stop also discards queued utterances, so answering cuts
                            // off any remaining repeats, not just the current one.
                            tts.stop();
                        }
                    }
                }catch (Exception ignore) {}
                
    			// Call ended or missed
                try {
                    if (state == TelephonyManager.CALL_STATE_IDLE){
                        if (tts.isSpeaking()){
                            tts.stop();
                        }
                    }
                }catch (Exception ignore) {}
            }
      };
      // Runs once per service instance because of the null check above; onDestroy unregisters this
      // same listener with LISTEN_NONE.
      telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	public void onDestroy() {

        if (callStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Don't forget to shutdown tts!
        if (tts != null) {
            // tts is static, so after shutdown the engine only becomes usable again through the
            // new one created by the next onCreate.
            tts.shutdown();
        }
        super.onDestroy();
    }

	@Override
	public void onInit(int status) {

		 if (status == TextToSpeech.SUCCESS) {
	            // US English is requested; a missing or unsupported language is only logged, and
	            // initFailed stays false in that case.
	            int result = tts.setLanguage(Locale.US);
	            initFailed = false;
	            if (result == TextToSpeech.LANG_MISSING_DATA
	                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
	                Log.e("TTS", "This Language is not supported");
	            }
	        } else {
	        	initFailed = true;
	            Log.e("TTS", "Initilization Failed!");
    }
   }
	StringBuilder spacedNumber;
	/**
	 * Puts a space between the characters, e.g. "5551234" becomes "5 5 5 1 2 3 4".
	 */
	public void spellNumber(String incomingNumber){
		try{
   			
    		// A fresh builder on each call; a null number throws inside the try after this line,
    		// leaving spacedNumber empty.
    		spacedNumber = new StringBuilder();
   			for (int i = 0; i < incomingNumber.length(); i++) 
   			{
   			    spacedNumber.append(incomingNumber.charAt(i));
   			    // The separator is skipped after the last character, so the result has no trailing
   			    // space.
   			    if (i < incomingNumber.length() - 1) { 
   			        spacedNumber.append(" ");
   			    }
   			}
	} catch (Exception e) {
	}
		
	}
	
	public void announceCaller(){
		// The repeat count comes from calllist; a value of 0 or less speaks nothing.
		for (int i = 1; i <= callListCount; i++) {
        	if (callerName != null)
    		{
    			// The ring stream drops to level 1 before each utterance is queued, in both
    			// branches.
    			audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, AudioManager.FLAG_ALLOW_RINGER_MODES);
		    	try {
		    	tts.speak(beforeText +" "+callerName +"  "+afterText, TextToSpeech.QUEUE_ADD , null);    //callername
		    	} catch (Exception e) {
				}
	    	} else {
	    		audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, AudioManager.FLAG_ALLOW_RINGER_MODES);
	    		tts.speak(beforeText +" "+spacedNumber+"  "+afterText, TextToSpeech.QUEUE_ADD  , null);
	        }
        	// Called once per repeat, so a calllist of 3 starts three restore threads, each
        	// resetting the ring volume seven seconds after it starts.
        	restoreVolume();
        }
	}
	
	public void restoreVolume(){

	    Thread restoreThread = new Thread() {
    	public void run() { 
    		try {
    			//To wait 7 seconds for utter speech, audio issue of tts. 
    			Thread.sleep(7000);
    			// originalVolume was read in onCreate, so this restores the level the ring stream
    			// had when the service was created, not when the call arrived.
    			audioManager.setStreamVolume(AudioManager.STREAM_RING, originalVolume,AudioManager.FLAG_ALLOW_RINGER_MODES);
                }catch (Exception ignore) {
                }
 	         }
    	};restoreThread.start();
    }
}
