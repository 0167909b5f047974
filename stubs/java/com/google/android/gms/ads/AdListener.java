/** Stand-in for the Mobile Ads listener: never called, since no ad loads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
