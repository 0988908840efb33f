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
            P.d = builder.getContext().getText(titleId);
            return this;
        }

        /** setMessage */
        public Builder c(int messageId) {
            P.f = builder.getContext().getText(messageId);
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
            builder.setTitle(P.d).setMessage(P.f).setCancelable(P.m);
            if (P.p != null)
                builder.setAdapter(P.p, P.q);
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
        /** title */
        public CharSequence d;
        /** message */
        public CharSequence f;
        /** list adapter */
        public ListAdapter p;
        /** the list's click listener */
        public DialogInterface.OnClickListener q;
        /** cancelable */
        public boolean m = true;
    }
}
