/*
 * Stand-in for the ad service's request (Google Mobile Ads), which is not rebuilt here. Only the
 * members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
