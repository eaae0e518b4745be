/*
 * Base class for the RecyclerView adapters. It holds the item list, a single selected position, an
 * inflater and display metrics taken from the context, and an optional listener. Subclasses bind
 * each cell, register themselves as its click listener, and override onClick to turn the tapped
 * view's tag back into a position.
 */
package com.torravo.collageframer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class SelectableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    protected DisplayMetrics displayMetrics;

    protected LayoutInflater inflater;

    protected List<T> items;

    /**
     * As an int field this starts at 0, so the first item counts as selected until changed. -1
     * means no selection to getSelectedItem and to the subclasses.
     */
    protected int selectedPosition;

    protected Context context;

    protected OnItemSelectedListener listener;

    /**
     * The id is the item's hashCode, so equal items get the same id.
     */
    public long getItemId(int position) {
        this.setHasStableIds(true);
        return getItem(position).hashCode();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public OnItemSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public SelectableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<T>();
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * None of the list mutators notify the RecyclerView, so callers trigger the refresh
     * themselves.
     */
    public boolean addItem(T item) {
        return this.items.add(item);
    }

    /**
     * A null collection is ignored and the method returns false.
     */
    public boolean addItems(Collection<T> items) {
        if (items == null) {
            return false;
        }
        return this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    /**
     * A position at or past the end returns null, while a negative position is passed to the list,
     * whose get throws.
     */
    public T getItem(int position) {
        if (position < getItemCount()) {
            return items.get(position);
        }
        return null;
    }

    public T getSelectedItem() {
        if (selectedPosition == -1) {
            return null;
        }
        return getItem(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Does nothing; subclasses call super first and then do their own handling.
     */
    @Override
    public void onClick(View v) {
    }

    public static interface OnItemSelectedListener {
        public void onItemSelected(RecyclerView.Adapter<?> adapter, int position);
    }

}
