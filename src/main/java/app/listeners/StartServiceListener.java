/*
 * Click handler that opens ServiceActivity from the given MainActivity, which serves as both the
 * intent's context and the activity that launches it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.solviro.kaucim.MainActivity;
import com.solviro.kaucim.ServiceActivity;

public class StartServiceListener implements View.OnClickListener {
    public final MainActivity activity;

    public StartServiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Start the ServiceActivity
        Intent intent = new Intent(activity, ServiceActivity.class);
        activity.startActivity(intent);
    }
}
