/*
 * Stand-in for the Android support library's ActivityCompat, which no registry serves: the
 * permission calls that the screens make, handed on to the activity.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
