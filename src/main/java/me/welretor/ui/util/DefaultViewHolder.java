/*
 * Wraps a RecyclerView row and looks up its child views by id on each call, without caching, then
 * casts or sets them.
 */
package me.welretor.ui.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder that finds and sets up the views of its row by view id
 */
public class DefaultViewHolder extends RecyclerView.ViewHolder {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns null when the row has no view with that id, and the setters below then throw.
     */
    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    public ImageView getImage(int viewId) {
        return (ImageView) getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    /**
     * This overload takes a string resource id, so any int passed here is resolved as a resource.
     */
    public void setText(int viewId, int stringResId) {
        ((TextView) getView(viewId)).setText(stringResId);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
