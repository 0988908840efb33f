/*
 * Stand-in for the Android support library's AppCompatActivity, which no registry serves: the
 * platform's Activity, with its action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        // New wrapper on every call.
        return new ActionBar(getActionBar());
    }
}
