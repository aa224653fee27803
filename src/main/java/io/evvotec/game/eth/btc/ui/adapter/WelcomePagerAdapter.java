/*
 * Pages through prebuilt WelcomeCell views with a PagerAdapter. instantiateItem adds a position's
 * cell to the container, records it in the public views map and returns the cell itself as the
 * page key. destroyItem removes the page from both the container and the map. Because the key is
 * the view, isViewFromObject compares by identity.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.ui.cell.WelcomeCell;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {

    private List<WelcomeCell> items;
    private Context context;
    /**
     * Holds the pages that are currently attached, keyed by position; entries are added by
     * instantiateItem and removed by destroyItem.
     */
    public SparseArray<View> views = new SparseArray<>();

    public WelcomePagerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);
        views.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same cell instance is used each time its page is created, so setPosition and
        // isShowGo receive the position again before it is attached.
        WelcomeCell cell = items.get(position);
        cell.setPosition(position);
        cell.isShowGo(position);
        container.addView(cell);
        views.put(position, cell);
        return cell;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Replaces the pages; null keeps the current ones.
     */
    public void setData(List<WelcomeCell> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }
}
