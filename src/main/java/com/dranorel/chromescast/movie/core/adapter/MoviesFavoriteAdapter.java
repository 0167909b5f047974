/*
 * Binds saved favourite Movie items into FavoritesHolder rows and lets each row delete itself. A
 * click on the row's delete view removes the movie from the favourites table through
 * DatabaseHelper, then from this adapter's list, then refreshes the list.
 */
package com.dranorel.chromescast.movie.core.adapter;

import android.content.Context;
import android.view.View;

import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.favorite.DatabaseHelper;
import com.dranorel.chromescast.movie.core.holder.FavoritesHolder;
import com.dranorel.chromescast.movie.core.model.Movie;
import com.dranorel.chromescast.movie.core.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapta las peliculas favoritas al RecyclerView en base al template de favorite_movies_items
 */
public class MoviesFavoriteAdapter extends CollectionAdapter<Movie, FavoritesHolder> {

    int resource;
    /**
     * Kept so the click listener can open a DatabaseHelper after binding.
     */
    Context context;

    public MoviesFavoriteAdapter(Context context, List<Movie> data) {
        super(context, data);
        resource = R.layout.favorite_movies_items;
        this.context = context;
    }

    public void setResource(int resourceLayout) {
        resource = resourceLayout;
    }

    @Override
    protected int getCardViewResource() {
        return resource;
    }

    @Override
    protected FavoritesHolder createHolder(View v, int viewType) {
        return new FavoritesHolder(v);
    }

    @Override
    protected void bindHolder(final Movie item, final FavoritesHolder holder, final int position) {
        holder.name.setText(item.title);
        holder.date.setText(DateUtil.getDate(item.createdAt, "dd MMMM"));

        holder.deleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh helper per click; removeFavouriteById opens and closes the database
                // itself.
                DatabaseHelper db = new DatabaseHelper(context);

                // Deletes every stored row with this movie id before the list is touched, so the
                // movie is gone the next time favourites are read with getFavourite.
                db.removeFavouriteById(item.id);
                removeItem(position);
                notifyItemRemoved(position);
                // Rebinding all rows also rebuilds each delete listener with its row's current
                // position.
                notifyDataSetChanged();
            }
        });

        try {
            Picasso.with(getContext()).load(item.poster).into(holder.image);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
