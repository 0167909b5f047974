/** Stand-in for the Skippables interstitial: no ad ever loads; show reports the ad closed at once so the app goes on. */
package com.mobiblocks.skippables;

import android.content.Context;

public class SkiAdInterstitial {
    private static final int ERROR_CODE_NO_FILL = 3;

    private SkiAdListener listener;

    public SkiAdInterstitial(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(SkiAdListener listener) {
        this.listener = listener;
    }

    public void load(SkiAdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public void show() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
