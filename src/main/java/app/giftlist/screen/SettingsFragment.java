/*
 * Settings screen for an app password and fingerprint unlock, stored in the
 * "XMAS_GIFTS_LIST_PREFS" shared preferences. The password is saved as a hash under "password",
 * and the fingerprint choice is saved under "fingerprintEnabled". updateFingerprintState checks
 * the fingerprint reader, reloads the preferences and sets the switch, the icon and the buttons.
 * It runs in onViewCreated and again after each save or clear, and it is also what assigns
 * `prefs`, which the OK and clear listeners use. Turning the switch on needs the USE_FINGERPRINT
 * permission, requested with code 1001 and handled in onRequestPermissionsResult.
 */
package app.giftlist.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.xabaras.android.giftlist.xmas.ListaRegaliDiNataleApplication;
import it.xabaras.android.giftlist.xmas.MainActivity;
import it.xabaras.android.giftlist.xmas.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lib.common.android.util.AppUtils;

public class SettingsFragment extends AppFragment {

	/**
	 * Assigned only by updateFingerprintState, so it must have run before okClickListener or
	 * clearClickListener fire.
	 */
	public SharedPreferences prefs;
	public EditText passwordInput;
	public EditText confirmInput;
	public Button okButton;
	public Button clearButton;
	public SwitchCompat fingerprintSwitch;
	public ImageView fingerprintIcon;

	/**
	 * Stays false below Android M, because the hardware check is skipped there.
	 */
	public boolean fingerprintAvailable = false;

