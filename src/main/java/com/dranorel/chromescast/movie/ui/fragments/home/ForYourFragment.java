/*
 * Loads movies from GetMoviesTask page by page into a horizontal row of cards, with loading more
 * on scroll and a search query, but no pull-to-refresh or empty view. loadInfo is the loading
 * step: it moves pagination on and starts a task that reports back to runOnUIThread, which adds
 * results to dataSet or takes pagination back. No flag stops loadInfo while a request is running,
 * and task holds only the latest one. onQueryResult cancels that task and restarts from page one,
 * and an item click can show an interstitial before opening the details screen.
 */
package com.dranorel.chromescast.movie.ui.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.bitcodeing.framework.callbacks.AdapterScrollCallBack;
import com.bitcodeing.framework.callbacks.BackgroundTaskCallBack;
import com.bitcodeing.framework.common.CommonLogger;
import com.bitcodeing.framework.enums.LogType;
import com.bitcodeing.framework.exceptions.InternetAccessException;
import com.bitcodeing.framework.fragments.BaseFragment;
import com.marcoscg.ratedialog.RateDialog;
import com.mobiblocks.skippables.SkiAdInterstitial;
import com.mobiblocks.skippables.SkiAdListener;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.adapter.MoviesAdapter;
import com.dranorel.chromescast.movie.core.holder.MoviesHolder;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.model.Movies;
import com.dranorel.chromescast.movie.core.utils.AddADS;
import com.dranorel.chromescast.movie.core.workers.GetMoviesTask;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;
import java.util.List;

public class ForYourFragment extends BaseFragment implements  BackgroundTaskCallBack<Movies>, CollectionAdapter.OnItemClickListener<Movie, MoviesHolder>, AdapterScrollCallBack {

    private static final String TAG = "ForYourFragment";
    /**
     * Rows from every page loaded for the current query; onQueryResult empties it before a new
     * search.
     */
    private List<Movie> dataSet = new ArrayList<>();
    private RecyclerView items;
    private MoviesAdapter adapter;
    /**
     * Page last asked for; 0 before any load, so the first loadInfo asks for page 1.
     */
    private int pagination = 0;
    /**
     * Read by the ad-close listener when the ad closes, so it opens the most recently clicked
     * movie.
     */
    private Movie active;
    /**
     * True only for a real query, and checked by onBackPressed.
     */
    private boolean search = false;
    private String querySearch = "";
    private LinearLayout adContainer;
    /**
     * Interstitial for the next item click, replaced after every click.
     */
    private Object objInterticial;
    /**
     * Only the most recently started request is kept, so only that one can be cancelled by
     * onQueryResult.
     */
    private GetMoviesTask task;

    public static ForYourFragment newInstance() {
        return new ForYourFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_main_for_your;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {

        items = ((RecyclerView) findViewById(R.id.items));
        adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // With type_ads 3 an interstitial is shown at once and then reused for the first item
        // click.
        if(getResources().getInteger(R.integer.type_ads) == 3) {
            objInterticial = AddADS.addInterstitial(getActivity());
            ((SkiAdInterstitial)objInterticial).show();
        }

        if (items != null) {
            adapter = new MoviesAdapter(getParent(), dataSet);
            adapter.setResource(R.layout.cardview_home_movies_items);
            items.setHasFixedSize(true);
            // One scrolling row, not reversed, so the scroll position counts from the first card.
            items.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            items.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setScrollListener(this);
        }

        RateDialog.with(getParent());
        AddADS.addBanner(getActivity(),adContainer);
    }

    private void loadInfo(){
        // Example: 10 rows at page 2 goes to page 3. With no rows and pagination back at 0 after a
        // failed first load, it goes to 1.
        if (dataSet.size() > 0 || pagination == 0) {
            pagination++;
        }
        task = new GetMoviesTask(getContext(), this);
        task.setPagination(pagination);
        task.setQuery(querySearch);
        task.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the list's queue, so the first load runs after view creation has finished.
        items.post(new Runnable() {
            @Override
            public void run() {
                loadInfo();
            }
        });
    }

    @Override
    public void onQueryResult(String query, boolean isFromKeyboard) {
        // Cancels a request still running and clears the list before the new request, so results
        // of different queries never mix.
        if (task != null) task.cancel(true);
        // There is no refresh flag here; the cancel above and pagination 0 are all the restart
        // needs before loadInfo asks for page 1.
        pagination = 0;
        dataSet.clear();
        adapter.changeDataSet(dataSet);
        // Null, empty text and "close" clear the search; any other text is sent as the query by
        // loadInfo below.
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
                    pagination = 0;
                }
            }
        } else {
            search = false;
            querySearch = "";
            dataSet.clear();
        }
        loadInfo();
        super.onQueryResult(query, isFromKeyboard);
    }

    @Override
    public void runOnUIThread(Movies obj) {
        // Results arriving after the fragment has left its activity are dropped before the list is
        // touched.
        if (!isAdded() || isDetached()) {
            return;
        }

        // A null response or null results leaves the list unchanged. An empty page takes pagination
        // back, so the next load asks for that page again.
        if (obj != null && adapter != null) {
            if (obj.results != null) {
                if (obj.results.size() > 0) {
                    dataSet.addAll(obj.results);
                    adapter.changeDataSet(dataSet);
                } else {
                    pagination--;
                }
            }
        }
    }

    @Override
    public void runOnUIThread(Exception ex) {
        if (!isAdded() || isDetached()) {
            return;
        }

        // pagination goes back, so the failed page is asked again. Other exceptions end the request
        // without being logged.
        pagination--;
        if (ex instanceof InternetAccessException) {
            CommonLogger.log(TAG, "internet error", LogType.WARNING);
        }
    }

    @Override
    public void onItemClick(Movie item, MoviesHolder holder, int position) {
        active = item;
        // With type_ads 3 the details screen opens when the interstitial closes; otherwise it
        // opens at once.
        if (getResources().getInteger(R.integer.type_ads) == 3) {
            // This local cast hides the field and uses the ad prepared at view creation or after
            // the last click.
            SkiAdInterstitial objInterticial = (SkiAdInterstitial) ForYourFragment.this.objInterticial;
            objInterticial.setAdListener(new SkiAdListener() {
                @Override
                public void onAdClosed() {
                    DetailsMoviesActivity.open(getParent(), active);
                }
            });
            objInterticial.show();
        } else {
            DetailsMoviesActivity.open(getParent(), active);
        }
        // Replaced after every click, in either branch, so each click gets a new interstitial.
        objInterticial = AddADS.addInterstitial(getActivity());

    }

    @Override
    public void onScrollEnded(int viewPosition) {
        if (!isAdded() || isDetached()) {
            return;
        }
        // Fires only when the position is exactly five before the end, for example position 15 of
        // 20 cards. Each match starts a new request, since loadInfo has no guard.
        if ((dataSet.size() - 5) == viewPosition) {
            loadInfo();
        }
    }

    @Override
    public boolean onBackPressed() {
        // This is true exactly when search is true, whatever querySearch holds.
        if ((search && querySearch.isEmpty()) || (search && querySearch.length() > 0)) {
            // "close" reaches onQueryResult, which reloads the list without the query.
            getParent().suggestions(new String[]{"close"});
            // Cleared here too, and returning true stops the base class from handling this back
            // press.
            search = false;
            querySearch = "";
            return true;
        }
        return super.onBackPressed();
    }

    // Intentionally saves no state
    @Override
    public void onSaveInstanceState(Bundle outState) {}
}
