package zalnomex.callernameannouncer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

/**
 * This is the flashlight screen with torch, strobe and screen light. It implements
 * SurfaceHolder.Callback so the camera preview can be attached to the PREVIEW SurfaceView.
 */
public class FlashLightActivity extends Activity implements SurfaceHolder.Callback{

ImageView torchButton;
ImageView screenLightButton;
ImageView strobeButton;
ImageView strobeIcon;
ImageView torchIcon;
ImageView screenIcon;
ImageView soundIcon;
ImageView cameraIcon;
SharedPreferences prefs;
private LinearLayout topBar;
private LinearLayout bottomBar;
RelativeLayout topLayout;
RelativeLayout bottomLayout;
View rootView;
private boolean newDbFlag;
Camera.Parameters cameraParams;
	

//Will store field whether the device contains a camera with flash
private boolean hasFlash; 
private Camera camera;
/**
 * These flags are static, so they outlive an instance. onDestroy resets torchOn and strobeLightOn.
 */
static boolean torchOn,strobeLightOn, exitRequested;
protected static final String className = Location.class.getSimpleName();
public static boolean started = false;

Intent intent;
MediaPlayer player;

private Handler handler = new Handler();
private boolean strobing = false;
private boolean strobeEnabled = true;
private boolean strobeMode = false;
FrameLayout frameLayout;

//
//Handler for strobe light
//
private final Runnable strobeRunnable = new Runnable() 
{
public void run() 
{
// Both flags must be true. Clearing strobing stops the reposting after the current run.
if(strobing == true && strobeEnabled == true) 
{ 
    if(strobeLightOn == true) 
    {
        turnOffStrobe();
    }
    else
    {
    	turnOnStrobe();
    }
    // Each run toggles once, so one on/off cycle takes 400 ms, about 2.5 flashes per second.
    handler.postDelayed(strobeRunnable, 200);   
} 
} 
};
boolean changed = false;
@Override
public void onCreate(Bundle savedInstanceState) 
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.flash_light);
	
	prefs = getBaseContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
	newDbFlag = prefs.getBoolean("newdb", false);
	// Will check whether the device contains a camera with flash
	hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	// A missing flash only shows a toast. The screen still loads, and each torch click checks
	// again.
	if (!hasFlash) 
	{
		Toast.makeText(getApplicationContext(), "Sorry, your device doesn't support flash light!", Toast.LENGTH_LONG).show();
	
		}  
	
	torchButton = findViewById(R.id.fl1);
	strobeButton = findViewById(R.id.strobe);
	screenLightButton = findViewById(R.id.screen_l);
		
		try 
	{
	// The camera opens here first. onStart calls openCamera too, which opens only when camera is
	// null.
	openCamera();	
	}
	
	catch(Exception ex){}
	 	
		torchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
			try
			{
			if (hasFlash) 
			{
			// The camera is reopened because onStop releases it and sets it to null.
			openCamera();
			if(torchOn == true) 
			{
				//turn Off the Torch Light
			turnOffTorch();
			}			
			//turn on the torch if it is off
			else
			turnOnTorch();
			
			}
						
			else 
			{
				//This will let the user know the torchlight is not available on their device.
				Toast.makeText(getApplicationContext(), "Sorry, your device doesn't support flash light!", Toast.LENGTH_LONG).show();
			}
			
			}
			catch(Exception ex){}
			
		}
		});
		strobeButton.setOnClickListener(new View.OnClickListener()
		{
		
			@Override
			public void onClick(View arg0) 
			{ 
				
				// Every strobe click releases the camera, which puts out a lit torch, and opens a fresh
				// one before toggling.
				if(camera != null) 
				{
				        camera.release();
				        camera = null;
				        torchOn = false;
				        updateTorchButton();
				    }
				openCamera();
				updateStrobeButton();
				// Without a flash, any pending strobe run is cancelled. The mode toggle below
				// still runs.
				if(!hasFlash)
					{
						strobing = false;
						handler.removeCallbacks(strobeRunnable);
					}
				try
				{
				// if strobe is off
			    if (!strobeMode) 
			    {
			    	strobing = true;
					// The handler is on the main thread, so the posted run starts after this click
					// returns. turnOnStrobe lights the flash first, and that first run turns it
					// off.
					handler.post(strobeRunnable);
			    	// turn on flash light
			    	turnOnStrobe();
			    	updateStrobeButton();
			        // Called while strobeMode is still false, so the on sound plays when the torch
			        // is off.
			        playSwitchSound();
			        strobeMode = true;
			    }
			    // strobe is on
			    else 
			    {
			        // turn off flash
			    	strobing = false;
					handler.removeCallbacks(strobeRunnable);
			    	turnOffStrobe();
			    	updateStrobeButton();
			        playSwitchSound();
			        // set strobeMode to false
			        strobeMode = false;
			    }
				}
				catch(Exception ex){}
				 } 
				});
		
		screenLightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
			
			intent = new Intent(FlashLightActivity .this, ScreenLight.class);
			startActivity(intent);
			
			}
		    
		});
		
		

	}
	
	
	
	
	//
    // Turns off the torch and changes the button image to the off image
    //
    private void turnOffTorch() 
    {
    	try
    	{
    	// Guarded by torchOn, so a repeated call does nothing. The parameters are re-read so other
    	// camera settings stay current.
    	if(torchOn == true && camera != null && cameraParams != null) 
    	{
    	    // play flash switch off sound
    	    playSwitchSound();
    	 // get the camera parameters
			cameraParams = camera.getParameters();

    	    // set flash mode to off
    	    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

    	    // update camera parameters
    	    camera.setParameters(cameraParams);

    	    // stop camera preview
    	    camera.stopPreview();

    	    // set flag to false
    	    torchOn = false;

    	    // set torch button icon
    	    updateTorchButton();
    	}
    	}
    	catch(Exception ex){}
    }

    //
    // Turns on the torch and changes the button image to the on image
    //
	private void turnOnTorch()
	{
	try
	{
	      // if the flash is off
	    if (torchOn == false && camera != null && cameraParams != null) 
	    {
	        // play flash switch on sound
	        playSwitchSound();
	                
	        // get the camera parameters
			cameraParams = camera.getParameters();
			
	        // set the flash mode to "on"
	        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

	        // update the camera parameters
	        camera.setParameters(cameraParams);

	        // start the camera preview
	        camera.startPreview();             
	    
	        // set flag to true
	        torchOn = true;

	        // change torch button icon
	        updateTorchButton();
	    }
	}
	
	catch(Exception ex){}
	}


	private void turnOffStrobe() 
{
	try
{
	// The strobe uses its own flag, strobeLightOn, so it runs apart from torchOn.
	if(strobeLightOn && camera != null && cameraParams != null) 
	{
	    // get camera parameters
		cameraParams = camera.getParameters();
	    // set flash mode to off
		cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    // update camera parameters
	    camera.setParameters(cameraParams);
	    // stop camera preview
	    camera.stopPreview();
	    // set flag to false
	    strobeLightOn = false;
	}
	}
	catch(Exception ex){}
}

	//
    // Turns on the strobe light
    //
	private void turnOnStrobe() 
	{
		try
		{
		if(strobeLightOn == false && camera != null && cameraParams != null) 
		{
		    // get camera parameters
			cameraParams = camera.getParameters();
		    // set flash mode to on
			cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		    // update camera parameters
		    camera.setParameters(cameraParams);
		    // start camera preview
		    camera.startPreview();
		    // set flag to true
		    strobeLightOn = true;
		}
		}
		catch(Exception ex){}
	}


	/**
	 * The on sound plays when both torch and strobe mode are off, and the off sound otherwise.
	 */
	private void playSwitchSound() 
	{
		try
		{
		    // initialize media player
		    
		    if(torchOn == false && strobeMode == false)
		    {
		    player = MediaPlayer.create(this, R.raw.light_switch_on);
		    }
		    else
		    {
		    player = MediaPlayer.create(this, R.raw.light_switch_off);
		    }
		    // The completion listener releases either clip's player once it finishes.
		    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
		        @Override
		        public void onCompletion(MediaPlayer player)
		        {
		            // release the media player when it is finished playing
		            player.release();
		        }
		    });
		    player.start();
		}
		catch(Exception ex){}
	}
	private void updateTorchButton()
	{
		// if the flashlight is turned on
		try
		{
		if(torchOn)
		{
			// set the torch button image to the on image
			torchButton.setBackgroundResource(R.drawable.flashon);
		}
	
		// otherwise the flashlight is turned off
		else
		{
		    // set the torch button image to the off image
			torchButton.setBackgroundResource(R.drawable.flashoff);    
		}
		}		
		catch(Exception ex){}
	}
	private void updateStrobeButton()
	{
		// pick the strobe button image from the strobe mode
		try
		{
		// strobeMode true picks the strobelightoff image, and false picks strobelighton.
		if(strobeMode)
		{
		    strobeButton.setBackgroundResource(R.drawable.strobelightoff);
		}
	
		else
		{
			strobeButton.setBackgroundResource(R.drawable.strobelighton);    
		}
		}
		catch(Exception ex){}
	}
	@Override
	public void onDestroy() 
	{
		// The camera is set to null after release so a later openCamera opens a new one.
		super.onDestroy();
	    try
	    {
	   
		// if the camera object exists
	    if(camera != null) 
	    {
	        // release the camera object
	        camera.release();
	        camera = null;
	    }
	    
	    // set the status of the flashlight to false
	    torchOn = false;
	    strobeLightOn = false;
	    
	    }
	    catch(Exception ex){}
	}
	
	
	SurfaceHolder surfaceHolder;
	SurfaceView preview;
	
	@Override
	public void onStart()
	{
		super.onStart();
		
	    // Use a surface as a viewfinder
		preview = this.findViewById(R.id.PREVIEW);
		// Initiate a SurfaceHolder and it's callbacks
		surfaceHolder = preview.getHolder();
		// surfaceCreated attaches the preview display. The openCamera call below gets the camera
		// back after onStop.
		surfaceHolder.addCallback(this);
		openCamera();
	} 
	
	private void openCamera()
	{
	if (camera == null) 
	{
	try 
		{
		camera = Camera.open();
		cameraParams = camera.getParameters();
		} 
	  
		
		catch (Exception e){}
		
		}
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
		{
		
		}
		
		@Override
		public void onPause() 
		{
			super.onPause();		
		
			// Only the strobe reposting stops. strobeMode keeps its value.
			strobing = false;
			handler.removeCallbacks(strobeRunnable);
		}
		
		@Override
		public void onResume() 
		{
			super.onResume();
		}
		
		@Override
		public void onStop() 
		{
			super.onStop();
		// release the camera if it is still in use; that puts out a lit torch
		if(camera != null) 
		{
		        camera.release();
		        camera = null;
		        torchOn = false;
		        updateTorchButton();
		    }
		}
		
		
		 @Override
		   public void onBackPressed() 
		 {
			 super.onBackPressed();
			 exitRequested = false;
		 }

		@Override
		public void surfaceCreated(SurfaceHolder holder) 
		{
		// The Surface has been created, attach it to the camera preview
		this.surfaceHolder = holder;
		try{
		Log.i("SurfaceHolder","setting preview");
		// camera is null if opening failed, and then no preview is attached.
		if(camera != null)
		{
		camera.setPreviewDisplay(this.surfaceHolder);
		}
		}
		catch (IOException e) 
		{
		e.printStackTrace();
		}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
		Log.i("SurfaceHolder","stopping preview");
		// Surface will be destroyed when we return, so stop the preview.
		try
		{
		// If camera is null this throws, the catch swallows it, and surfaceHolder is not cleared.
		camera.stopPreview();
		  this.surfaceHolder = null;
		}
		
		catch(Exception ex){}
		}

		}
