/*
 * Holds the three views of one comment row, an avatar image and two text views, so an adapter can
 * fill them without looking them up again.
 */
package com.dranorel.chromescast.movie.core.holder;

import android.view.View;

import com.bitcodeing.framework.holders.Holder;
import com.bitcodeing.framework.views.TextView;
import com.dranorel.chromescast.movie.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentsHolder extends Holder {

    public CircleImageView avatar;

    public TextView comments;

    public TextView date;

    /**
     * Each view is found once by id in the inflated row; a cast fails here if the layout uses
     * another view type for that id.
     */
    public CommentsHolder(View itemView) {
        super(itemView);

        avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        comments = (TextView) itemView.findViewById(R.id.comments);
        date = (TextView) itemView.findViewById(R.id.date);
    }

}
