/*
 * Maps flat list positions onto (section, row) pairs over the letters list and the sections map.
 * getPositionForSection adds up the sizes of the sections before a section. getSectionForPosition
 * and getPositionInSectionForPosition walk the sections in letter order, subtracting each size
 * until the position fits. getCount is the position of the section past the last one, which is the
 * total row count. Every letter in letters needs a list in sections, because the lookups call
 * size() on the map's result. setList swaps both structures at once so that they stay in step.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Countries grouped under their section letters, in the order of the letter list. The letters
 * themselves are drawn by LetterSectionsListView in the rows' empty left column.
 */
public class CountryListAdapter extends BaseAdapter implements SectionIndexer {

    public static class CountryItem {
        public String name;
        // calling code, without "+"
        public String code;
        public String shortname;
    }

    private final Context context;
    /**
     * Keyed by section letter; only letters that appear in letters are ever read.
     */
    private HashMap<String, List<CountryItem>> sections = new HashMap<>();
    private ArrayList<String> letters = new ArrayList<>();

    public CountryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both collections are stored as given, not copied, so later edits by the caller show up on
     * the next redraw.
     */
    public void setList(HashMap<String, List<CountryItem>> sections, ArrayList<String> letters) {
        this.sections = sections;
        this.letters = letters;
        notifyDataSetChanged();
    }

    /**
     * Every row of every section, section by section: a country listed in two sections under two
     * names is found by either.
     */
    public List<CountryItem> getCountries() {
        List<CountryItem> countries = new ArrayList<>();
        // Letters missing from the letters list are skipped even if the map holds them, and the
        // order follows the letters list.
        for (String letter : letters) {
            countries.addAll(sections.get(letter));
        }
        return countries;
    }

    public CountryItem getItem(int section, int row) {
        // This range check also covers the -1 that getSectionForPosition returns for a position
        // outside the list.
        if (section < 0 || section >= letters.size()) {
            return null;
        }
        List<CountryItem> list = sections.get(letters.get(section));
        return row >= 0 && row < list.size() ? list.get(row) : null;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        // Example with sections A of 3 rows and B of 2: position 4 is not below 3, so it becomes
        // 1, which is below 2, giving section 1 (B).
        for (int i = 0; i < letters.size(); i++) {
            int size = sections.get(letters.get(i)).size();
            if (position < size) {
                return i;
            }
            position -= size;
        }
        return -1;
    }

    /**
     * Makes the same walk but returns the leftover offset: with sizes 3 and 2, position 4 gives
     * row 1. A position past the end gives -1, which getItem turns into null.
     */
    public int getPositionInSectionForPosition(int position) {
        for (String letter : letters) {
            int size = sections.get(letter).size();
            if (position < size) {
                return position;
            }
            position -= size;
        }
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        // The cap at letters.size() lets getCount pass the section past the last one. With sizes 3
        // and 2, section 1 gives 3 and section 2 gives 5.
        for (int i = 0; i < section && i < letters.size(); i++) {
            position += sections.get(letters.get(i)).size();
        }
        return position;
    }

    @Override
    public Object[] getSections() {
        return letters.toArray();
    }

    @Override
    public int getCount() {
        return getPositionForSection(letters.size());
    }

    @Override
    public CountryItem getItem(int position) {
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setList reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a CountryCell is reused. New cells reserve the letter column.
        CountryCell cell = convertView instanceof CountryCell ? (CountryCell) convertView : new CountryCell(context, true);
        cell.setCountry(getItem(position));
        return cell;
    }

    /**
     * One country row: name on the left, calling code on the right. Section rows leave a 54dp
     * column free for the letters.
     */
    static class CountryCell extends LinearLayout {
        private final TextView nameView;
        private final TextView codeView;

        CountryCell(Context context, boolean letterColumn) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // A left padding of 54dp leaves room for the section letters; the search list uses
            // 16dp.
            setPadding(AndroidUtilities.dp(letterColumn ? 54 : 16), 0, AndroidUtilities.dp(16), 0);
            setMinimumHeight(AndroidUtilities.dp(48));

            nameView = new TextView(context);
            nameView.setTextSize(16);
            nameView.setTextColor(0xff254566);
            nameView.setTypeface(AppFonts.regular);
            nameView.setSingleLine();
            // Zero width with weight 1 lets the name take the space the code view leaves, so a
            // long name is cut to one line instead of pushing the code away.
            addView(nameView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f));

            codeView = new TextView(context);
            codeView.setTextSize(16);
            codeView.setTextColor(0xff869fba);
            codeView.setTypeface(AppFonts.regular);
            addView(codeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        }

        void setCountry(CountryItem item) {
            nameView.setText(item.name);
            // The item must not be null, and the "+" is added here because code is stored without
            // it.
            codeView.setText("+" + item.code);
        }
    }
}
