/*
 * Shows a list of path strings that setData replaces, ignoring a null list. getItemViewType
 * separates empty paths, which are the add tile, from image paths. onCreateViewHolder attaches the
 * add listener only to cells of the add type, once per holder. Each bind hands the path, including
 * the empty one, to the cell's setImageResource. The listener is read at tap time, so it may be
 * set after the list is shown.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.ui.cell.IdAuthThreeEmptyCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked image paths; an empty path is the add tile, which reports taps to the listener.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private List<String> items;
    private Context context;
    private OnAddClickListener listener;

    public interface OnAddClickListener {
        void onClick();
    }

    public ImageListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The add tile keeps its own view type, so a recycled tile never shows an image over it.
    @Override
    public int getItemViewType(int position) {
        // A null path and an empty path both count as the add tile.
        return TextUtils.isEmpty(items.get(position)) ? TYPE_ADD : TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // The add tile's empty path goes through the same call as the real images.
        holder.cell.setImageResource(items.get(position));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IdAuthThreeEmptyCell cell = new IdAuthThreeEmptyCell(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The listener can be attached once at creation because holders of one view type are only
        // reused for positions of that type. Image cells never get a click listener.
        if (viewType == TYPE_ADD) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        return new ImageViewHolder(cell);
    }

    public void setData(List<String> paths) {
        if (paths != null) {
            items.clear();
            items.addAll(paths);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private IdAuthThreeEmptyCell cell;

        public ImageViewHolder(IdAuthThreeEmptyCell itemView) {
            super(itemView);
            this.cell = itemView;
        }
    }
}
