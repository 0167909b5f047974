package com.bitcodeing.framework.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the app's base framework: the row holder that CollectionAdapter binds.
 */
public class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
