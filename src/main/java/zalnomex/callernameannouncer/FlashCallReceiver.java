/*
 * Turns call and SMS broadcasts into camera flash blinks. onReceive copies the user's settings
 * from the default shared preferences into fields, then either blinks at once for an SMS or hands
 * the telephony service a PhoneListener that starts the blink on ringing and stops it when the
 * call is answered or ends. Whether a blink starts depends on the current ringer mode and its
 * matching setting. The blink is a self-posting runnable on a Handler that alternates the torch,
 * shares the camera, torchOn and blinkCounter fields with the listener, and ends by releasing the
 * camera.
 */
package zalnomex.callernameannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * On each broadcast this re-reads the flash settings and registers a listener that blinks the
 * camera flash while a call rings. An SMS broadcast blinks it without a listener.
 */
public class FlashCallReceiver extends BroadcastReceiver 
{
private Context context;
private Camera camera;
SharedPreferences.Editor prefsEditor;
private boolean hasFlash;
Camera.Parameters cameraParams;
private boolean torchOn;
/**
 * Counts runnable ticks, each one a torch toggle; reset on every broadcast.
 */
int blinkCounter = 0;
/**
 * Created with the receiver, so the blink runnable runs on the looper of the thread that built it.
 */
private Handler handler = new Handler();
private boolean blinking = false;
private boolean ready = true;
private boolean enabled = true; 
Boolean callEnabled;
Boolean smsEnabled;
String blinkTime;
String blinkCountPref;
Boolean ringEnabled;
Boolean vibrateEnabled;
Boolean silentEnabled;
String flashType;
AudioManager audioManager;
SharedPreferences prefs;
long blinkInterval;
int blinkLimit;

@Override
public void onReceive(Context context, Intent intent) 
{
	try {
	this.context = context;
	blinkCounter = 0;
	prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
	prefsEditor = prefs.edit();   
	callEnabled= prefs.getBoolean("call", true);
	smsEnabled= prefs.getBoolean("sms", true);
	// ListPreference values are strings, so the interval and count are parsed below; a non-numeric
	// value throws and the catch ends this broadcast with no flash.
	blinkTime = prefs.getString("blinktime","200");
	blinkCountPref = prefs.getString("noofblinks","5");
	ringEnabled = prefs.getBoolean("ring",true); 
	vibrateEnabled = prefs.getBoolean("vibrate",true);
	silentEnabled = prefs.getBoolean("silent",true);
	flashType = prefs.getString("flashtype","1");  
	
	blinkInterval = Long.parseLong(blinkTime);
	blinkLimit = Integer.parseInt(blinkCountPref);
	
	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	// An incoming SMS blinks at once, as a ringing call does; only calls need the listener.
	if(Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()))
	{
	// The Boolean is unboxed for the comparison; a false setting skips the flash but still
	// returns, so an SMS never registers a call listener.
	if(smsEnabled == true)
	{
	flashForRingerMode();
	}
	return;
	}
	// A fresh listener for each non-SMS broadcast; it captures this receiver, whose fields it
	// reads and changes.
	PhoneListener phoneListener = new PhoneListener(context);
	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}	
catch(Exception ex){}  
}
/**
 * An inner class, so its callbacks use the outer receiver's handler, camera and settings.
 */
