/*
 * Small static helpers used across the screens: logging, message dialogs and toasts, reading a
 * whole file into text, hashing a password to hex, and a fingerprint prompt. None of them keeps
 * state. The fingerprint helper ties its dialog and the fingerprint request together through one
 * CancellationSignal, so closing the dialog ends the request and a recognised finger closes the
 * dialog.
 */
package lib.common.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.FragmentManagerImpl;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import it.xabaras.android.giftlist.xmas.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the screens.
 */
public class AppUtils {

    /** Logs the exception with the caller's class as tag. */
    public static void logError(Object caller, Exception e) {
        // String.valueOf turns a null message into the text "null", and the stack trace is logged
        // along with it.
        Log.e(caller.getClass().getName(), String.valueOf(e.getMessage()), e);
    }

    /** Shows the message with an OK button that runs the listener. */
    public static void showMessageDialog(Context context, int messageId, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).i(R.string.app_name).c(messageId).g(android.R.string.ok, listener).j();
    }

    /** The whole file as a String. */
    public static String readFile(File file) throws IOException {
        // The buffer is sized to the file's length at this moment, and readFully throws
        // EOFException if fewer bytes arrive.
        byte[] content = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(content);
        }
        // Decoded with the platform's default charset.
        return new String(content);
    }

    public static void showToast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }

    /** The SHA-256 digest of the password, in hex. */
    public static String hashPassword(String password) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        // The UTF-8 bytes are hashed into 32 bytes, each written as two lowercase hex digits,
        // giving 64 characters; a byte of -1 prints as ff because %x treats a negative byte as
        // unsigned.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * Asks for a fingerprint. A recognised finger closes the dialog and runs onSuccess; cancelling
     * closes it and runs onDismiss. The dialog is a plain one, so fragmentManager is not used.
     */
    public static void showFingerprintDialog(Context context, FragmentManagerImpl fragmentManager, final Function0<Unit> onSuccess,
            final DialogInterface.OnDismissListener onDismiss) {
        // Shared by the dismiss listener and the fingerprint request, so closing the dialog also
        // stops listening for a finger.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final android.app.AlertDialog dialog = new AlertDialog.Builder(context).i(R.string.fingerprint_title)
                .c(R.string.fingerprint_touch_sensor).d(android.R.string.cancel, null).a();
        // Cancel has no click listener of its own; closing the dialog by any means lands here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancellationSignal.cancel();
                onDismiss.onDismiss(dialogInterface);
            }
        });
        // No crypto object and no handler are passed, so callbacks arrive on the main thread. Only
        // success is handled, so a finger that isn't recognised leaves the dialog up.
        FingerprintManagerCompat.getFingerprintManagerOrNull(context).authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The listener is removed first, so this dismiss neither cancels the finished
                // request nor runs onDismiss.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                onSuccess.invoke();
            }
        }, null);
        dialog.show();
    }
}
