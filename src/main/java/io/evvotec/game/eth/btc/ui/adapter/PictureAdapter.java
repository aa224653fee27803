/*
 * Shows a grid of photo paths with one optional selection. setData replaces the paths, and
 * setSelecturl records the selected path without redrawing, so refreshData must follow it. Each
 * holder builds a square tile: the photo fills it, with a check mark over it at the top right.
 * Every bind loads the photo through ApplicationLoader.imageLoader, shows or hides the mark, and
 * installs a click listener. A click passes the path and whether it was selected at bind time, so
 * the listener reads true as a cancel.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local photo paths. The selected one carries a mark; tapping it again reports a cancel.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

    public interface OnPictureSelectListener {
        void onClick(String path, boolean cancel);
    }

    private List<String> items;
    private Context context;
    /**
     * Compared with equals against each path; null means no tile is marked.
     */
    private String selecturl;
    private OnPictureSelectListener listener;

    public PictureAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setListener(OnPictureSelectListener listener) {
        this.listener = listener;
    }

    public void setSelecturl(String selecturl) {
        this.selecturl = selecturl;
    }

    public void setData(List<String> data) {
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every tile, which is how a new selecturl reaches the marks and the click flags.
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(new SquareRelativeLayout(context));
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView checkView;

        PictureViewHolder(SquareRelativeLayout itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            itemView.setBackgroundColor(0xffc1cedc);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemView.addView(imageView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            checkView = new ImageView(context);
            checkView.setImageResource(R.mipmap.ic_pay_select);
            // Added after the photo view, so the mark is drawn on top of the photo.
            itemView.addView(checkView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 5, 5, 0, RelativeLayout.ALIGN_PARENT_RIGHT));
        }

        void setData(final String path) {
            ApplicationLoader.imageLoader.load(path).into(imageView);
            // A null path would throw here; a null selecturl just leaves every tile unmarked.
            final boolean selected = path.equals(selecturl);
            checkView.setVisibility(selected ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The flag was fixed at bind time, so after setSelecturl without
                        // refreshData a tap reports the old state. A tap on the marked tile A
                        // sends (A, true).
                        listener.onClick(path, selected);
                    }
                }
            });
        }
    }
}
