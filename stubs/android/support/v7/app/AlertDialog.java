/*
 * Stand-in for the Android support library's AlertDialog, which no registry serves: its Builder,
 * with the members that the screens call under their short names, builds the platform's
 * AlertDialog.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class AlertDialog {
    public static class Builder {
        public final AlertParams P = new AlertParams();
        public final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** setTitle */
        public Builder i(int titleId) {
            P.mTitle = builder.getContext().getText(titleId);
            return this;
        }

        /** setMessage */
        public Builder c(int messageId) {
            P.mMessage = builder.getContext().getText(messageId);
            return this;
        }

        /** setPositiveButton */
        public Builder g(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** setNegativeButton */
        public Builder d(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** setNeutralButton */
        public Builder f(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        /** create */
        public android.app.AlertDialog a() {
            // Builds and returns the platform's AlertDialog, where the support library returns its
            // own AlertDialog class.
            builder.setTitle(P.mTitle).setMessage(P.mMessage).setCancelable(P.mCancelable);
            if (P.mAdapter != null)
                builder.setAdapter(P.mAdapter, P.mOnClickListener);
            return builder.create();
        }

        /** show */
        public android.app.AlertDialog j() {
            android.app.AlertDialog dialog = a();
            dialog.show();
            return dialog;
        }
    }

    public static class AlertParams {
        public CharSequence mTitle;
        public CharSequence mMessage;
        public ListAdapter mAdapter;
        /** The list's click listener. */
        public DialogInterface.OnClickListener mOnClickListener;
        public boolean mCancelable = true;
    }
}
