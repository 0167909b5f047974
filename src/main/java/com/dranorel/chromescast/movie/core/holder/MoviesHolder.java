package com.dranorel.chromescast.movie.core.holder;

import android.view.View;
import android.widget.ImageView;

import com.bitcodeing.framework.holders.Holder;
import com.bitcodeing.framework.views.TextView;
import com.dranorel.chromescast.movie.R;

/**
 * Holds a movie card's views: name and date framework TextViews and the poster ImageView.
 */
public class MoviesHolder extends Holder {

    public TextView name;

    public TextView date;

    public ImageView image;

    public MoviesHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.name);
        date = (TextView) itemView.findViewById(R.id.date);
        image = (ImageView) itemView.findViewById(R.id.image);
    }

}
