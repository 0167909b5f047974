// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.alert;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The alert banner: a coloured banner with a title and a text
 * at the top of the activity's content, replacing any banner shown before.
 */
public class Alerter {

    private final Activity activity;
    private String title;
    private String text;
    private int backgroundColor;
    private Drawable icon;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * A colour resource id, e.g. R.color.x.
     */
    public Alerter setBackgroundColor(int colorResId) {
        this.backgroundColor = colorResId;
        return this;
    }

    /**
     * The banner draws no filter over its icon; the call is accepted as is.
     */
    public Alerter setFilter(boolean enabled, int color) {
        return this;
    }

    public Alerter setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public void show() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        android.view.View old = content.findViewWithTag(Alerter.class);
        if (old != null) {
            content.removeView(old);
        }
        LinearLayout banner = new LinearLayout(activity);
        banner.setTag(Alerter.class);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setPadding(32, 32, 32, 32);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));
        if (icon != null) {
            ImageView image = new ImageView(activity);
            image.setImageDrawable(icon);
            banner.addView(image);
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(0xFFFFFFFF);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        texts.addView(titleView);
        texts.addView(textView);
        banner.addView(texts);
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
