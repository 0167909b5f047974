/*
 * Logs the user out by setting the logged-out flag and wiping default shared preferences and
 * stored accounts. It then ends the process and relaunches MainActivity with a force-logout extra.
 * logout drives this through restartApp, while setLoggedOut and isLoggedOut write and read the
 * flag.
 */
package com.dranorel.chromescast.movie.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;

import com.bitcodeing.framework.activities.BaseActivity;
import com.bitcodeing.framework.managers.SecurityManager;
import com.dranorel.chromescast.movie.ui.activity.MainActivity;

import java.util.Random;

public class AccountUtil {

    public static void logout(BaseActivity context) {
        if(context == null) return;
        setLoggedOut(context, true);
        restartApp(new SecurityManager(context), context);
    }

    public static void setLoggedOut(BaseActivity context, boolean logged) {
        if(context == null) return;
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putBoolean("com.bitcodeing.mobile.framework.account:logged_out",
                        logged)
                .apply();
    }

    /**
     * Gives false until the flag has been written. Unlike the other methods, this one has no null
     * check, so context must not be null.
     */
    public static boolean isLoggedOut(BaseActivity context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean("com.bitcodeing.mobile.framework.account:logged_out", false);
    }

    public static void restartApp(SecurityManager securityManager, BaseActivity context) {
        if(context == null) return;
        // clear() also erases the logged-out flag, which is why setLoggedOut runs again below
        // before the process ends.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().clear().apply();
        securityManager.removeAccounts();
        ActivityCompat.finishAffinity(context);
        Intent mStartActivity = new Intent(context, MainActivity.class);
        mStartActivity.putExtra("com.bitcodeing.mobile.framework:force_logout", true);
        setLoggedOut(context, true);
        // A random request code with FLAG_CANCEL_CURRENT gives the relaunch its own PendingIntent.
        // The RTC alarm one millisecond ahead starts MainActivity after System.exit has ended this
        // process.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context,
                new Random().nextInt(), mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1, mPendingIntent);
        System.exit(0);
    }


}
