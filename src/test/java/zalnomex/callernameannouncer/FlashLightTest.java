/*
 * Robolectric tests for the flashlight screen, opened from the main page through cns2 and then
 * screen, with a camera flash present. Each MediaPlayer data source the screens set is recorded in
 * played. The tests use it to check which switch sounds play and in what order, alongside the
 * drawables and static on/off flags that each toggle changes.
 */
package zalnomex.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {
    private final List<DataSource> played = new ArrayList<>();
    private Activity flashlight;

    @Before
    public void openFlashlight() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Called for each source a player is given; 100 is the clip's duration and 0 its
        // preparation delay, in ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        flashlight = Screens.tap(Screens.tap(Screens.launch(), R.id.cns2), R.id.screen);
    }

    private static DataSource clip(int id) {
        // The URI form a raw resource is played from, built with the numeric resource id.
        return DataSource.toDataSource("android.resource://zalnomex.callernameannouncer/" + id);
    }

    private static int image(View view, boolean background) {
        // Resource id of the drawable: the background when asked, otherwise the ImageView's image.
        return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void torchTogglesWithItsIconAndOneSoundEachWay() {
        View torch = flashlight.findViewById(R.id.fl1);
        torch.performClick();
        assertTrue(FlashLightActivity.torchOn);
        assertEquals(R.drawable.flashon, image(torch, true));
        torch.performClick();
        assertFalse(FlashLightActivity.torchOn);
        assertEquals(R.drawable.flashoff, image(torch, true));

        // Exactly one clip per tap: on, then off.
        assertEquals(Arrays.asList(clip(R.raw.light_switch_on), clip(R.raw.light_switch_off)), played);
        // Each clip's player is let go once it has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // 200 ms outlasts the 100 ms clip, so completion has run and the player is in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(((FlashLightActivity) flashlight).player).getState());
    }

    @Test
    public void strobeBlinksUntilToggledOff() {
        View strobe = flashlight.findViewById(R.id.strobe);
        strobe.performClick();
        assertEquals(R.drawable.strobelighton, image(strobe, true));
        assertTrue(FlashLightActivity.strobeLightOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Off after 100 ms and on again by 300 ms: the strobe keeps alternating.
        assertFalse(FlashLightActivity.strobeLightOn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(FlashLightActivity.strobeLightOn);

        strobe.performClick();
        assertEquals(R.drawable.strobelightoff, image(strobe, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Once switched off, it stays off through a full second.
        assertFalse(FlashLightActivity.strobeLightOn);
    }

    @Test
    public void screenLightTogglesBrightnessAndBackground() {
        // screen_l opens the screen-light activity.
        Activity screenLight = Screens.tap(flashlight, R.id.screen_l);
        View screenSwitch = screenLight.findViewById(R.id.screenSwitch);

        screenSwitch.performClick();
        // On gives full brightness and a white background.
        assertEquals(1.0f, screenLight.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Color.WHITE, ((ColorDrawable) screenLight.findViewById(R.id.bkgrnd1).getBackground()).getColor());
        assertEquals(R.drawable.screenon, image(screenSwitch, false));
        screenSwitch.performClick();
        // Off sets brightness back to 0.4 and gives a black background.
        assertEquals(0.4f, screenLight.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(Color.BLACK, ((ColorDrawable) screenLight.findViewById(R.id.bkgrnd1).getBackground()).getColor());
        assertEquals(R.drawable.bkg, image(screenLight.findViewById(R.id.bkgrnd2), true));

        // The screen light plays the same on and off clips as the torch.
        assertEquals(Arrays.asList(clip(R.raw.light_switch_on), clip(R.raw.light_switch_off)), played);
    }
}
