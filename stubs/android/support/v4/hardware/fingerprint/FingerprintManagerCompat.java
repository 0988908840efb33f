/*
 * Stand-in for the Android support library's FingerprintManagerCompat, which no registry serves:
 * the helper that the screens call.
 */
package android.support.v4.hardware.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

public class FingerprintManagerCompat {
    /** The FingerprintManager, or null where the device has no fingerprint feature. */
    public static FingerprintManager getFingerprintManagerOrNull(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT))
            return null;
        return context.getSystemService(FingerprintManager.class);
    }
}
