/*
 * RecyclerView holder base whose subclasses fill their item view from one item and position.
 */
package com.ixvetro.app.adapter.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolderBind<T> extends RecyclerView.ViewHolder {

    public ViewHolderBind(View itemView) {
        super(itemView);
    }

    public abstract void bind(T data, int pos);
}
