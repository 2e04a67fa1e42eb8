/*
 * Drives the app's three screens under Robolectric. It follows the launcher into MainActivity and
 * on to ServiceActivity, then the pot taps and accelerometer shakes that lower the stick and open
 * ResultActivity. On the result screen it checks the fortune text, the share intent and the
 * interstitial shown on back press. Tests that need fortunes wait for the database through
 * FortuneTestSupport, and tearDown resets it so each test starts unfilled.
 */
package com.solviro.kaucim;

import static com.solviro.kaucim.FortuneTestSupport.awaitFilled;
import static com.solviro.kaucim.FortuneTestSupport.bundledFortunes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.domain.Fortune;

import com.google.android.gms.ads.InterstitialAd;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FortuneTestSupport.resetDatabase();
    }

    /** Also the README's start: launches the app as a phone does, through the launcher intent. */
    @Test
    public void launcherShowsTheCardWhichOpensTheShakingScreen() throws Exception {
        // Resolves the launcher activity from the manifest instead of naming MainActivity, so the
        // test also fails if the launcher entry moves.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start, resume and visible, so views are attached
        // and isShown can be true.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof MainActivity);
        View card = activity.findViewById(R.id.card1);
        assertTrue(card.isShown());
        // AdView reads Ad only after loadAd, so this shows the activity requested a banner.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        // Lets the database the activity opened finish filling before the card is clicked.
        awaitFilled(app);

        // Robolectric records started intents instead of launching them; getNextStartedActivity
        // returns the next recorded one.
        card.performClick();
        assertEquals(ServiceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the guideline id that the first anchored stick hangs from through topToBottom, or
     * UNSET when none of the five is anchored; which stick carries the constraint is not checked.
     */
    private static int stickTop(ServiceActivity activity) {
        ConstraintLayout layout = activity.findViewById(R.id.stick_constraint_layout);
        for (int id : new int[]{R.id.stick_1, R.id.stick_2, R.id.stick_3, R.id.stick_4, R.id.stick_5}) {
            int top = ((ConstraintLayout.LayoutParams) layout.findViewById(id).getLayoutParams()).topToBottom;
            if (top != ConstraintLayout.LayoutParams.UNSET) {
                return top;
            }
        }
        return ConstraintLayout.LayoutParams.UNSET;
    }

    @Test
    public void fourPotTapsWalkTheStickDownAndOpenTheResult() {
        // A fresh activity per test, so the stick starts at its initial level.
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        View pot = activity.findViewById(R.id.pot_view);
        int[] guidelines = {R.id.stick_level_2_guideline, R.id.stick_level_3_guideline, R.id.stick_level_4_guideline};
        // The first three taps must move the stick to levels 2, 3 and 4 in turn and start nothing
        // yet.
        for (int guideline : guidelines) {
            pot.performClick();
            assertEquals(guideline, stickTop(activity));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The shadow vibrator records the last requested duration, so this checks that the taps
        // vibrated for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The fourth tap opens ResultActivity and finishes this screen.
        pot.performClick();
        assertEquals(ResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shakesCountAboveTheThresholdAndNotWithin500Ms() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric has no accelerometer by default; it has to be registered before
        // buildActivity so ServiceActivity can find it during setup.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // 30 m/s² on one axis, about three times the 9.8 of a phone at rest sent below.
        Runnable shake = () -> shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 0f}).build());

        // About 1 g: the phone at rest.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        // The resting reading must not count as a shake.
        assertEquals(0, activity.detector.shakeCount);

        shake.run();
        assertEquals(1, activity.detector.shakeCount);
        // A counted shake lowers the stick one level, just as a pot tap does.
        assertEquals(R.id.stick_level_2_guideline, stickTop(activity));

        // An immediate second shake falls inside the 500 ms window after lastShakeTime and is
        // ignored.
        shake.run();
        assertEquals(1, activity.detector.shakeCount);

        // Moves lastShakeTime back 500 ms, as if half a second had passed, so the third shake
        // counts without sleeping.
        activity.detector.lastShakeTime -= 500;
        shake.run();
        assertEquals(2, activity.detector.shakeCount);
        assertEquals(R.id.stick_level_3_guideline, stickTop(activity));
    }

    /**
     * Builds ResultActivity, waits for the fill, then idles the main looper for up to 10 s until
     * the title is non-empty, which is how the tests tell that a fortune has been shown.
     */
    private ResultActivity resultWithFortune() throws InterruptedException {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
        awaitFilled(app);
        for (long end = System.currentTimeMillis() + 10_000;
             activity.getTitle().toString().isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void resultShowsABundledFortuneWithLuckyNumbersInRange() throws Exception {
        ResultActivity activity = resultWithFortune();
        String title = activity.getTitle().toString();
        Fortune shown = null;
        // The title reads # then the id, a space and the number, so id 3 with number 12 gives "#3
        // 12"; matching every bundled fortune finds the one shown.
        for (Fortune fortune : bundledFortunes(app)) {
            if (title.equals("#" + fortune.id + " " + fortune.number)) {
                shown = fortune;
            }
        }
        // Uses the title as the failure message, so a mismatch shows what was displayed.
        assertNotNull(title, shown);
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        assertEquals(shown.shortResult, text(activity, R.id.result_overall));
        assertEquals(shown.longResult, text(activity, R.id.result_body));
        assertEquals(shown.suggestion, text(activity, R.id.result_suggestion));

        // The lucky text is two space-separated rows split by a blank line: four digits from 0 to
        // 8, then six numbers from 1 to 48.
        String[] parts = text(activity, R.id.result_lucky_number).split("\n\n");
        String[] digits = parts[0].split(" ");
        assertEquals(4, digits.length);
        for (String digit : digits) {
            assertTrue(digit, Integer.parseInt(digit) >= 0 && Integer.parseInt(digit) <= 8);
        }
        Set<Integer> lucky = new HashSet<>();
        for (String number : parts[1].split(" ")) {
            assertTrue(number, Integer.parseInt(number) >= 1 && Integer.parseInt(number) <= 48);
            lucky.add(Integer.parseInt(number));
        }
        // Six distinct values, so no lucky number may repeat.
        assertEquals(6, lucky.size());
    }

    @Test
    public void shareSendsTheWholeScreenThroughAChooser() throws Exception {
        ResultActivity activity = resultWithFortune();
        activity.findViewById(R.id.fab).performClick();

        // The FAB starts a chooser wrapping an ACTION_SEND intent, not the send intent itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.subject_share), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title and a blank line and contains every result field
        // shown on screen.
        assertTrue(shared, shared.startsWith(activity.getTitle() + "\n\n"));
        for (int id : new int[]{R.id.result_overall, R.id.result_lucky_number, R.id.result_body, R.id.result_suggestion}) {
            assertTrue(shared, shared.contains(text(activity, id)));
        }
    }

    @Test
    public void everyThirdBackShowsTheInterstitialWhenLoaded() throws Exception {
        // adCounter in KauCimPref decides the ad turn; reading it with a default of 1 treats a
        // missing value as 1.
        SharedPreferences prefs = app.getSharedPreferences("KauCimPref", Context.MODE_PRIVATE);
        // Each pass opens a new ResultActivity on the same database, as repeated visits would.
        for (int back = 1; back <= 3; back++) {
            ResultActivity activity = resultWithFortune();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            // Trace from a missing counter: back 1 stores 2, back 2 stores 3, and back 3 shows the
            // ad and stores 1.
            assertEquals(back == 3 ? 1 : back + 1, prefs.getInt("adCounter", 1));
            // InterstitialAd.show here makes a toast, so the toast count is the number of ads
            // shown, and it accumulates across the loop.
            assertEquals(back == 3 ? 1 : 0, ShadowToast.shownToastCount());
            // Once shown, the interstitial reports not loaded, so on the third press isLoaded must
            // be false.
            assertFalse(activity.viewModel.interstitialAd.isLoaded() && back == 3);
        }

        // A turn whose ad has not loaded yet shows none, and the counter is reset all the same.
        ShadowToast.reset();
        // A counter of 3 makes the next back press an ad turn.
        prefs.edit().putInt("adCounter", 3).apply();
        ResultActivity activity = resultWithFortune();
        // A new InterstitialAd that never had loadAd called reports not loaded.
        activity.viewModel.interstitialAd = new InterstitialAd(app);
        activity.onBackPressed();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, prefs.getInt("adCounter", 1));
    }
}
