// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view: a plain AppCompat text view.
 */
public class TextView extends AppCompatTextView {
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
