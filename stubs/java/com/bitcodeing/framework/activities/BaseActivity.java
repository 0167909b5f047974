// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.bitcodeing.framework.fragments.BaseFragment;
import com.bitcodeing.framework.managers.SecurityManager;

/**
 * Sets the content view and the toolbar (with its own
 * title view, when there is one) and hands search values to the fragment on screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private TextView titleView;
    private SecurityManager securityManager;

    protected abstract int getLayoutResourceId();

    protected abstract boolean hasAccount();

    protected abstract int getToolbarId();

    protected abstract int getToolbarTitleId();

    protected abstract int getAppBarId();

    public abstract int getImageId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        Toolbar toolbar = getToolbarId() != 0 ? (Toolbar) findViewById(getToolbarId()) : null;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        titleView = getToolbarTitleId() != 0 ? (TextView) findViewById(getToolbarTitleId()) : null;
        if (titleView != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public SecurityManager getSecurityManager() {
        if (securityManager == null) {
            securityManager = new SecurityManager(this);
        }
        return securityManager;
    }

    /**
     * The fragment the user sees: with a ViewPager, the current page.
     */
    public BaseFragment getVisibleFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Hands each value to the visible fragment's onQueryResult.
     */
    public void suggestions(String[] values) {
        BaseFragment fragment = getVisibleFragment();
        if (fragment == null) return;
        for (String value : values) {
            fragment.onQueryResult(value, false);
        }
    }
}
