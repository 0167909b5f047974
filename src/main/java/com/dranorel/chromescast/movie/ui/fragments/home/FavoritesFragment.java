/*
 * Shows the favourites saved in DatabaseHelper as a two-column grid, and a tap opens that movie's
 * details. Nothing is loaded from the network. onRefresh reads the whole table synchronously,
 * replaces the adapter's data, toggles the empty view and stops the pull spinner. It runs on a
 * pull, when the tab becomes visible while resumed, and when the fragment resumes while visible.
 * That way changes made on the details screen show up when the user comes back.
 */
package com.dranorel.chromescast.movie.ui.fragments.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.bitcodeing.framework.fragments.BaseFragment;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.adapter.MoviesFavoriteAdapter;
import com.dranorel.chromescast.movie.core.favorite.DatabaseHelper;
import com.dranorel.chromescast.movie.core.holder.FavoritesHolder;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.ui.activity.DetailsMoviesActivity;

import java.util.ArrayList;

/**
 * Grid of the favourites stored by DatabaseHelper, read again whenever the tab is shown.
 */
public class FavoritesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CollectionAdapter.OnItemClickListener<Movie, FavoritesHolder> {

    private MoviesFavoriteAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    protected int getLayoutResource() {
        // Reuses the recent-movies layout, which must provide the pull, empty_view and items ids
        // looked up below.
        return R.layout.fragment_recent_movies;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyView = findViewById(R.id.empty_view);
        RecyclerView items = (RecyclerView) findViewById(R.id.items);
        adapter = new MoviesFavoriteAdapter(getContext(), new ArrayList<Movie>());
        items.setLayoutManager(new GridLayoutManager(getContext(), 2));
        items.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check and the one in setUserVisibleHint cover both orders in which resume and the
        // pager's visibility hint arrive. Pages stay alive offscreen, so a plain tab switch only
        // changes the hint, while returning from another activity only resumes.
        if (getUserVisibleHint()) onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) onRefresh();
    }

    @Override
    public void onRefresh() {
        // A new helper is built on each refresh, and its list replaces the adapter's data rather
        // than being merged, so deleted favourites disappear.
        ArrayList<Movie> favourites = new DatabaseHelper(getContext()).getFavourite();
        adapter.changeDataSet(favourites);
        emptyView.setVisibility(favourites.isEmpty() ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(Movie item, FavoritesHolder holder, int position) {
        DetailsMoviesActivity.open(getParent(), item);
    }
}
