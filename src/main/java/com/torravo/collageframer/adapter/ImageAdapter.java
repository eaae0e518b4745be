/*
 * Lists images that are either file paths (Strings) or drawable resource ids, and picks the image
 * loader URI scheme from the item's type. Taps are reported to the listener, but no selection is
 * tracked or drawn.
 */
package com.torravo.collageframer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torravo.collageframer.R;

public class ImageAdapter extends SelectableAdapter<Object, ImageAdapter.ImageViewHolder> {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_shape, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int i) {
        Object item = getItem(i);
        String url = "drawable://";
        if (item instanceof String) {
            url = "file://";
        }
        ImageLoader.getInstance().displayImage(url + item, viewHolder.image);
        // The tag holds the item itself so that onClick can find its position again.
        viewHolder.image.setTag(item);
        viewHolder.image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            Object tag = view.getTag();
            // indexOf matches by equals, so Integer ids match by value. A missing item gives -1,
            // which is still passed to the listener.
            int pos = items.indexOf(tag);
            if (listener != null) {
                listener.onItemSelected(this, pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static final class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_shape);
        }
    }

}
