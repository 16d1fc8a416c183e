/*
 * Every row is inflated from the one layout id and wrapped in an ItemViewHolder that forwards taps
 * to the optional listener. Subclasses bind rows in onBindViewHolder and use findView to reach a
 * row's children. The list is kept by reference, so caller changes show after the adapter is
 * notified.
 */
package com.ralvatia.quick.message.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows of one layout over a list; callers bind each row in onBindViewHolder.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> items;
    private int layoutId;
    private OnItemClickListener clickListener;

    public ItemAdapter(List<?> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return items == null ? 0 : items.size();
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The listener is read at tap time, so setClickListener works before or after rows
            // exist.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition gives the row's current position, or NO_POSITION (-1)
                        // while the row is being removed.
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        public View findView(int viewId) {
            return itemView.findViewById(viewId);
        }
    }
}
