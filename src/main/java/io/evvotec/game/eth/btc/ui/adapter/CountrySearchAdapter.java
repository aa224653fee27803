/*
 * Keeps the full country list given by setCountries, usually CountryListAdapter.getCountries, and
 * a separate results list. Each search clears the results, refills them with the matches, then
 * redraws. Rows reuse CountryListAdapter.CountryCell without the letter column.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Flat list of the countries whose name contains the search text, ignoring case.
 */
public class CountrySearchAdapter extends BaseAdapter {

    private final Context context;
    private List<CountryListAdapter.CountryItem> countries = new ArrayList<>();
    private final List<CountryListAdapter.CountryItem> results = new ArrayList<>();

    public CountrySearchAdapter(Context context) {
        this.context = context;
    }

    public void setCountries(List<CountryListAdapter.CountryItem> countries) {
        // Does not redraw or run the last search again; the old results stay until the next search
        // call.
        this.countries = countries;
    }

    /**
     * null or empty text clears the results.
     */
    public void search(String text) {
        results.clear();
        if (!TextUtils.isEmpty(text)) {
            // Text made only of spaces passes the empty check and trims to "", and every name
            // contains "", so every country is listed.
            String query = text.trim().toLowerCase(Locale.getDefault());
            for (CountryListAdapter.CountryItem item : countries) {
                // This is a substring match, not a prefix match: "ran" matches both France and
                // Iran. Both sides are lower-cased with the default locale.
                if (item.name.toLowerCase(Locale.getDefault()).contains(query)) {
                    results.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public CountryListAdapter.CountryItem getItem(int position) {
        return position >= 0 && position < results.size() ? results.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryListAdapter.CountryCell cell = convertView instanceof CountryListAdapter.CountryCell
                ? (CountryListAdapter.CountryCell) convertView : new CountryListAdapter.CountryCell(context, false);
        cell.setCountry(results.get(position));
        return cell;
    }
}
