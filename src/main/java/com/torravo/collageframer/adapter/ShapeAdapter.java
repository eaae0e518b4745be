/*
 * Single-choice strip of shape drawables whose items are resource ids. The selected cell's image
 * is activated, and a tap moves the selection and notifies the listener.
 */
package com.torravo.collageframer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torravo.collageframer.R;

/**
 * Adapter for the collage shapes.
 */
public class ShapeAdapter extends SelectableAdapter<Integer, ShapeAdapter.ShapeViewHolder> {

    public ShapeAdapter(Context context) {
        super(context);
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShapeViewHolder(inflater.inflate(R.layout.item_shape, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder viewHolder, int i) {
        // The Integer item is unboxed because the same int serves as the drawable resource id and
        // as the click tag.
        int item = getItem(i);
        // Rebinding sets or clears the activated state that marks the selected shape.
        viewHolder.image.setActivated(selectedPosition == i);
        viewHolder.image.setImageResource(item);
        viewHolder.image.setTag(item);
        viewHolder.image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            // The tag holds the resource id set in onBindViewHolder. indexOf boxes it again and
            // matches by value, so with duplicate ids the first position wins.
            int tag = (Integer) view.getTag();
            int pos = items.indexOf(tag);
            if (selectedPosition == pos) {
                return;
            }
            int preSelectedPosition = selectedPosition;
            selectedPosition = pos;

            // The old row is redrawn to drop its activated state, then the new row to gain it.
            notifyItemChanged(preSelectedPosition);
            notifyItemChanged(selectedPosition);
            // The listener is called after the state changes, so getSelectedItem already returns
            // the new shape.
            if (listener != null) {
                listener.onItemSelected(this, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final class ShapeViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ShapeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_shape);
        }
    }

}
