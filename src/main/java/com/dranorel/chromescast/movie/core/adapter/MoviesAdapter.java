/*
 * Binds Movie items into MoviesHolder rows, showing the title, a day-and-month creation date and
 * the poster loaded by Picasso. The layout starts as cardview_movies_items and can be swapped
 * through setResource, which getCardViewResource reads back.
 */
package com.dranorel.chromescast.movie.core.adapter;

import android.content.Context;
import android.view.View;

import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.holder.MoviesHolder;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapta las peliculas al RecyclerView en base al template de cardview_movies_items
 */
public class MoviesAdapter extends CollectionAdapter<Movie, MoviesHolder>  {

    /**
     * Layout id returned by getCardViewResource; setResource only changes what later calls return.
     */
    int resource;

    public MoviesAdapter(Context context, List<Movie> data) {
        super(context, data);
        resource = R.layout.cardview_movies_items;
    }

    public void setResource(int resourceLayout) {
        resource = resourceLayout;
    }

    @Override
    protected int getCardViewResource() {
        return resource;
    }

    @Override
    protected MoviesHolder createHolder(View v, int viewType) {
        return new MoviesHolder(v);
    }

    @Override
    protected void bindHolder(Movie item, MoviesHolder holder, int position) {
        holder.name.setText(item.title);
        // The pattern "dd MMMM" drops the year, unlike the comments list.
        holder.date.setText(DateUtil.getDate(item.createdAt, "dd MMMM"));

        // A Picasso failure, such as an empty poster path, is logged and leaves the image view
        // untouched, so the title and date still show.
        try {
            Picasso.with(getContext()).load(item.poster).into(holder.image);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
