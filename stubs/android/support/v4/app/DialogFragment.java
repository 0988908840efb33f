/*
 * Stand-in for the Android support library's DialogFragment, which no registry serves: the members
 * that the screens call, under their short names, handed on to the platform's DialogFragment.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    /** The style, set in C and read when the dialog is made. */
    public int X;
    /** The theme, set in C and read when the dialog is made. */
    public int Y;
    /** Set when O has run through. */
    public boolean F;
    /** The dialog, once made. */
    public Dialog c0;
    /** Whether the view is destroyed. */
    public boolean d0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(X, Y);
        c0 = super.onCreateDialog(savedInstanceState);
        return c0;
    }

    @Override
    public void onStart() {
        super.onStart();
        O();
    }

    /** onStart, after the platform has shown the dialog */
    public void O() {
        F = true;
    }

    /** dismiss, or dismissAllowingStateLoss when allowStateLoss is true */
    public void k0(boolean allowStateLoss) {
        if (allowStateLoss)
            dismissAllowingStateLoss();
        else
            dismiss();
    }

    public int show(FragmentTransaction transaction, String tag) {
        return show(transaction.transaction, tag);
    }
}
