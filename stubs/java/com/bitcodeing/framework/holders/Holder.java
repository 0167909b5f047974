// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row holder that CollectionAdapter binds.
 */
public class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
