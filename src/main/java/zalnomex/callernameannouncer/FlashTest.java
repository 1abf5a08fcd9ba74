package zalnomex.callernameannouncer;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;


/**
 * Silences warnings for the android.hardware.Camera API, which this activity uses for the flash.
 */
@SuppressWarnings("deprecation")
public class FlashTest extends Activity {

    // Layouts
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    RelativeLayout rootLayout;

    // Spinners
    Spinner blinkCountSpinner;
    Spinner intervalSpinner;
    Spinner frequencySpinner;
    /**
     * Each of "1", "2" and "3" selects FLASH_MODE_TORCH in torchOn(), so the value has no effect
     * on the light.
     */
    String blinkMode="1";
    long blinkCount;
    /**
     * Counts on/off toggles, not blinks: one blink is two ticks, so a run stops after blinkCount *
     * 2 ticks.
     */
    long tickCount = 0;
    long intervalMs;

    // Buttons
    private Button submitButton;

    // Flash Variables
    private Camera camera;
    private boolean hasFlash;
    private boolean torchOn;
    Camera.Parameters cameraParams;

    // Blinking threads
    private Handler handler = new Handler();
    private boolean running = false;

    /**
     * Only ever cleared, in onBackPressed(); nothing in this class sets it or reads it.
     */
    static boolean flashActive;

    @SuppressWarnings("unused")
    private boolean enabled = true, autoStart = true;
    /*********************************************** onCreate() **********************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.flashtest);

        // initializations
        tickCount = 0;
        intervalSpinner = findViewById(R.id.spinner1);
        blinkCountSpinner = findViewById(R.id.bpinner);
        frequencySpinner = findViewById(R.id.fspinner);
        populateBlinkSpinner();

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                {
                    try {
                        // First check if device is supporting flashlight or not
                        hasFlash = getApplicationContext().getPackageManager()
                                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                        if (!hasFlash) {
                            // device doesn't support flash then show error
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Sorry, your device doesn't support flash light!", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignore) {
                    }

                    // Spinner items are numeric strings, so parseLong succeeds; an empty selection
                    // would throw and end the click before the camera opens.
                    blinkCount = Long.parseLong(String.valueOf(blinkCountSpinner.getSelectedItem()));
                    intervalMs =Long.parseLong(String.valueOf(intervalSpinner.getSelectedItem()));
                    try {
                        // Opening here leaves camera non-null, so the later openCamera() call in
                        // checkFlashAndStart() skips its own open.
                        camera = Camera.open();
                        cameraParams = camera.getParameters();
                    } catch (Exception ignore) {
                    }
                    // Resetting before each start lets a second press run a full sequence instead
                    // of stopping at once on the old count.
                    tickCount = 0;
                    checkFlashAndStart();
                }
            }
        });

    }
    /************************************************** End OF onCreate() *********************************************************/

    public void populateBlinkSpinner() {
        List<String> blinkCountList=new ArrayList<String>();
        blinkCountList.add("3");
        blinkCountList.add("4");
        blinkCountList.add("5");
        blinkCountList.add("6");
        blinkCountList.add("7");

        ArrayAdapter<String> blinkCountAdapter=new ArrayAdapter<String>(this, R.layout.spinner_item_tint,blinkCountList);
        blinkCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the blink-count spinner is filled here; the interval and frequency spinners get
        // their items elsewhere.
        blinkCountSpinner.setAdapter(blinkCountAdapter);
    }

    /**
     * Function that will check whether flash is enabled and issue Initializing the flash
     * and running timer
     */
    public void checkFlashAndStart() {


        try {
            // First check if device is supporting flashlight or not
            hasFlash = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (hasFlash) {
                // device support then initialize the flash light
                openCamera();
                // start blinking after opening the camera
                startBlinking();
            } else {
                // device doesn't support flash then show error
                Toast.makeText(
                        getApplicationContext(),
                        "Sorry, your device doesn't support flash light!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Opens the camera and reads its parameters if it is not open yet
     */
    private void openCamera() {


        /*
         * If the camera is already open don't mess with it!
         */
        if (camera == null) {
            try {
                camera = Camera.open();
                cameraParams = camera.getParameters();
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Turn the torch on
     */
    private void torchOn() {
        try {
            // cameraParams being null means Camera.open() failed, so the toggle does nothing
            // rather than throwing.
            if (!torchOn && camera != null && cameraParams != null) {
                // Parameters are re-read on each toggle so the flash mode is set on the camera's
                // current settings.
                cameraParams = camera.getParameters();
                if (blinkMode.equals("2"))
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else if (blinkMode.equals("3"))
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                camera.setParameters(cameraParams);
                // The torch only lights while a preview is running, so startPreview follows
                // setParameters.
                camera.startPreview();
                torchOn = true;
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Turn the torch off
     */

    private void torchOff() {
        try {
            if (torchOn && camera != null && cameraParams != null) {
                cameraParams = camera.getParameters();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
                // Stopping the preview after FLASH_MODE_OFF turns the light off and frees the
                // preview until the next toggle.
                camera.stopPreview();
                torchOn = false;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Start blinking
     */
    private void startBlinking() {
        try {
            // The flag is set before posting so the first run() goes ahead. A run still pending
            // from an earlier press is dropped, so only one sequence toggles the torch.
            running = true;
            handler.removeCallbacks(blinkRunnable);
            handler.post(blinkRunnable);
        } catch (Exception ignore) {
        }
    }

    /**
     * Toggles the flash on every tick until the blink count is reached
     */
    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // since handler is asynchronous, check running before changing light
            if (running) {
                // Example: blinkCount 3 stops after six toggles (on, off, on, off, on, off), so
                // the light ends off.
                if (tickCount >= (blinkCount * 2)) {

                    try {
                        handler.removeCallbacks(blinkRunnable);
                        // The camera is released here but the field keeps the reference, so
                        // onBackPressed and onDestroy call release again; their catch blocks
                        // absorb that.
                        camera.stopPreview();
                        camera.release();
                    } catch (Exception ignore) {
                    }
                    return;

                }else{
                    tickCount++;
            }
                // toggle flash light
                if (torchOn) torchOff();
                else torchOn();

                // schedule the next iteration
                try {
                    // Each run schedules the next, so the interval between toggles is intervalMs
                    // milliseconds.
                    handler.postDelayed(blinkRunnable, intervalMs);
                } catch (Exception ignore) {
                }
            }
        }
    };

    public void onBackPressed() {
        super.onBackPressed();
        flashActive = false;
        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception ignore) {
        }
    }

	@Override
    public void onDestroy() {

        super.onDestroy();
        handler.removeCallbacks(blinkRunnable);

        try {
            camera.stopPreview();
            camera.release();
        } catch (Exception ignore) {

        }

    }

}
