/*
 * Stand-in for the Android support library's DialogFragment, which no registry serves: the members
 * that the screens call, handed on to the platform's DialogFragment.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    /** Set in onCreate and read when the dialog is made. */
    public int mStyle;
    public int mTheme;
    /** Set when onStartDialog has run through. */
    public boolean mCalled;
    /** The dialog, once made. */
    public Dialog mDialog;
    /**
     * Never set in this stub, unlike the support library, which marks it when the dialog's view is
     * destroyed.
     */
    public boolean mViewDestroyed;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(mStyle, mTheme);
        mDialog = super.onCreateDialog(savedInstanceState);
        return mDialog;
    }

    /**
     * The platform checks that an override of onStart calls through to its own, so the screens'
     * start code goes here instead: run after the platform has shown the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        onStartDialog();
    }

    public void onStartDialog() {
        mCalled = true;
    }

    /** dismiss, or dismissAllowingStateLoss when allowStateLoss is true */
    public void dismissInternal(boolean allowStateLoss) {
        if (allowStateLoss)
            dismissAllowingStateLoss();
        else
            dismiss();
    }

    public int show(FragmentTransaction transaction, String tag) {
        return show(transaction.transaction, tag);
    }
}
