/*
 * Single-choice list of icon names loaded from the assets icons folder, with the selected row's
 * check view activated. A tap on a different row updates the selection, redraws the previous and
 * new rows, and then informs the listener.
 */
package com.torravo.collageframer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torravo.collageframer.R;

public class PipCoverAdapter extends SelectableAdapter<String, PipCoverAdapter.PipCoverViewHolder> {

    public PipCoverAdapter(Context context) {
        super(context);
    }

    @Override
    public PipCoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PipCoverViewHolder(inflater.inflate(R.layout.item_pip_cover, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(PipCoverViewHolder viewHolder, int i) {
        String item = getItem(i);

        ImageLoader.getInstance().displayImage("assets://icons/" + item, viewHolder.cover);
        // Redrawing a row is what sets or clears its check state.
        viewHolder.checkStatus.setActivated(i == selectedPosition);
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            Object tag = view.getTag();
            int pos = items.indexOf(tag);
            // Selecting the current row again is ignored, so no redraw or callback happens.
            if (pos == selectedPosition) return;
            int preSelectedPosition = selectedPosition;
            selectedPosition = pos;

            // The new row is redrawn first, and the old one only when a row was selected before
            // (not -1).
            notifyItemChanged(selectedPosition);
            if (preSelectedPosition != -1) {
                notifyItemChanged(preSelectedPosition);
            }
            // The callback runs after selectedPosition is updated, so getSelectedItem inside it
            // returns the newly chosen item.
            if (listener != null) {
                listener.onItemSelected(this, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final class PipCoverViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        ImageView checkStatus;

        public PipCoverViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.item_cover);
            checkStatus = itemView.findViewById(R.id.item_check_status);
        }
    }
}