public class PhoneListener extends PhoneStateListener 
{
private Context context;
public PhoneListener(Context context) 
{
	
Log.i("CallRecorder","PhoneListener constructor");
this.context = context;
}
@Override
public void onCallStateChanged(int state, String incomingNumber) 
{
switch (state) 
{
case TelephonyManager.CALL_STATE_OFFHOOK:
{
// Removing pending posts stops further toggles, and releasing the camera lets go of the flash once
// the call is answered.
handler.removeCallbacks(blinkRunnable);
if(camera != null){
camera.release();
camera = null;
}
break;
}
case TelephonyManager.CALL_STATE_RINGING:
{
	// callEnabled holds the "call" setting, which defaults to true.
	if(callEnabled == true)
	{
	flashForRingerMode();
    }
	break;
 }			
case TelephonyManager.CALL_STATE_IDLE: 
{
handler.removeCallbacks(blinkRunnable);
if(camera != null){
camera.release();
camera = null;
}
// The call is over, so this listener stops listening; the next call's broadcast registers its own.
((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
break;
}
}
}
}


public void flashForRingerMode()
{
	 // Only one ringer mode is current, so at most one of these three checks starts the flash; in
	 // vibrate mode with "vibrate" false nothing blinks even if "ring" is true.
	 if((audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) && (silentEnabled == true))
	 { 
		startFlash();
	  }
	   
	if((audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) && (vibrateEnabled == true))
	{
		startFlash();
		
	}
	if((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && (ringEnabled == true))
	{
	
		startFlash();
		
	}
}




public void startFlash()
{
try
{
	// Devices without a flash unit skip both opening the camera and posting the runnable.
	hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH); if(hasFlash)
	{
	openCamera();
	startBlinking();
	}	
}

catch(Exception ex){}
}

private void openCamera()
{
	// An open camera is reused; if opening fails, camera or cameraParams stays null and the torch
	// methods below do nothing.
	if (camera == null) 
	{
	try 
		{
		camera = Camera.open();
		cameraParams = camera.getParameters();
		} 
		catch (Exception e) 
		{
		Log.e("Camera Error.", e.getMessage());
		}
		}
		}

		private void turnOnTorch()
		{
		try
		{
		// torchOn makes this a no-op while lit, and the null checks cover a failed open.
		if (!torchOn && camera != null && cameraParams != null) 
		{
		cameraParams = camera.getParameters();
		
		if(flashType.equals("2"))
		{
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);	
		}
		else if(flashType.equals("3"))
		{
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);	
		}
		else
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);		
		camera.setParameters(cameraParams);
		camera.startPreview();             
		torchOn = true;
		} 
		}
		
		catch(Exception ex){}
		
		}

		private void turnOffTorch()
		{ 
		try{
		if (torchOn && camera != null && cameraParams != null)
		{
		cameraParams = camera.getParameters();
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(cameraParams);
		camera.stopPreview();
		// torchOn changes only after the mode and preview calls succeed, so a failure leaves the
		// flag as it was.
		torchOn = false;
		} 
		}
		catch(Exception ex){}
		}
		
		private void startBlinking() 
		{
		try
		{
		blinking = true;
		// The first tick runs on the handler's next pass, not inside this call.
		handler.post(blinkRunnable);
		}
		
		catch(Exception ex){}
		}
		
		/**
		 * With blinkLimit 5 and blinkInterval 200, ticks 1 to 9 alternate on and off (odd ticks
		 * on) every 200 ms, and tick 10, about 1800 ms after the first, meets 10 >= 10 and
		 * releases the camera.
		 */
		private final Runnable blinkRunnable = new Runnable() 
		{
		@Override
		public void run() 
		{
		try
		{
		    // increase blinkCounter
			blinkCounter++;
		}
		                                            
		catch(Exception ex)
		{}
		
		if (blinking == true)
		{ 
		    // if blink limit reached
		    if(blinkCounter >= blinkLimit * 2)
		    { 
		    	try
		    	{
		    	// stop the blinking and release the camera
		        handler.removeCallbacks(blinkRunnable);
		        // If camera is null here the exception is caught and the return still runs, so
		        // rescheduling stops either way.
		        camera.release();	            	     
		        camera = null;
		    	}
		    	
		        catch(Exception ex){}
		        return;
		    } 
		    // torchOn decides the direction, so each tick flips the light relative to its last
		    // known state.
		    if(torchOn == true) 
		    {
		        turnOffTorch();
		        
		    }
		    else
		    {
		    	turnOnTorch();
		        
		    }
		    try
		    {
		    	// The runnable reschedules itself every blinkInterval ms until the blink limit.
		    	handler.postDelayed(blinkRunnable, blinkInterval);  
		    }
		    catch(Exception ex){}
		} 
		} 
		};
	}
