/*
 * Stand-in for the ad service's request. Ads are a service and are not rebuilt here: the request
 * carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
