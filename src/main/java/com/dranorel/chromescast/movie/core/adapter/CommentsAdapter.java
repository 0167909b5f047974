/*
 * Turns a list of Rating items into rows of the cardview_comments_items layout, overriding the
 * CollectionAdapter hooks for layout, holder creation and binding. Each row shows the comment
 * text, the author's avatar loaded by Picasso and the creation date.
 */
package com.dranorel.chromescast.movie.core.adapter;

import android.content.Context;
import android.view.View;

import com.bitcodeing.framework.adapters.CollectionAdapter;
import com.dranorel.chromescast.movie.R;
import com.dranorel.chromescast.movie.core.holder.CommentsHolder;
import com.dranorel.chromescast.movie.core.model.Rating;
import com.dranorel.chromescast.movie.core.utils.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adaptador de comentarios de las peliculas
 */
public class CommentsAdapter extends CollectionAdapter<Rating, CommentsHolder> {
    public CommentsAdapter(Context context, List<Rating> data) {
        super(context, data);
    }

    @Override
    protected CommentsHolder createHolder(View v, int viewType) {
        return new CommentsHolder(v);
    }

    @Override
    protected void bindHolder(Rating item, CommentsHolder holder, int position) {
        holder.comments.setText(item.comment);

        // The catch keeps one bad row from aborting the bind: a null item.user throws
        // NullPointerException, and Picasso rejects an empty avatar path with
        // IllegalArgumentException.
        try {
            Picasso.with(getContext()).load(item.user.avatar).into(holder.avatar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        holder.date.setText(DateUtil.getDate(item.createdAt, "dd MMMM yyyy"));
    }

    @Override
    protected int getCardViewResource() {
        return R.layout.cardview_comments_items;
    }
}
