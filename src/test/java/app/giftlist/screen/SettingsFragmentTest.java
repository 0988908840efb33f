/*
 * Robolectric tests that open MainActivity's settings screen from its action-bar menu and check
 * how a password and fingerprint unlock are stored and shown. Each test must call openSettings
 * first, because it sets the fingerprint feature, the detected hardware and the enrolled count
 * before it creates the activity, and find and prefs have no activity to read until then. Every
 * tap on a view or dialog button is followed by an idle of the main looper. The work the tap
 * posted has then run before the test reads SharedPreferences, view state, the latest toast or the
 * latest alert dialog. The fingerprint tests differ in whether USE_FINGERPRINT is granted before
 * saving, which decides whether the screen asks for it with request code 1001.
 */
package app.giftlist.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import it.xabaras.android.giftlist.xmas.MainActivity;
import it.xabaras.android.giftlist.xmas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen: password, fingerprint unlock, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Null until openSettings assigns it, so every helper that reads the activity depends on that
     * call.
     */
    private MainActivity activity;

    /**
     * Runs every task queued on the main looper, so that fragment changes, dialogs and toasts
     * posted by a click exist before the following asserts look for them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The three fingerprint settings are applied before setupActivity, so they are in place when
     * the activity and its settings screen are built. With true, one enrolled fingerprint and
     * detected hardware are reported; with false, none, and the first test expects the switch and
     * icon to be GONE.
     */
    private void openSettings(boolean withFingerprint) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, withFingerprint);
        fingerprintSensor().setIsHardwareDetected(withFingerprint);
        fingerprintSensor().setDefaultFingerprints(withFingerprint ? 1 : 0);
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
    }

    /**
     * Looks up the application's FingerprintManager each time and returns its shadow, through
     * which tests set hardware and enrolment and later fire a successful authentication.
     */
    private static ShadowFingerprintManager fingerprintSensor() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /**
     * Reads the same private preferences file the screen is expected to write, so a wrong file
     * name would make every stored-value assert see nothing.
     */
    private SharedPreferences prefs() {
        return activity.getSharedPreferences("XMAS_GIFTS_LIST_PREFS", Context.MODE_PRIVATE);
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    /**
     * Only fills the two fields and presses OK; whether they match and what gets stored is left to
     * the screen.
     */
    private void enterPassword(String password, String confirmation) {
        ((EditText) find(R.id.txtPassword)).setText(password);
        ((EditText) find(R.id.txtConferma)).setText(confirmation);
        find(R.id.btnOk).performClick();
        idle();
    }

    /**
     * getButton returns a button only for a dialog that has been shown, so this is used only on
     * dialogs taken from ShadowAlertDialog after they appeared.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void passwordIsStoredHashedOnlyWhenBothEntriesMatch() {
        openSettings(false);
        assertEquals(View.GONE, find(R.id.switchFingerprint).getVisibility());
        assertEquals(View.GONE, find(R.id.imgFingerprint).getVisibility());
        // Two empty entries also count as no match, and the screen answers with the no_match alert
        // rather than storing anything.
        enterPassword("", "");
        assertEquals(activity.getString(R.string.no_match), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Entries that differ by one character store nothing, so the password key stays absent and
        // the lookup yields the null default.
        enterPassword("secret", "secrets");
        assertNull(prefs().getString("password", null));

        enterPassword("secret", "secret");
        String stored = prefs().getString("password", null);
        // Passing the stored value as the assert message shows it on failure; 64 lowercase hex
        // digits means a 32-byte digest was stored instead of the plain text.
        assertTrue(stored, stored.matches("[0-9a-f]{64}"));
        assertEquals(activity.getString(R.string.msg_password_saved), ShadowToast.getTextOfLatestToast());
        // After a successful save, the OK button turns into a change action and the clear button
        // appears.
        assertEquals("Change password", ((Button) find(R.id.btnOk)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.btnClearPasswd).getVisibility());
    }

    @Test
    public void clearRemovesPasswordAndFingerprint() {
        openSettings(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        enterPassword("secret", "secret");
        // The permission was granted beforehand, so accepting the offer stores the flag straight
        // away without a permission request.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("fingerprintEnabled", false));

        // No idle follows, so clearing has to act within the click itself for the checks below to
        // pass.
        find(R.id.btnClearPasswd).performClick();
        CompoundButton fingerprintSwitch = (CompoundButton) find(R.id.switchFingerprint);
        assertFalse(prefs().contains("password") || prefs().contains("fingerprintEnabled"));
        assertFalse(fingerprintSwitch.isChecked() || fingerprintSwitch.isEnabled());
        assertEquals(View.GONE, find(R.id.btnClearPasswd).getVisibility());
    }

    @Test
    public void fingerprintIsOfferedAfterSavingAndStoredWithPermission() {
        openSettings(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        assertEquals(View.VISIBLE, find(R.id.switchFingerprint).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.imgFingerprint).getVisibility());
        enterPassword("secret", "secret");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.fingerprint_enable_confirmation), shadowOf(offer).getMessage());
        click(offer, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("fingerprintEnabled", false));

        ((CompoundButton) find(R.id.switchFingerprint)).setChecked(false);
        assertFalse(prefs().getBoolean("fingerprintEnabled", true));
    }

    @Test
    public void fingerprintSwitchedOnByHandAfterDecliningTheOfferIsStored() {
        openSettings(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        enterPassword("secret", "secret");
        // Declining the offer leaves the flag false, and the later manual switch-on is the only
        // path that sets it.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().getBoolean("fingerprintEnabled", false));

        ((CompoundButton) find(R.id.switchFingerprint)).setChecked(true);
        assertTrue(prefs().getBoolean("fingerprintEnabled", false));
    }

    @Test
    public void fingerprintWithoutPermissionAsksThenRunsTheFingerprintDialog() {
        openSettings(true);
        enterPassword("secret", "secret");
        // USE_FINGERPRINT was never granted here, so accepting the offer asks for the permission
        // instead of storing the flag.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The shadow records the permission request rather than showing a system prompt, which
        // lets the test read its request code.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] granted = { PackageManager.PERMISSION_GRANTED };
        String[] permissions = { Manifest.permission.USE_FINGERPRINT };

        // Robolectric never answers a permission request, so the test hands the activity the
        // granted result itself, as the system would.
        activity.onRequestPermissionsResult(1001, permissions, granted);
        AlertDialog fingerprintDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.fingerprint_touch_sensor), shadowOf(fingerprintDialog).getMessage());
        // Fires success on the authentication the fingerprint dialog started; the idle then lets
        // the posted UI work close the dialog and show the toast.
        fingerprintSensor().authenticationSucceeds();
        idle();
        assertFalse(fingerprintDialog.isShowing());
        assertEquals(activity.getString(R.string.fingerprint_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(((CompoundButton) find(R.id.switchFingerprint)).isChecked());

        // A second granted result opens the dialog again; cancelling it with the negative button
        // must uncheck the switch even though the first round checked it.
        activity.onRequestPermissionsResult(1001, permissions, granted);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((CompoundButton) find(R.id.switchFingerprint)).isChecked());
    }

    @Test
    public void backAndUpLeaveSettings() {
        openSettings(false);
        // Back from settings must bring the list back into view.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, find(android.R.id.list).getVisibility());

        // Settings is opened again so that the up arrow (android.R.id.home) can be tested on its
        // own.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(View.VISIBLE, find(android.R.id.list).getVisibility());
        // An empty back stack after up shows the settings entry was removed, not covered by a new
        // list screen.
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }
}
