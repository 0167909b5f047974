/** Stand-in for the Skippables ad listener. */
package com.mobiblocks.skippables;

public abstract class SkiAdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
