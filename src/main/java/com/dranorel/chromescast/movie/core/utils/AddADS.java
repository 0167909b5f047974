/*
 * Places banner and interstitial ads from one of three SDKs: the Facebook ads SDK (1), Google
 * Mobile Ads (2) or Skippables (3). Any other number adds nothing. The network number comes either
 * from the caller or from the integer resource type_ads. The three addBanner overloads build the
 * same banner views and differ only in where the number and the container come from.
 * addInterstitial keeps one static counter, COUNT_CLIC, for all callers and builds an ad only when
 * it equals Utils.AD_COUNT.
 */
package com.dranorel.chromescast.movie.core.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.mobiblocks.skippables.SkiAdInterstitial;
import com.mobiblocks.skippables.SkiAdListener;
import com.mobiblocks.skippables.SkiAdRequest;
import com.mobiblocks.skippables.SkiAdSize;
import com.mobiblocks.skippables.SkiAdView;
import com.dranorel.chromescast.movie.R;

public class AddADS {

    /**
     * Counts addInterstitial calls since the last ad. Being static, it starts at zero and is
     * shared by every caller for the life of the process.
     */
    private static int COUNT_CLIC;

    /**
     * Adds one banner for the given network number to content; a number other than 1, 2 or 3
     * leaves content unchanged.
     */
    public static void addBanner(Context context, LinearLayout content, int network) {
        switch (network) {
            case 1:
                // The Facebook view takes its placement id and size in its constructor. The other
                // two networks get their unit id and size through setters before loading.
                AdView adView = new AdView(context,
                        context.getResources().getString(R.string.facebook_banner_1),
                        AdSize.BANNER_HEIGHT_50);
                // Add the ad view to your activity layout
                content.addView(adView);

                // Request an ad
                adView.loadAd();
                break;
            case 2:
                // Google Mobile Ads needs both the ad size and the ad unit id set before loadAd is
                // called.
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_1));
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                content.addView(mAdView);
                break;
            case 3:
                // setTest(false) asks Skippables for live ads instead of test ads.
                SkiAdRequest request = SkiAdRequest.builder().setTest(false).build();
                SkiAdView skiAdView = new SkiAdView(context);
                skiAdView.setAdUnitId(context.getResources().getString(R.string.skippables_banner));
                skiAdView.setAdSize(SkiAdSize.BANNER);
                skiAdView.load(request);
                content.addView(skiAdView);
            default:
                break;
        }
    }

    /**
     * Works like the overload above, but takes the network from the type_ads resource, so
     * switching networks only needs a resource change.
     */
    public static void addBanner(Context context, LinearLayout content) {
        switch (context.getResources().getInteger(R.integer.type_ads)) {
            case 1:
                AdView adView = new AdView(context,
                        context.getResources().getString(R.string.facebook_banner_1),
                        AdSize.BANNER_HEIGHT_50);
                // Add the ad view to your activity layout
                content.addView(adView);

                // Request an ad
                adView.loadAd();
                break;
            case 2:
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_1));
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                content.addView(mAdView);
                break;
            case 3:
                SkiAdRequest request = SkiAdRequest.builder().setTest(false).build();
                SkiAdView skiAdView = new SkiAdView(context);
                skiAdView.setAdUnitId(context.getResources().getString(R.string.skippables_banner));
                skiAdView.setAdSize(SkiAdSize.BANNER);
                skiAdView.load(request);
                content.addView(skiAdView);
            default:
                break;
        }
    }

    /**
     * Fills the banner_container view of the activity's current layout. The activity must already
     * show a layout whose view with that id is a LinearLayout, or the cast or addView fails.
     */
    public static void addBanner(FragmentActivity context) {
        LinearLayout content = (LinearLayout) context.findViewById(R.id.banner_container);
        switch (context.getResources().getInteger(R.integer.type_ads)) {
            case 1:
                AdView adView = new AdView(context,
                        context.getResources().getString(R.string.facebook_banner_1),
                        AdSize.BANNER_HEIGHT_50);
                // Add the ad view to your activity layout
                content.addView(adView);

                // Request an ad
                adView.loadAd();
                break;
            case 2:
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner_1));
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                content.addView(mAdView);
                break;
            case 3:
                SkiAdRequest request = SkiAdRequest.builder().setTest(false).build();
                SkiAdView skiAdView = new SkiAdView(context);
                skiAdView.setAdUnitId(context.getResources().getString(R.string.skippables_banner));
                skiAdView.setAdSize(SkiAdSize.BANNER);
                skiAdView.load(request);
                content.addView(skiAdView);
            default:
                break;
        }
    }


    /**
     * Returns the interstitial it started loading, or null when the counter has not reached
     * Utils.AD_COUNT or type_ads is not 1 to 3. Each call below the threshold only adds one to
     * COUNT_CLIC. For networks 1 to 3, the call that finds the counter equal builds the ad and
     * resets the counter to zero. With AD_COUNT 3, for example, calls one to three return null and
     * raise the count to 3, and the fourth call starts an ad.
     */
    public static Object addInterstitial(final FragmentActivity context) {
        if (COUNT_CLIC == Utils.AD_COUNT) {

            switch (context.getResources().getInteger(R.integer.type_ads)) {
                case 1:
                    // The Facebook interstitial is shown from onAdLoaded, so nothing appears until
                    // loading finishes. A load error is shown to the user as a long toast.
                    final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(context,
                            context.getResources().getString(R.string.facebook_intersticial));
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Toast.makeText(context, "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });

                    interstitialAd.loadAd();
                    // The count restarts as soon as the load begins, whether or not an ad later
                    // arrives.
                    COUNT_CLIC = 0;
                    return interstitialAd;

                case 2:
                    // For Google Mobile Ads, show() runs right after the first load request. If
                    // the ad is still not loaded, a second request is sent, and the listener set
                    // afterwards shows the ad when a load completes.
                    final com.google.android.gms.ads.InterstitialAd mInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                    mInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_intertestial_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitial.loadAd(adRequest);
                    mInterstitial.show();

                    COUNT_CLIC = 0;
                    if (!mInterstitial.isLoaded()) {
                        AdRequest adRequest1 = new AdRequest.Builder().build();
                        mInterstitial.loadAd(adRequest1);
                    }
                    // Set an AdListener.
                    mInterstitial.setAdListener(new AdListener() {
                        // Shows the interstitial as soon as a pending load request finishes.
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            mInterstitial.show();
                        }
                    });
                    return mInterstitial;
                case 3:
                    // For Skippables, the counter resets before the ad is built. The listener
                    // loads again with the same request after the ad closes and only logs load
                    // failures with their error code.
                    COUNT_CLIC = 0;
                    final SkiAdRequest request = SkiAdRequest.builder().setTest(false).build();
                    final SkiAdInterstitial interstitial3 = new SkiAdInterstitial(context);
                    interstitial3.setAdUnitId(context.getResources().getString(R.string.skippables_intersticial));
                    interstitial3.setAdListener(new SkiAdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitial3.load(request);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.d("interstitial3", "error: " + errorCode);
                        }
                    });

                    // Starts the first load; any later load comes from onAdClosed.
                    interstitial3.load(request);
                    return interstitial3;
                default:
                    break;
            }
        } else {
            COUNT_CLIC++;
        }
        return null;
    }

}
