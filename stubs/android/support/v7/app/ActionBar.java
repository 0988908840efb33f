/*
 * Stand-in for the Android support library's ActionBar, which no registry serves: hands on to the
 * platform's action bar.
 */
package android.support.v7.app;

public class ActionBar {
    public final android.app.ActionBar actionBar;

    public ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the up arrow. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
