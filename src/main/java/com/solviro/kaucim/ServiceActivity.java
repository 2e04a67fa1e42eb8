/*
 * Shaking screen. One of five stick images, picked at random, moves down one level per shake, and
 * level 4 opens the result screen and closes this one. Shakes come from the accelerometer through
 * ShakeDetector or from taps on the pot. Both paths pass detector.shakeCount to moveStickToLevel,
 * and the tap path raises that count itself. The sensor is listened to only between onResume and
 * onPause.
 */
package com.solviro.kaucim;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintSet;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.listeners.ShakeDetector;
import app.listeners.ShakeFeedback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ServiceActivity extends AppCompatActivity {
    public ShakeDetector detector;

    public SensorManager sensorManager;
    public Sensor sensor;

    /**
     * Levels 1 to 4 pin the image's top to the bottom of guidelines 2 to 5. Any other level leaves
     * the constraints unchanged, although the set is still applied. For example, the fourth tap
     * gives shakeCount 4: the image moves to guideline 5 and ResultActivity starts. A count above
     * 4 changes nothing.
     */
    public final synchronized void moveStickToLevel(int level, ConstraintLayout layout, ImageView imageView) {
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning from the layout keeps the constraints of every other view. Only the chosen
        // image's top connection is replaced.
        constraintSet.clone(layout);
        switch (level) {
            case 1:
                constraintSet.connect(imageView.getId(),
                        ConstraintSet.TOP,
                        R.id.stick_level_2_guideline,
                        ConstraintSet.BOTTOM,
                        0);
                break;
            case 2:
                constraintSet.connect(imageView.getId(),
                        ConstraintSet.TOP,
                        R.id.stick_level_3_guideline,
                        ConstraintSet.BOTTOM,
                        0);
                break;
            case 3:
                constraintSet.connect(imageView.getId(),
                        ConstraintSet.TOP,
                        R.id.stick_level_4_guideline,
                        ConstraintSet.BOTTOM,
                        0);
                break;
            case 4:
                constraintSet.connect(imageView.getId(),
                        ConstraintSet.TOP,
                        R.id.stick_level_5_guideline,
                        ConstraintSet.BOTTOM,
                        0);
                break;
            default:
                break;
        }
        constraintSet.applyTo(layout);
        layout.setConstraintSet(null);

        if (level == 4) {
            final Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
            startActivity(intent);
            // finish removes this screen from the back stack, so back from the result returns to
            // the screen before it.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        final List<Integer> sticks = new ArrayList<>();
        sticks.add(R.id.stick_1);
        sticks.add(R.id.stick_2);
        sticks.add(R.id.stick_3);
        sticks.add(R.id.stick_4);
        sticks.add(R.id.stick_5);

        // Picks one of the five stick ids at random, and only that image moves.
        final ImageView imageView = findViewById(sticks.get(new Random().nextInt(sticks.size())));
        final ConstraintLayout layout = findViewById(R.id.stick_constraint_layout);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener reads detector.shakeCount each time it fires, so the level follows the
        // detector's own count.
        detector = new ShakeDetector(this.getApplication());
        detector.listener = () -> onShakeDetected(detector.shakeCount, layout, imageView);

        final ImageView potView = findViewById(R.id.pot_view);
        potView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts as a shake, with a vibration as feedback. It shares the detector's
                // counter, so taps and shakes add up toward level 4.
                ShakeFeedback.vibrate(getApplication());
                detector.shakeCount++;
                onShakeDetected(detector.shakeCount, layout, imageView);
            }
        });
    }

    private void onShakeDetected(int shakeCount, ConstraintLayout layout, ImageView imageView) {
        moveStickToLevel(shakeCount, layout, imageView);
    }

    @Override
    public void onPause() {
        // Unregistered in onPause and registered again in onResume, so the accelerometer feeds the
        // detector only while this screen is in the foreground.
        sensorManager.unregisterListener(detector);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_UI);
    }
}
