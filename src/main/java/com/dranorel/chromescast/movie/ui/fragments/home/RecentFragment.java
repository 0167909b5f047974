/*
 * Shows recent movies in a two-column grid that fills page by page from a background task, with a
 * search mode that restarts the list. Pull-to-refresh, nearing the end of the list, a new query
 * and the first layout all call onRefresh, which raises the page number and starts a fetch.
 * Results come back through runOnUIThread and are appended to dataSet, the list the adapter also
 * holds. isRefreshing lets only one fetch start at a time. When the type_ads resource is 3,
 * interstitial ads are shown at start and before opening a movie.
 */
package com.dranorel.chromescast.movie.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.bitcodeing.framework.callbacks.AdapterScrollCallBack;
import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.common.CommonLogger;
import com.bitcodeing.framework.enums.LogType;
import com.bitcodeing.framework.exceptions.InternetAccessException;
import com.bitcodeing.framework.fragments.BaseFragment;
import com.google.android.gms.ads.AdRequest;
import com.marcoscg.ratedialog.RateDialog;
import com.mobiblocks.skippables.SkiAdInterstitial;
import com.mobiblocks.skippables.SkiAdListener;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.adapter.MoviesAdapter;
import com.dranorel.chromescast.movie.core.holder.MoviesHolder;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Movies;
import com.dranorel.chromescast.movie.core.utils.AddADS;
import com.dranorel.chromescast.movie.core.workers.GetMoviesRecentsTask;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;
import java.util.List;

public class RecentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<Movies>, CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>, AdapterScrollCallBack {

    private static final String TAG = "ForYourFragment";
    /**
     * The adapter is given this same list object, which is only cleared or appended to, so the
     * grid and the fragment always share one list.
     */
    private List<Movie> dataSet = new ArrayList<>();

    private Movie active;
    private RecyclerView items;
    private LinearLayout emptyView, adContainer;
    private MoviesAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true in onRefresh and false when a result or error arrives.
     */
    private boolean isRefreshing = false;
    /**
     * The last page requested; it starts at 0, so the first fetch asks for page 1.
     */
    private int pagination = 0;
    private boolean search = false;
    private String querySearch = "";

    /**
     * Typed as Object and cast to SkiAdInterstitial only on the paths where type_ads is 3.
     */
    private Object objInterticial;
    /**
     * The latest fetch, kept so onQueryResult can cancel it.
     */
    private GetMoviesRecentsTask task;

    public static RecentFragment newInstance() {
        return new RecentFragment();
    }

    /**
     * Nothing is written to the bundle, so the list and page number are not saved by this method.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recent_movies;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull);
        // The same colour is passed three times, so the spinner shows a single colour.
        final int color = ContextCompat.getColor(getContext(), R.color.bg_red_FB1E6B);
        swipeRefreshLayout.setColorSchemeColors(color, color, color);
        swipeRefreshLayout.setOnRefreshListener(this);

        items = (RecyclerView) findViewById(R.id.items);

        // An interstitial is created and shown as soon as the view is built.
        if (getResources().getInteger(R.integer.type_ads)==3){
            objInterticial = AddADS.addInterstitial(getActivity());
            ((SkiAdInterstitial)objInterticial).show();
        }

        if (items != null) {
            adapter = new MoviesAdapter(getParent(), dataSet);
            items.setHasFixedSize(true);
            // Two columns per row.
            items.setLayoutManager(new GridLayoutManager(getContext(), 2));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            // The adapter reports scroll positions to onScrollEnded, which drives paging.
            adapter.setScrollListener(this);
        }

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        // Kept hidden until a fetch ends with no items.
        emptyView.setVisibility(View.GONE);

        adContainer = (LinearLayout) findViewById(R.id.banner_container);

        RateDialog.with(getParent());
        AddADS.addBanner(getActivity(), adContainer);
    }

    /**
     * Builds an ad request with default settings.
     */
    private AdRequest requestNewInterstitial(int cont) {
        return new AdRequest.Builder()
                .build();
    }

    @Override
    public void onRefresh() {
        // Calls that arrive while a fetch is running are dropped, so the same page is never
        // requested twice at once.
        if (!isRefreshing) {
            setRefreshing(true);
            // The counter goes up before the request: 0 becomes 1 for the first load, then 2, 3
            // and so on.
            pagination++;
            CommonLogger.log(TAG, "PAGINATION: " + pagination, LogType.WARNING);
            task = new GetMoviesRecentsTask(getContext(), this);
            task.setPagination(pagination);
            // Each page request carries the current query, set by onQueryResult.
            task.setQuery(querySearch);
            task.execute();
        }

    }