	public View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)Z().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// Rejects an empty password and any mismatch: "abc" confirmed as "abd" fails, and two
			// empty fields fail too.
			if (passwordInput.getText().toString().equals("") || !passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
				AlertDialog.Builder alert = new AlertDialog.Builder(Z());
				alert.i(R.string.app_name);
				alert.c(R.string.no_match);
				alert.f(android.R.string.ok, null);
				alert.j();
			}
			else {
				try {
					SharedPreferences.Editor editor = prefs.edit();
					// Stores the result of AppUtils.hashPassword, not the typed text.
					// updateFingerprintState reads this value back as passwordHash.
					editor.putString("password", AppUtils.hashPassword(passwordInput.getText().toString()));
					editor.apply();

					Toast.makeText(Z(), R.string.msg_password_saved, Toast.LENGTH_SHORT).show();
					// Runs after saving so that fingerprintAvailable and the switch listener
					// reflect the stored password before the offer below is checked.
					updateFingerprintState();

					// The fingerprint offer appears only when fingerprint unlock is not already on
					// and the device has the hardware and at least one enrolled fingerprint.
					if (!prefs.getBoolean("fingerprintEnabled", false) && fingerprintAvailable) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Z());
						builder.i(R.string.fingerprint_title);
						builder.c(R.string.fingerprint_enable_confirmation);
						builder.g(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// updateFingerprintState has attached the listener now that a
								// password is stored; attaching it here too keeps it so. Without
								// the listener, setChecked(true) would not save the preference.
								fingerprintSwitch.setOnCheckedChangeListener(fingerprintCheckListener);
								fingerprintSwitch.setChecked(true);
							}
						});
						builder.d(R.string.no, null);
						builder.P.mCancelable = false;
						builder.a().show();
					}
				}
				catch (Exception e) {
					// Nothing more is stored or shown once saving fails.
				}
			}
		}
	};

	public View.OnClickListener clearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = prefs.edit();
			// Removing both keys turns fingerprint unlock off together with the password; the
			// update below then hides the clear button and disables the switch.
			editor.remove("password");
			editor.remove("fingerprintEnabled");
			editor.apply();

			passwordInput.setText("");
			confirmInput.setText("");

			updateFingerprintState();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		MainActivity.instance.setTitle(R.string.menu_settings);

		passwordInput = (EditText) view.findViewById(R.id.txtPassword);
		confirmInput = (EditText) view.findViewById(R.id.txtConferma);
		okButton = (Button) view.findViewById(R.id.btnOk);
		clearButton = (Button) view.findViewById(R.id.btnClearPasswd);
		fingerprintIcon = (ImageView) view.findViewById(R.id.imgFingerprint);

		fingerprintSwitch = (SwitchCompat) view.findViewById(R.id.switchFingerprint);
		// Attached here first, then updateFingerprintState detaches it again when no password is
		// stored.
		fingerprintSwitch.setOnCheckedChangeListener(fingerprintCheckListener);

		okButton.setOnClickListener(okClickListener);
		clearButton.setOnClickListener(clearClickListener);

		AdView adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Controllo la disponibilità del lettore di impronte
		updateFingerprintState();

		if (ListaRegaliDiNataleApplication.state.adsRemoved)
			view.findViewById(R.id.adViewContainer).setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled, and it goes back like the system back action.
		if (item.getItemId() != android.R.id.home) {
			return false;
		}

		getActivity().onBackPressed();
		return true;
	}

	public final void updateFingerprintState() {
		// Controllo la disponibilità del lettore di impronte
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FingerprintManager fm = FingerprintManagerCompat.getFingerprintManagerOrNull(Z());
			// Both the hardware check and the enrollment check must pass for the reader to count
			// as available.
			boolean isFingerprintHardwareDetected = fm != null && fm.isHardwareDetected();

			if (isFingerprintHardwareDetected) {
				FingerprintManager fm2 = FingerprintManagerCompat.getFingerprintManagerOrNull(Z());
				boolean hasEnrolledFingerprints = fm2 != null && fm2.hasEnrolledFingerprints();

				fingerprintAvailable = isFingerprintHardwareDetected && hasEnrolledFingerprints;
			}
			else
				fingerprintAvailable = false;
		}

		// Reloaded on every call, so later changes made through editors show up here.
		prefs = Z().getSharedPreferences("XMAS_GIFTS_LIST_PREFS", Context.MODE_PRIVATE);
		String passwordHash = prefs.getString("password", null);
		boolean fingerPrintEnabled = prefs.getBoolean("fingerprintEnabled", false);

		// When the reader is unavailable, the switch and icon are hidden whatever the stored
		// preference says.
		if (fingerprintAvailable) {
			fingerprintSwitch.setVisibility(View.VISIBLE);
			fingerprintIcon.setVisibility(View.VISIBLE);
		}
		else {
			fingerprintSwitch.setVisibility(View.GONE);
			fingerprintIcon.setVisibility(View.GONE);
		}

		// With no password, the switch is forced off and disabled. Its listener stays detached
		// until a password is stored.
		if (passwordHash == null) {
			fingerprintSwitch.setOnCheckedChangeListener(null);
			fingerprintSwitch.setChecked(false);
			clearButton.setVisibility(View.GONE);
			fingerprintSwitch.setEnabled(false);
			okButton.setText(android.R.string.ok);
		}
		else {
			// With a stored password, the OK button is relabelled as change password and the clear
			// button is shown.
			okButton.setText(R.string.change_password);
			clearButton.setVisibility(View.VISIBLE);
			if (fingerprintAvailable) {
				fingerprintSwitch.setEnabled(true);
				if (fingerPrintEnabled) {
					// The listener is detached while restoring the saved state, so checking the
					// switch does not write the preference again or request the permission.
					fingerprintSwitch.setOnCheckedChangeListener(null);
					fingerprintSwitch.setChecked(true);
					fingerprintSwitch.setOnCheckedChangeListener(fingerprintCheckListener);
				}
				// Attached with a stored password, so turning the switch on by hand is saved too.
				fingerprintSwitch.setOnCheckedChangeListener(fingerprintCheckListener);
			}
		}
	}

	public CompoundButton.OnCheckedChangeListener fingerprintCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
			// Reads the same preferences file that updateFingerprintState uses.
			SharedPreferences prefs = getActivity().getSharedPreferences("XMAS_GIFTS_LIST_PREFS", Context.MODE_PRIVATE);
			if (isChecked) {
				// With the permission granted, the choice is saved at once. Otherwise only the
				// request is made and nothing is written here, while the switch stays checked.
				if (ContextCompat.checkSelfPermission(Z(), "android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("fingerprintEnabled", true);
					editor.apply();
					Toast.makeText(Z(), R.string.fingerprint_enabled, Toast.LENGTH_SHORT).show();
				}
				else
					ActivityCompat.requestPermissions(getActivity(), new String[] { "android.permission.USE_FINGERPRINT" }, 1001);
			}
			else {
				// Turning the switch off always stores false, with no permission check.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("fingerprintEnabled", false);
				editor.apply();
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request code 1001 from fingerprintCheckListener is handled. A denial or empty
		// results do nothing.
		if (requestCode == 1001) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				AppUtils.showFingerprintDialog(Z(), mFragmentManager, new Function0<Unit>() {
					@Override
					public Unit invoke() {
						Toast.makeText(Z(), R.string.fingerprint_enabled, Toast.LENGTH_SHORT).show();
						return null;
					}
				}, new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the fingerprint dialog unchecks the switch; with the listener
						// attached, that also stores false.
						fingerprintSwitch.setChecked(false);
					}
				});
			}
		}
	}

	@Override
	public boolean hasUnsavedChanges() {
		// No edits here are kept pending: every change is written when its button or switch is
		// used.
		return false;
	}
}
