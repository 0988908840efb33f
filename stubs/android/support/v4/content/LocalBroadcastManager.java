/*
 * Stand-in for the Android support library's LocalBroadcastManager, which no registry serves: it
 * hands the broadcast on to the platform, addressed to this app's package alone.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {
    public final Context context;

    public LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context.getApplicationContext());
    }

    public void sendBroadcast(Intent intent) {
        // Goes through the system, unlike the library's in-process delivery.
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
