/*
 * Builds the home screen. A ViewPager holds five tab fragments and is linked to a TabLayout, and a
 * MaterialSearchView sends each submitted query to whichever fragment is visible. onCreate wires
 * the pager, tabs and search listener and starts the cloud messaging registration service. Because
 * searchView is assigned there, it is already set when onCreateOptionsMenu attaches the search
 * menu item and when onBackPressed checks it. Each time the menu is prepared, the login and logout
 * items swap visibility based on the security manager's logged state.
 */
package com.dranorel.chromescast.movie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.bitcodeing.framework.activities.BaseActivity;
import com.bitcodeing.framework.fragments.BaseFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.services.CloudMessagingRegistrationService;
import com.dranorel.chromescast.movie.core.utils.AccountUtil;
import com.dranorel.chromescast.movie.ui.fragments.home.ComingSoonFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.FavoritesFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.FeaturedFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.ForYourFragment;
import com.dranorel.chromescast.movie.ui.fragments.home.RecentFragment;

/**
 * Home screen: one tab per movie list plus the favourites, a search that filters the visible
 * tab, and the menu to the categories and to log in or out.
 */
public class MainActivity extends BaseActivity {

    /**
     * Tab titles in pager order. Its length fixes both the page count and the offscreen limit, so
     * a new tab needs a title here and a case in getItem, or it falls to the favourites default.
     */
    private static final int[] TITLES = {R.string.tab_for_you, R.string.tab_recent,
            R.string.tab_featured, R.string.tab_coming_soon, R.string.tab_favorites};

    /**
     * Assigned in onCreate and used later by the menu and Back handling.
     */
    private MaterialSearchView searchView;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasAccount() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected int getToolbarTitleId() {
        return R.id.title;
    }

    @Override
    protected int getAppBarId() {
        return R.id.toolbar_main;
    }

    @Override
    public int getImageId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions follow TITLES, and any position past 3 (in practice only 4) gives the
                // favourites list.
                switch (position) {
                    case 0:
                        return ForYourFragment.newInstance();
                    case 1:
                        return RecentFragment.newInstance();
                    case 2:
                        return FeaturedFragment.newInstance();
                    case 3:
                        return ComingSoonFragment.newInstance();
                    default:
                        return FavoritesFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // With five tabs the limit is four, so every page stays alive beside the visible one. The
        // tests rely on this when they read getFragments().get(i), and each tab keeps its loaded
        // list when the user switches away.
        pager.setOffscreenPageLimit(TITLES.length - 1);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                BaseFragment fragment = getVisibleFragment();
                // When no fragment is visible the submitted query is dropped, but the submit still
                // counts as handled.
                if (fragment != null) {
                    fragment.onQueryResult(query, true);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submitted query reaches the fragment.
                return false;
            }
        });

        // Runs on every creation of the activity, including recreation after a configuration
        // change.
        startService(new Intent(this, CloudMessagingRegistrationService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu files are merged into one Menu, and the search, login and logout items are
        // then looked up in the merged result.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Evaluated whenever the menu is prepared, so exactly one of login and logout is visible,
        // chosen by the current logged state.
        boolean logged = getSecurityManager().isLogged();
        menu.findItem(R.id.action_login).setVisible(!logged);
        menu.findItem(R.id.action_logout).setVisible(logged);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_categories:
                CategoryActivity.open(this);
                return true;
            case R.id.action_login:
                AuthenticatorActivity.open(this);
                return true;
            case R.id.action_logout:
                AccountUtil.logout(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back ends a search on the visible tab, and closes the search view, before it leaves.
     */
    @Override
    public void onBackPressed() {
        // The fragment is asked first, even when no search is open, and the null check keeps a
        // missing fragment from being called. The search view is closed afterwards regardless of
        // what the fragment returned. Example: with search open and a fragment that returns false,
        // handled becomes true, so the first Back only closes the search and a second Back leaves.
        BaseFragment fragment = getVisibleFragment();
        boolean handled = fragment != null && fragment.onBackPressed();
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            handled = true;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }
}
