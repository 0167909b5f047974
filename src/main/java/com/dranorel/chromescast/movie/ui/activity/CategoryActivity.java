/*
 * Lists movies of one genre in a two-column grid, with a tab per genre, loading page by page and
 * an optional text search. Genres arrive from GetCategoryTask and become tabs. Selecting a tab,
 * submitting or changing a query, or closing the search each cancel the current
 * GetMoviesByGenresTask, reset the page counter and the shared list, and call onRefresh to fetch
 * page 1. Results come back through responseMovies, which appends them to the list the adapter
 * shows, and onScrollEnded asks for the next page near the end of the grid. The fields
 * isRefreshing, pagination, dataSet and task are shared by all these paths, and onRefresh starts
 * nothing while isRefreshing is set.
 */
package com.dranorel.chromescast.movie.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bitcodeing.framework.activities.BaseActivity;
import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.bitcodeing.framework.callbacks.AdapterScrollCallBack;
import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.crashlytics.android.Crashlytics;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.adapter.MoviesAdapter;
import com.dranorel.chromescast.movie.core.holder.MoviesHolder;
import com.dranorel.chromescast.movie.core.model.Genres;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Movies;
import com.dranorel.chromescast.movie.core.utils.AddADS;
import com.dranorel.chromescast.movie.core.workers.GetCategoryTask;
import com.dranorel.chromescast.movie.core.workers.GetMoviesByGenresTask;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements BackgroundTaskCallBack<List<Genres>>, TabLayout.OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener, AdapterScrollCallBack {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TabLayout tabs;
    private RecyclerView items;
    private LinearLayout emptyView;
    /**
     * Set while a movie request is in flight, and onRefresh does nothing while it is true. Each
     * reset path clears it after cancelling the old task so that a new request can start.
     */
    private boolean isRefreshing = false;
    private MaterialSearchView searchView;
    /**
     * Genre id sent with every movie request. It stays 0 until a tab whose tag is a Genres is
     * selected.
     */
    private int genreId;
    private MoviesAdapter adapter;
    /**
     * Last page requested. 0 means none yet, so the next onRefresh asks for page 1.
     */
    private int pagination = 0;
    private GetMoviesByGenresTask task;
    /**
     * Search text sent with every request. It is empty when no search is active.
     */
    private String querySearch = "";

    /**
     * One list instance shared with the adapter. It is cleared and appended in place, then handed
     * to changeDataSet so the grid redraws.
     */
    private List<Movie> dataSet = new ArrayList<>();

    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, CategoryActivity.class);
        ActivityCompat.startActivity(activity, intent, null);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_category;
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
        // Starts Crashlytics crash reporting through Fabric for this screen.
        Fabric.with(this, new Crashlytics());
        tabs = (TabLayout) findViewById(R.id.tabs);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        items = (RecyclerView) findViewById(R.id.items);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull);
        int color = ContextCompat.getColor(this, R.color.bg_red_FB1E6B);
        // The same brand color fills all three slots of the refresh spinner's color cycle.
        swipeRefreshLayout.setColorSchemeColors(color, color, color);
        swipeRefreshLayout.setOnRefreshListener(this);
        setTitle("");
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        if (items != null) {
            adapter = new MoviesAdapter(this, dataSet);
            adapter.setScrollListener(this);
            // Two columns, so for example 10 loaded movies fill five rows.
            items.setLayoutManager(new GridLayoutManager(this, 2));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>() {
                @Override
                public void onItemClick(Movie movie, MoviesHolder viewHolder, final int position) {
                    // Tapping a movie opens its detail screen with that Movie.
                    DetailsMoviesActivity.open(CategoryActivity.this, movie);
                }
            });
        }
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new query cancels a request still running and starts again from the first page
                // with an empty list.
                if (task != null) task.cancel(true);
                isRefreshing = false;
                pagination = 0;
                querySearch = query;
                dataSet.clear();
                adapter.changeDataSet(dataSet);
                onRefresh();
                return true;
            }

            // Runs on every edit of the text, so each keystroke restarts the search from page 1
            // with the current text. An emptied box sends an empty query.
            @Override
            public boolean onQueryTextChange(String newText) {
                if (task != null) task.cancel(true);
                isRefreshing = false;
                querySearch = newText;
                pagination = 0;
                dataSet.clear();
                adapter.changeDataSet(dataSet);
                onRefresh();
                return true;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                // Closing the search drops the query and reloads page 1 of the current genre with
                // an empty query.
                if (task != null) task.cancel(true);
                isRefreshing = false;
                pagination = 0;
                querySearch = "";
                dataSet.clear();
                adapter.changeDataSet(dataSet);
                onRefresh();
            }
        });

        searchView.setSubmitOnClick(true);

        if (tabs != null) {
            // The listener is registered before the genre request starts. That way the selection
            // of the first tab in runOnUIThread reaches onTabSelected and triggers the first movie
            // load.
            tabs.addOnTabSelectedListener(this);
        }

        // Genres come back in runOnUIThread(List<Genres>), and errors go to
        // runOnUIThread(Exception).
        new GetCategoryTask(this, this).execute();

        AddADS.addBanner(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the search view to the toolbar's search action, so tapping that action opens the
        // search box.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one tab per genre in response order and keeps the Genres as the tab tag for
     * onTabSelected. Passing true only for index 0 selects the first tab, which fires
     * onTabSelected and loads its movies. An empty list adds no tabs and so starts no movie load.
     */
    @Override
    public void runOnUIThread(List<Genres> response) {
        if (!isFinishing()) {
            for (int i = 0; i < response.size(); i++) {
                TabLayout.Tab tab = tabs.newTab().setText(response.get(i).name);
                tab.setTag(response.get(i));
                tabs.addTab(tab, i == 0);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A tab without a Genres tag keeps the previous genreId and title, but the load still
        // restarts.
        Genres data = (Genres) tab.getTag();
        if (data != null) {
            genreId = data.id;
            setTitle(data.name);
        }
        if (task != null) task.cancel(true);
        isRefreshing = false;
        pagination = 0;
        // Switching genre also drops any search text, so the new tab starts with an empty query.
        querySearch = "";
        dataSet.clear();
        adapter.changeDataSet(dataSet);
        onRefresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void runOnUIThread(Exception error) {

    }

    /**
     * Keeps the guard flag and the visible spinner in step. It is called with true before a
     * request and with false when the request ends.
     */
    private void setRefreshing(boolean refreshing) {
        isRefreshing = refreshing;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * While a request is running, further refreshes are ignored; a tab change or a query typed in
     * the meantime cancels that request first. The page advances when data is present or on
     * the first load. For example, 0 becomes 1 and then 2 after results arrive. With an empty list
     * and pagination at 1, the same page is requested again.
     */
    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            setRefreshing(true);
            if (dataSet.size() > 0 || pagination == 0) {
                pagination++;
            }
            // A new task object is built each time, and the field holds the latest one so the
            // reset paths can cancel it.
            task = new GetMoviesByGenresTask(this, responseMovies);
            task.setPagination(pagination);
            task.setQuery(querySearch);
            task.setGenres(genreId);
            task.execute();
        }
    }

    /**
     * A null result list leaves the data unchanged. An empty page takes pagination back, so the
     * next refresh asks for that page again. The empty view follows whether the list has any items.
     */
    private BackgroundTaskCallBack<Movies> responseMovies = new BackgroundTaskCallBack<Movies>() {
        @Override
        public void runOnUIThread(Movies response) {
            if (!isFinishing()) {
                setRefreshing(false);
                if (adapter != null && response.results != null) {
                    if (response.results.size() > 0) {
                        dataSet.addAll(response.results);
                        adapter.changeDataSet(dataSet);
                    } else {
                        pagination--;
                    }
                }
                showEmptyView((dataSet.size() == 0));
            }
        }

        @Override
        public void runOnUIThread(Exception error) {
            // The failed page is asked again on the next refresh.
            setRefreshing(false);
            pagination--;
        }
    };

    /**
     * Loads the next page only when the reported value is exactly five below the list size. With
     * 20 movies, a value of 15 triggers onRefresh, while 14 or 16 do nothing. A request that is
     * still running blocks it through isRefreshing.
     */
    @Override
    public void onScrollEnded(int totalApps) {
        if (!isFinishing()) {
            if (dataSet.size() - 5 == totalApps) {
                onRefresh();
            }
        }
    }

    /**
     * Fades the placeholder in when show is true. The fade-out only runs if the placeholder is
     * visible, so repeated hides after each page do not replay the animation.
     */
    public void showEmptyView(boolean show) {

        if (isFinishing()) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this,
                show ? android.R.anim.fade_in : android.R.anim.fade_out);

        if (show) {
            emptyView.setAnimation(anim);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setAnimation(anim);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back first closes an open search, which resets the list and reloads through
     * onSearchViewClosed. Only when the search is closed does Back leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView.isSearchOpen()) {
                searchView.closeSearch();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, evt);
    }

    @Override
    protected void onResume() {
        // Shows the custom back arrow in the action bar. Tapping it reaches onOptionsItemSelected
        // as android.R.id.home, which finishes the activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back);
        }
        super.onResume();
    }
}
