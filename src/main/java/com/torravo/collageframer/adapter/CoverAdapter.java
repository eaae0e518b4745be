/*
 * Grid adapter of cover file names. Every cell shows the same preview bitmap, with a cover image
 * loaded from the assets covers folder on top of it. At most one cell is marked as activated. A
 * tap is mapped back to a position through the item stored as the cell's tag; a new selection
 * redraws the old and new cells and then notifies the listener.
 */
package com.torravo.collageframer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torravo.collageframer.R;

public class CoverAdapter extends SelectableAdapter<String, CoverAdapter.CoverViewHolder> {


    /**
     * One shared LayoutParams instance gives every cell the same size.
     */
    FrameLayout.LayoutParams itemLayoutParams;

    /**
     * Shown in every cell. If it is never set, setImageBitmap receives null and the image view
     * stays empty.
     */
    Bitmap previewBitmap;

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public CoverAdapter(Context context) {
        super(context);
        // Half the screen width, with height at a 19:14 ratio. A 1080 px screen gives 540 wide and
        // 540*19/14 = 732.86, truncated to 732 tall.
        int width = displayMetrics.widthPixels / 2;
        itemLayoutParams = new FrameLayout.LayoutParams(width, (int) (width * 1f * 19f / 14f));
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CoverViewHolder(inflater.inflate(R.layout.item_cover, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CoverViewHolder viewHolder, int i) {

        viewHolder.image.setImageBitmap(previewBitmap);
        String item = getItem(i);

        // The item is a file name under covers in assets, and the image loader fills the view
        // asynchronously.
        ImageLoader.getInstance().displayImage("assets://covers/" + item, viewHolder.cover);
        // Rebinding after notifyItemChanged is what moves the activated check mark between cells.
        viewHolder.checkStatus.setActivated(selectedPosition == i);

        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(this);

        viewHolder.itemView.setLayoutParams(itemLayoutParams);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            Object tag = view.getTag();
            // indexOf uses equals, so with duplicate names the first match wins, and a tag that is
            // not found gives -1.
            int pos = items.indexOf(tag);
            // Tapping the already selected cell redraws nothing and fires no callback.
            if (pos == selectedPosition) {
                return;
            }
            int preSelectedPosition = selectedPosition;
            selectedPosition = pos;

            notifyItemChanged(selectedPosition);
            // -1 means nothing was selected before, so there is no old cell to redraw.
            if (preSelectedPosition != -1) {
                notifyItemChanged(preSelectedPosition);
            }
            if (listener != null) {
                listener.onItemSelected(this, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class CoverViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView cover;
        View checkStatus;

        public CoverViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            cover = itemView.findViewById(R.id.item_cover);
            checkStatus = itemView.findViewById(R.id.item_check_status);
        }
    }

}
