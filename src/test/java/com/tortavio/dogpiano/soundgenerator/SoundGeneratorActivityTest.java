/*
 * Runs SoundGeneratorActivity under Robolectric with an accelerometer added through the sensor
 * shadow and built multi-touch events. It checks which sound resources play, which key each
 * pointer holds, how shakes step the sound bank and when sounds are released. It also checks that
 * back returns to the first screen with npa. start() must run first in each test: it adds the
 * accelerometer and keeps the controller and sensor shadow that shake() and the lifecycle steps
 * use. The SoundPool is reached by reflection, and ShadowCountingSoundPool replaces the stock
 * shadow in the tests that need a count of loaded sounds.
 */
package com.tortavio.dogpiano.soundgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.tortavio.dogpiano.FirstScreenActivity;
import com.tortavio.dogpiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundGeneratorActivityTest {

    // the keys are 45 px wide on Robolectric's 320 x 470 screen; y = 460 is on the white part
    private static final float D = 67, E = 112, F = 157, LOW = 460;

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private ActivityController<SoundGeneratorActivity> controller;

    /** Counts the sounds that stay loaded in a SoundPool, and tells whether it was released. */
    @Implements(SoundPool.class)
    public static class ShadowCountingSoundPool extends ShadowSoundPool {
        /**
         * Loads minus unloads for this pool, starting at zero.
         */
        int loaded;
        boolean released;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            loaded++;
            return super.load(context, resId, priority);
        }

        @Implementation
        protected boolean unload(int soundId) {
            // Counts down and reports success without calling the stock shadow.
            loaded--;
            return true;
        }

        @Implementation
        protected void release() {
            // Records the call without calling the stock shadow, so the flag can be read after
            // destroy.
            released = true;
        }
    }

    private SoundGeneratorActivity start(boolean npa) {
        // The accelerometer is registered with the sensor shadow before setup() builds the
        // activity, so the activity can find it during startup.
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        sensors = shadowOf(sensorManager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundGeneratorActivity.class);
        controller = Robolectric.buildActivity(SoundGeneratorActivity.class, intent.putExtra("npa", npa)).setup();
        return controller.get();
    }

    private static ShadowSoundPool sounds(SoundGeneratorActivity activity) throws Exception {
        // Reads the activity's private soundPool field to reach its shadow. Renaming that field
        // breaks these tests at run time, not at compile time.
        Field soundPool = SoundGeneratorActivity.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        return shadowOf((SoundPool) soundPool.get(activity));
    }

    private static void touch(SoundGeneratorActivity activity, int action, float... xs) {
        // Builds one event with a pointer per x, with ids 0 upward and every y at LOW. For
        // ACTION_POINTER_DOWN or UP, the caller ORs the pointer index, shifted by
        // ACTION_POINTER_INDEX_SHIFT, into the action.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = LOW;
        }
        // After the coordinates come meta state and button state (0, 0), x and y precision (1, 1),
        // then device id, edge flags, source and flags, all 0. The event goes straight to the
        // piano view.
        activity.pianoInterface.dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void shake(float gravities) {
        // One reading with the whole load on z, given in multiples of Earth gravity, so shake(1)
        // matches a device at rest and shake(2) is twice that.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{0, 0, gravities * SensorManager.GRAVITY_EARTH}).build());
    }

    /** Lets the time pass: the shake's 500 ms slop and, when waited for, its one-second guard. */
    private static void waitFor(long millis) throws InterruptedException {
        // The real sleep moves the wall clock, which idleFor does not. idleFor then runs the
        // main-looper tasks due within the same span.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void touchPlaysTheKeyUnderItAndShowsItPressed() throws Exception {
        SoundGeneratorActivity activity = start(false);
        // D = 67 lies in the second 45 px key (45 to 90), which is key 2. E = 112 and F = 157 fall
        // in the next two keys, numbered 4 and 5.
        touch(activity, MotionEvent.ACTION_DOWN, D);
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.d1));
        assertEquals(2, activity.pianoInterface.getKey(0));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's second child is the ad strip, with the banner as its first child;
        // this check depends on that layout order.
        ViewGroup adStrip = (ViewGroup) content.getChildAt(1);
        assertTrue(((AdManagerAdView) adStrip.getChildAt(0)).getAdRequest() != null);
        // the banner strip keeps to its height and leaves the keys in view
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.ad_height_narrow), adStrip.getHeight());
    }

    @Test
    public void secondFingerSlidingAndLifting() throws Exception {
        SoundGeneratorActivity activity = start(false);
        ShadowSoundPool sounds = sounds(activity);
        touch(activity, MotionEvent.ACTION_DOWN, D);
        // The second finger lands on F while the first stays on D. The action carries pointer
        // index 1, and both pointers are in the event.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), D, F);
        assertTrue(sounds.wasResourcePlayed(R.raw.f1));
        assertEquals(5, activity.pianoInterface.getKey(1));
        touch(activity, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), D, F);
        // Lifting the second finger clears its slot to -1 while pointer 0 keeps key 2.
        assertEquals(-1, activity.pianoInterface.getKey(1));

        // A move that stays on key 2 plays nothing new. Only crossing into E plays e1 and moves
        // pointer 0 to key 4.
        touch(activity, MotionEvent.ACTION_MOVE, D);
        assertTrue(!sounds.wasResourcePlayed(R.raw.e1));
        touch(activity, MotionEvent.ACTION_MOVE, E);
        assertTrue(sounds.wasResourcePlayed(R.raw.e1));
        assertEquals(4, activity.pianoInterface.getKey(0));

        touch(activity, MotionEvent.ACTION_UP, E);
        assertEquals(-1, activity.pianoInterface.getKey(0));
    }

    @Test
    @Config(shadows = ShadowCountingSoundPool.class)
    public void shakeSwitchesToTheNextSoundBank() throws Exception {
        SoundGeneratorActivity activity = start(false);
        shake(1);
        assertEquals(1, activity.soundBank);
        shake(2);
        assertEquals(2, activity.soundBank);
        touch(activity, MotionEvent.ACTION_DOWN, D);
        // With bank 2 active, the same key plays R.raw.d instead of d1.
        assertTrue(sounds(activity).wasResourcePlayed(R.raw.d));

        // Waiting 1200 ms clears the one-second guard, so the next shake steps to 3 and the one
        // after that wraps back to 1.
        waitFor(1200);
        shake(2);
        assertEquals(3, activity.soundBank);
        waitFor(1200);
        shake(2);
        assertEquals(1, activity.soundBank);
        // Only 12 sounds remain loaded after several switches, so each switch unloaded the
        // previous bank's sounds rather than adding to them.
        assertEquals(12, ((ShadowCountingSoundPool) sounds(activity)).loaded);
    }

    @Test
    public void shakesWithinASecondSwitchOnce() throws Exception {
        SoundGeneratorActivity activity = start(false);
        // Two shakes at once and a third 600 ms later all fall within one second, so the bank
        // moves a single step and ends at 2.
        shake(2);
        shake(2);
        waitFor(600);
        shake(2);
        assertEquals(2, activity.soundBank);
    }

    @Test
    @Config(shadows = ShadowCountingSoundPool.class)
    public void leavingThePianoReleasesItsSounds() throws Exception {
        SoundGeneratorActivity activity = start(false);
        // The full teardown must have released the pool by the time destroy returns.
        controller.pause().stop().destroy();
        assertTrue(((ShadowCountingSoundPool) sounds(activity)).released);
    }

    @Test
    public void backOpensTheFirstScreenWithNpa() {
        SoundGeneratorActivity activity = start(true);
        // Back must start the first screen carrying npa and finish the piano.
        activity.onBackPressed();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Building the first screen from that intent shows the flag survives the round trip into
        // its banner request.
        FirstScreenActivity first = Robolectric.buildActivity(FirstScreenActivity.class, intent).setup().get();
        AdManagerAdView banner = first.findViewById(R.id.adManagerAdView);
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
