/*
 * Stand-in for the Android support library's AppCompatActivity, which no registry serves: the
 * platform's Activity, with its action bar under the short name that the screens call.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    /** getSupportActionBar */
    public ActionBar q() {
        return new ActionBar(getActionBar());
    }
}
