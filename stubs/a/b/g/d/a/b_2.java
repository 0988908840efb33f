/*
 * Stand-in for the support library's fingerprint helper, under the short name that SettingsFragment
 * calls; no registry serves it.
 */
package a.b.g.d.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

public class b_2 {
    /** The FingerprintManager, or null where the device has no fingerprint feature. */
    public static FingerprintManager a(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT))
            return null;
        return context.getSystemService(FingerprintManager.class);
    }
}
