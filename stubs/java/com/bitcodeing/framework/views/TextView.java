package com.bitcodeing.framework.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Stand-in for the app's base framework's text view: a plain AppCompat text view.
 */
public class TextView extends AppCompatTextView {
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
