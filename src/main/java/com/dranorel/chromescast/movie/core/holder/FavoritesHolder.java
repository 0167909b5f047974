/*
 * Looks up the name, date, poster and delete-button views of a favourite's card once per item
 * view, so the adapter can bind them without searching the layout again.
 */
package com.dranorel.chromescast.movie.core.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bitcodeing.framework.holders.Holder;
import com.bitcodeing.framework.views.TextView;
import com.dranorel.chromescast.movie.R;

/**
 * Holds a favourite's card views, as MoviesHolder, plus its delete button.
 */
public class FavoritesHolder extends Holder {

    public TextView name;

    public TextView date;

    public ImageView image;

    /**
     * FavouritesTest clicks this button to remove a favourite from both the list and
     * DatabaseHelper.
     */
    public Button deleted;

    public FavoritesHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.date);
        image = (ImageView) itemView.findViewById(R.id.image);
        deleted = (Button) itemView.findViewById(R.id.deleted);
    }

}
