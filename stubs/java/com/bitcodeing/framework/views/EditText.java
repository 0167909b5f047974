// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The edit text: a plain AppCompat edit text.
 */
public class EditText extends AppCompatEditText {
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
