package com.dranorel.chromescast.movie.core.utils;

import android.content.Intent;

import com.bitcodeing.framework.activities.BaseActivity;
import com.dranorel.chromescast.movie.R;

public class Utils {

    /**
     * Calls to AddADS.addInterstitial that only count before one loads an ad.
     */
    public static final int AD_COUNT = 3;

    /**
     * Opens the share chooser with a text that carries the app's store link.
     */
    public static void sharedApp(BaseActivity context) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, link));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }
}
