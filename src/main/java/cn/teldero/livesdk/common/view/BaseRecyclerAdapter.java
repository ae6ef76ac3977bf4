package cn.teldero.livesdk.common.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. It binds each item through onBindItemViewHolder
 * and reports taps on an item's view to the click listener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClicked(@NonNull T item, int position, View itemView);
    }

    protected abstract void onBindItemViewHolder(VH holder, @Nullable T itemData, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    /**
     * Replaces the items; the caller notifies the change.
     */
    public void setData(List<T> data) {
        items.clear();
        addAll(data);
    }

    /**
     * Appends the items; the caller notifies the change.
     */
    public void addAll(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        onBindItemViewHolder(holder, items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    T item = items.get(adapterPosition);
                    if (item != null) {
                        onItemClickListener.onItemClicked(item, adapterPosition, v);
                    }
                }
            }
        });
    }
}
