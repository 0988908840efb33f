/*
 * Stand-in for the billing service's record of the ad-removal purchase. Purchases are a service and
 * are not rebuilt here: it answers unpaid, and only a test may set it otherwise.
 */
package app.giftlist.billing;

public class PurchaseState {
    public boolean adsRemoved = false;
}
