/*
 * Creates the billing helper and purchase state once per process in onCreate; they sit in static
 * fields so any component can reach them afterwards.
 */
package it.xabaras.android.giftlist.xmas;

import android.app.Application;

import app.giftlist.billing.BillingHelper;
import app.giftlist.billing.PurchaseState;

/**
 * The app, holding what the purchases service answers.
 */
public class ListaRegaliDiNataleApplication extends Application {

    public static BillingHelper billingHelper;
    public static PurchaseState state;

    @Override
    public void onCreate() {
        super.onCreate();
        billingHelper = new BillingHelper();
        state = new PurchaseState();
    }
}