    private void setRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(isRefreshing);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // post queues the first load on the UI thread to run after onViewCreated returns, instead
        // of fetching during view creation.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    public void showEmptyView(boolean visibility) {

        if (isAdded() || !isDetached()) {
            final Animation emptyAnimation = AnimationUtils.loadAnimation(getActivity(), visibility ? android.R.anim.fade_in : android.R.anim.fade_out);

            if (visibility) {
                emptyView.setAnimation(emptyAnimation);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // Hiding fades out only a visible view, so repeated hide calls don't replay the
                // animation.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setAnimation(emptyAnimation);
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onQueryResult(String result, boolean cropPhoto) {

        // The old results and page count are dropped before the new fetch. A fetch still running
        // is cancelled, so its results never reach the new list.
        if (task != null) task.cancel(true);
        // Clearing the flag lets the onRefresh call below start a fetch even though the cancelled
        // one never reported back.
        isRefreshing = false;
        pagination = 0;
        dataSet.clear();
        // The grid empties at once, before the first new page arrives.
        adapter.changeDataSet(dataSet);

        // null, an empty string and "close" each end the search; any other text becomes the query,
        // e.g. "batman" sets querySearch to "batman" and search to true.
        if (result != null) {
            if (result.isEmpty()) {
                querySearch = "";
                search = false;
                dataSet.clear();
            } else {
                if (!result.equals("close")) {
                    querySearch = result;
                    search = true;
                } else {
                    querySearch = "";
                    search = false;
                    dataSet.clear();
                    pagination = 0;
                }
            }
        } else {
            search = false;
            querySearch = "";
            dataSet.clear();
        }

        // Starts again from page 1 with the current query.
        onRefresh();

        super.onQueryResult(result, cropPhoto);
    }

    @Override
    public void runOnUIThread(Movies result) {

        // A result that arrives after the fragment has left changes nothing, not even the spinner.
        if (isAdded() && !isDetached()) {
            setRefreshing(false);

            if (result != null && adapter != null) {

                if (result.results != null) {

                    if (result.results.size() > 0) {
                        // Pages are appended, e.g. a second page of 20 after 20 items gives 40.
                        dataSet.addAll(result.results);
                        adapter.changeDataSet(dataSet);
                    } else {
                        // An empty page takes the counter back, so the next refresh asks for that
                        // page again rather than page 1.
                        pagination--;
                    }
                }
            }

            // Shown only when the whole list is empty, such as after an empty first page.
            showEmptyView(dataSet.size() == 0);
        }
    }

    @Override
    public void runOnUIThread(Exception e) {

        if (isAdded() && !isDetached()) {
            // A failed fetch stops the spinner. The list is kept and the page number goes back, so
            // the next refresh asks for the same page again.
            setRefreshing(false);
            pagination--;

            if (e instanceof InternetAccessException) {
                // log the internet error
                CommonLogger.log(TAG, "internet error", LogType.WARNING);
            }
        }
    }

    @Override
    public void onItemClick(Movie item, MoviesHolder holder, int position) {
        // Stored so the ad listener opens the movie clicked last.
        active = item;
        // With type_ads 3 the details screen opens only once the interstitial is closed; otherwise
        // it opens at once.
        if (getResources().getInteger(R.integer.type_ads)==3){
            ((SkiAdInterstitial)objInterticial).setAdListener(new SkiAdListener(){
                @Override
                public void onAdClosed() {
                    DetailsMoviesActivity.open(getParent(), active);
                }
            });
            ((SkiAdInterstitial)objInterticial).show();
        }else{
            DetailsMoviesActivity.open(getParent(), active);
        }
        // A new interstitial is made after every click, ready for the next one.
        objInterticial = AddADS.addInterstitial(getActivity());
    }

    @Override
    public void onScrollEnded(int position) {
        if (isAdded() && !isDetached()) {
            // Load the next page when nearing the end of the list
            if ((dataSet.size() - 5) == position) {
                onRefresh();
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // Any active search, with or without text, is closed here. "close" reaches onQueryResult,
        // which cancels a running fetch and reloads the list without the query.
        if ((search && querySearch.isEmpty()) || (search && querySearch.length() >0)) {
            getParent().suggestions(new String[]{"close"});
            // Close search
            search = false;
            querySearch = "";
            return true;
        }

        // With no search active, the default back handling applies.
        return super.onBackPressed();
    }
}
