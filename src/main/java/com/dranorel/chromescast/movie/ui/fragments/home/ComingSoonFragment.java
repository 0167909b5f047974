/*
 * Shows movies from GetMoviesPremiunTask page by page in a two-column grid, with pull-to-refresh,
 * loading more on scroll and a search query. onRefresh is the one loading step: it moves
 * pagination on and starts a task. The task answers through one of the two runOnUIThread
 * callbacks, which clear the isRefreshing guard, add results to dataSet, and take pagination back
 * on an empty page or a failure. dataSet goes to the adapter when it is built and again through
 * changeDataSet after each change. onQueryResult and onBackPressed change querySearch and restart
 * from page one, and an item click can show an interstitial before opening the details screen.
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
import com.mobiblocks.skippables.SkiAdInterstitial;
import com.mobiblocks.skippables.SkiAdListener;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.adapter.MoviesAdapter;
import com.dranorel.chromescast.movie.core.holder.MoviesHolder;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Movies;
import com.dranorel.chromescast.movie.core.utils.AddADS;
import com.dranorel.chromescast.movie.core.workers.GetMoviesPremiunTask;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;
import java.util.List;

public class ComingSoonFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BackgroundTaskCallBack<Movies>, CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>, AdapterScrollCallBack {

    private static final String TAG = "ComingSoonFragment";
    /**
     * Holds every page loaded for the current query, in arrival order, and is cleared whenever the
     * query changes.
     */
    private List<Movie> dataSet = new ArrayList<>();
    private RecyclerView items;
    private LinearLayout emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MoviesAdapter adapter;
    /**
     * True while a request is running, and onRefresh does nothing while it is set, so the first
     * load, a pull and a scroll cannot start two requests at once.
     */
    private boolean isRefreshing = false;
    /**
     * Number of the page last asked for; 0 means none yet, so the first onRefresh asks for page 1.
     */
    private int pagination = 0;
    private LinearLayout adContainer;
    /**
     * Last clicked movie. The ad-close listener reads it only when the ad closes, so it opens
     * whichever movie was clicked last.
     */
    private Movie active;
    /**
     * True only while a non-empty query other than "close" is in effect; onBackPressed checks it
     * to decide whether back ends the search.
     */
    private boolean search = false;
    private String querySearch = "";
    /**
     * Interstitial kept for the next item click; it is cast to SkiAdInterstitial only when
     * type_ads is 3.
     */
    private Object objInterticial;
    /**
     * Latest request started, kept so onQueryResult can cancel it.
     */
    private GetMoviesPremiunTask task;

    public static ComingSoonFragment newInstance() {
        ComingSoonFragment fragment = new ComingSoonFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_recent_movies;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.pull));
        int color = ContextCompat.getColor(getContext(), R.color.bg_red_FB1E6B);
        swipeRefreshLayout.setColorSchemeColors(color, color, color);
        swipeRefreshLayout.setOnRefreshListener(this);

        items = ((RecyclerView) findViewById(R.id.items));
        adContainer = (LinearLayout) (LinearLayout) findViewById(R.id.banner_container);

        // With type_ads 3 an interstitial is made and shown at once, and that same object serves
        // the first item click.
        if(getResources().getInteger(R.integer.type_ads) == 3) {
            objInterticial = AddADS.addInterstitial(getActivity());
            ((SkiAdInterstitial)objInterticial).show();
        }

        if (items != null) {
            // The adapter gets dataSet itself, and later updates pass the same list back through
            // changeDataSet.
            adapter = new MoviesAdapter(getParent(), dataSet);
            items.setHasFixedSize(true);
            items.setLayoutManager(new GridLayoutManager(getContext(),2));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setScrollListener(this);
        }
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        AddADS.addBanner(getActivity());
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing) {
            setRefreshing(true);
            // Example: with 20 rows at page 1 this goes to page 2. If the first request fails or
            // comes back empty, pagination drops from 1 to 0 with no rows, and the zero case lets
            // the next call ask for page 1 again.
            if (dataSet.size() > 0 || pagination == 0) {
                pagination++;
            }
            // Each request carries the current page and querySearch, and reports back to this
            // fragment's runOnUIThread methods.
            task = new GetMoviesPremiunTask(getContext(), this);
            task.setPagination(pagination);
            task.setQuery(querySearch);
            task.execute();
        }
    }

    /**
     * Keeps the guard flag and the spinner in step; the null check lets it run before onCreateView
     * has found the layout.
     */
    private void setRefreshing(boolean value) {
        isRefreshing = value;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(value);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting puts the first load on the view's message queue, so it runs after view creation
        // has finished.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    public void showEmptyView(boolean value) {
        if (!isAdded() && isDetached()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), value ? android.R.anim.fade_in : android.R.anim.fade_out);
        if (value) {
            emptyView.setAnimation(animation);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Hiding animates only when the view is visible, so repeated calls with false do not
            // replay the fade-out.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setAnimation(animation);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQueryResult(String query, boolean isFromKeyboard) {
        // A request still running is cancelled and the old results are cleared before the new
        // request, so the previous query's pages never mix with the new one's.
        if (task != null) task.cancel(true);
        // Reset by hand so the onRefresh below is not blocked by the request just cancelled.
        isRefreshing = false;
        pagination=0;
        dataSet.clear();
        adapter.changeDataSet(dataSet);
        // Null, an empty string and "close" all end the search, and any other text becomes the new
        // query. In every case the onRefresh below asks for page 1, because pagination is 0 by
        // then.
        if (query != null) {
            if (query.isEmpty()) {
                querySearch = "";
                search = false;
                dataSet.clear();
            } else {
                if (!query.equals("close")) {
                    querySearch = query;
                    search = true;
                } else {
                    querySearch = "";
                    search = false;
                    dataSet.clear();
                    pagination=0;
                }
            }
        } else {
            search = false;
            querySearch = "";
            dataSet.clear();
        }
        onRefresh();
        super.onQueryResult(query, isFromKeyboard);
    }

    @Override
    public void runOnUIThread(Movies obj) {
        // A result that arrives after the fragment has left its activity is dropped before any
        // view is touched.
        if (!isAdded() || isDetached()) {
            return;
        }
        setRefreshing(false);
        // A null response or null results leaves the list unchanged. An empty page takes pagination
        // back, so the next refresh asks for that page again.
        if(obj!=null && adapter!=null) {
            if(obj.results!=null) {
                if(obj.results.size()>0) {
                    dataSet.addAll(obj.results);
                    adapter.changeDataSet(dataSet);
                }else{
                    pagination--;
                }
            }

        }
        // The empty view follows the total row count, not this page, so an empty later page leaves
        // the list showing.
        showEmptyView(dataSet.size() == 0);
    }

    @Override
    public void runOnUIThread(Exception ex) {
        if (!isAdded() || isDetached()) {
            return;
        }
        // The spinner is reset and pagination goes back, so the failed page is asked again.
        setRefreshing(false);
        pagination--;

        // Only connectivity failures are logged; other exceptions just end the request.
        if (ex instanceof InternetAccessException) {
            CommonLogger.log(TAG, "internet error", LogType.WARNING);
        }
    }

    @Override
    public void onItemClick(Movie item, MoviesHolder holder, int position) {
        active=item;
        // With type_ads 3 the details screen opens only once the interstitial is closed; otherwise
        // it opens at once.
        if(getResources().getInteger(R.integer.type_ads) == 3) {
            // This local cast hides the field. The field still holds the ad made at view creation
            // or after the previous click.
            SkiAdInterstitial objInterticial = (SkiAdInterstitial)ComingSoonFragment.this.objInterticial;
            objInterticial.setAdListener(new SkiAdListener() {
                @Override
                public void onAdClosed() {
                    DetailsMoviesActivity.open(getParent(), active);
                }
            });
            objInterticial.show();
        }else{
            DetailsMoviesActivity.open(getParent(), active);
        }
        // After every click a fresh interstitial replaces the field, whichever branch ran, so the
        // next click has its own ad.
        objInterticial = AddADS.addInterstitial(getActivity());

    }

    @Override
    public void onScrollEnded(int viewPosition) {
        if (!isAdded() || isDetached()) {
            return;
        }
        // Loading more fires only when the reported position is exactly five before the end: with
        // 20 rows, position 15 fires it and no other does. The isRefreshing guard in onRefresh
        // drops it while a request is running.
        if ((dataSet.size() - 5) == viewPosition) {
            onRefresh();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Taken together, the two halves hold whenever search is true, whatever querySearch
        // contains.
        if ((search && querySearch.isEmpty()) || (search && querySearch.length() > 0)) {
            // "close" reaches onQueryResult, which cancels a running request and reloads the list
            // without the query.
            getParent().suggestions(new String[]{"close"});
            // Fields are cleared here as well as in onQueryResult, and returning true consumes the
            // back press instead of handing it to the base class.
            search = false;
            querySearch = "";
            return true;
        }
        return super.onBackPressed();
    }
}
