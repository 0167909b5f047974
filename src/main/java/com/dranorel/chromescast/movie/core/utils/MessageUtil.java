/*
 * Shows Alerter banners on an activity. with stores the activity in a static field and returns a
 * new instance, so chains of the form with(activity).show(...) must call with first. Every
 * instance reads that one field, so all of them use the last activity passed in.
 */
package com.dranorel.chromescast.movie.core.utils;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;

import com.bitcodeing.framework.activities.BaseActivity;
import com.bitcodeing.framework.alert.Alerter;

@SuppressLint("StaticFieldLeak")
public class MessageUtil {

    private static BaseActivity context;

    public static MessageUtil with(BaseActivity context) {
        MessageUtil.context = context;
        return new MessageUtil();
    }

    public void show(int title, int message, int color) {
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(message))
                .setBackgroundColor(color)
                .show();
    }

    public void show(String title, String message, int color) {
        Alerter.create(context)
                .setTitle(title)
                .setText(message)
                .setBackgroundColor(color)
                .show();
    }

    /**
     * The int overloads resolve title and message as string resources. The four-argument overloads
     * also turn off the filter and show the drawable resourceId as the icon.
     */
    public void show(int title, int message, int color, int resourceId) {
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(message))
                .setBackgroundColor(color)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context, resourceId))
                .show();
    }

    public void show(String title, String message, int color, int resourceId) {
        Alerter.create(context)
                .setTitle(title)
                .setText(message)
                .setBackgroundColor(color)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context, resourceId))
                .show();
    }
}
