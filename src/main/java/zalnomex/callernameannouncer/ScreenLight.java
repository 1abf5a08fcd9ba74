/*
 * Turns the screen into a light: tapping one image switches between a dim dark state and full
 * brightness with white backgrounds. Each toggle flips screenOn, then applies the matching window
 * brightness, plays an on or off switch clip and redraws the image and layouts from that flag.
 * Brightness starts at defaultBrightness when the activity is created.
 */
package zalnomex.callernameannouncer;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ScreenLight extends Activity { 
	
    ImageView switchImage;
    
    RelativeLayout backgroundLayoutOne,backgroundLayoutTwo,overlayLayout;
    /**
     * Percent value used at startup and by turnScreenOff; applyBrightness divides by 100, so 40
     * becomes a window brightness of 0.4.
     */
    private static int defaultBrightness = 40;

    private int brightness;
    MediaPlayer clickSound;
    Boolean screenOn = false;
    
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screenlight);

		try{
            brightness = defaultBrightness;
            // Brightness is applied before the views are found; it only touches window attributes,
            // so it does not need them.
            applyBrightness();

            switchImage = findViewById(R.id.screenSwitch);
            
            backgroundLayoutOne = findViewById(R.id.bkgrnd1);
            backgroundLayoutTwo = findViewById(R.id.bkgrnd2);
            overlayLayout = findViewById(R.id.overlay);

             switchImage.setImageResource(R.drawable.screenoff);

            switchImage.setOnClickListener(new View.OnClickListener() {
	
				public void onClick(View v) {
                    // screenOn starts false, so the first tap turns the light on.
                    if (screenOn){
                        turnScreenOff();
                    }else {
                        turnScreenOn();
                    }
				}
	    	});
		}catch(Exception ignore){}
	} 

	public int brightnessStep = 0;
 
        public void turnScreenOn(){
            	try{
            		// 100 percent becomes 1.0 in applyBrightness. screenOn has to change before
            		// the calls below, since the sound and the view both branch on it.
            		brightness = 100;
                    screenOn = true;
                    applyBrightness();
                    playSwitchSound();
                    updateScreenView();
                }catch(Exception ignore){}
        }
        
        public void turnScreenOff(){

            	try{
            	brightness = defaultBrightness;
                screenOn = false;
                    applyBrightness();
                    playSwitchSound();
                    updateScreenView();

            	}catch(Exception ignore){}
        }
        
        private void updateScreenView ()
	    {
	        try
	        {
	         if (screenOn)
	         {
	        	 switchImage.setImageResource(R.drawable.screenon);
	             backgroundLayoutOne.setBackgroundColor(Color.WHITE);
	             backgroundLayoutTwo.setBackgroundColor(Color.WHITE);
	             overlayLayout.setVisibility(View.GONE);
	         }
	         else
	         {
	        	 switchImage.setImageResource(R.drawable.screenoff);
	             backgroundLayoutOne.setBackgroundColor(Color.BLACK);
	             backgroundLayoutTwo.setBackgroundResource(R.drawable.bkg);
	             overlayLayout.setVisibility(View.VISIBLE);
	         }
	        } catch (Exception ignore) {} 
	    }
        
        private void applyBrightness(){
            try { 
           Window window = getWindow();
           WindowManager.LayoutParams layoutParams = window.getAttributes();
           // Dividing by a float keeps the fraction: 40 gives 0.4f, where integer division would
           // give 0.
           layoutParams.screenBrightness = brightness/(float)100;
           // Anything below 0.01 is raised to 0.01, so a brightness of 0 is stored as 0.01
           // instead.
           if (layoutParams.screenBrightness < 0.01f){
               layoutParams.screenBrightness = 0.01f;
           }
           window.setAttributes(layoutParams);
            }catch (Exception ignore) {}
       }
        
       //Checking for screen and playing sound
       private void playSwitchSound(){
           try{
           if (screenOn){
        	   // Chosen after screenOn has been flipped, so turning on plays the "on" clip.
        	   clickSound = MediaPlayer.create(this, R.raw.light_switch_on);
           
           }else {
        	   clickSound = MediaPlayer.create(this, R.raw.light_switch_off);
           }
           // Each tap creates a new MediaPlayer, released by this listener once its clip finishes;
           // if create returns null, the call here throws and the catch skips the sound.
           clickSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                   public void onCompletion(MediaPlayer mediaPlayer) {
                       mediaPlayer.release();
                   }
           });
           clickSound.start();
           }catch (Exception ignore) {}
       }

       public void onBackPressed() {
           super.onBackPressed();
       }

}
