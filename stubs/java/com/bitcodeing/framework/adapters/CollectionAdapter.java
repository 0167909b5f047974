// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bitcodeing.framework.callbacks.AdapterScrollCallBack;
import com.bitcodeing.framework.holders.Holder;

import java.util.List;

/**
 * A RecyclerView adapter over a list, inflating
 * getCardViewResource for each row, with item clicks and a callback per bound row.
 */
public abstract class CollectionAdapter<T, H extends Holder> extends RecyclerView.Adapter<H> {

    public interface OnItemClickListener<T, H> {
        void onItemClick(T item, H holder, int position);
    }

    private final Context context;
    private List<T> data;
    private OnItemClickListener<T, H> onItemClickListener;
    private AdapterScrollCallBack scrollListener;

    public CollectionAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract H createHolder(View v, int viewType);

    protected abstract void bindHolder(T item, H holder, int position);

    protected abstract int getCardViewResource();

    public Context getContext() {
        return context;
    }

    public void setOnItemClickListener(OnItemClickListener<T, H> listener) {
        onItemClickListener = listener;
    }

    public void setScrollListener(AdapterScrollCallBack listener) {
        scrollListener = listener;
    }

    public void changeDataSet(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getCardViewResource(), parent, false);
        return createHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final H holder, int position) {
        final T item = data.get(position);
        bindHolder(item, holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, holder, holder.getAdapterPosition());
                }
            }
        });
        if (scrollListener != null) {
            scrollListener.onScrollEnded(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
