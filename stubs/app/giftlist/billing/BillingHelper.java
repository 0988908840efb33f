/*
 * Stand-in for the billing service's purchase check. Purchases are a service and are not rebuilt
 * here: it answers unpaid, and only a test may set it otherwise.
 */
package app.giftlist.billing;

public class BillingHelper {
    public boolean hasPremium = false;
}
