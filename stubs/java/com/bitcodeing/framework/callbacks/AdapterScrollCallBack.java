// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.callbacks;

/**
 * Told the position of every row a CollectionAdapter
 * binds, so a list can load its next page near the end.
 */
public interface AdapterScrollCallBack {
    void onScrollEnded(int position);
}
