/** Stand-in for the Skippables banner view: shows nothing, loads nothing. */
package com.mobiblocks.skippables;

import android.content.Context;
import android.widget.FrameLayout;

public class SkiAdView extends FrameLayout {
    public SkiAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(SkiAdSize adSize) {
    }

    public void load(SkiAdRequest request) {
    }
}
