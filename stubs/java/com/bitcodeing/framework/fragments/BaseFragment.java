// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bitcodeing.framework.activities.BaseActivity;

/**
 * A fragment that inflates getLayoutResource, lets the
 * subclass look up its views in onCreateView(Bundle), and takes search queries and back presses
 * from its BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    private View root;

    protected abstract int getLayoutResource();

    protected abstract void onCreateView(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutResource(), container, false);
        onCreateView(savedInstanceState);
        return root;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public BaseActivity getParent() {
        return (BaseActivity) getActivity();
    }

    /**
     * A search text, or "close" when the search ends.
     */
    public void onQueryResult(String query, boolean isFromKeyboard) {
    }

    /**
     * True when the fragment handled the back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
