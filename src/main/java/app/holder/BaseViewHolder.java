/*
 * A ViewHolder with a public field for its row's item, which stays null until assigned.
 */
package app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row with the item it shows.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T item;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
