/*
 * Country picker that reads countries from the "countries.txt" asset, groups them into sections
 * keyed from each name's first character, adds a fixed "0" section of five entries, and shows them
 * in a list with fast scroll. A search field in the action bar swaps the list over to a search
 * adapter once text is typed, and collapsing it swaps back. createView must create both adapters
 * and the list before loadCountries runs, since loadCountries fills the section adapter and then
 * feeds the search adapter from it. Tapping a row closes the fragment and hands the country's name
 * and code to the delegate; isSearchExpanded and hasSearchText together decide which adapter a
 * tapped position refers to.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.adapter.CountryListAdapter;
import io.evvotec.game.eth.btc.ui.adapter.CountrySearchAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.ActionBarMenuItem;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.components.LetterSectionsListView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CountrySelectFragment extends BaseFragment {

    private CountryListAdapter sectionAdapter;
    private CountrySearchAdapter searchAdapter;
    private TextView noDataView;
    private LetterSectionsListView listView;
    /**
     * True between expand and collapse of the search field.
     */
    private boolean isSearchExpanded;
    /**
     * Set on the first non-empty text and cleared only on collapse, so emptying the field keeps
     * the search adapter in place.
     */
    private boolean hasSearchText;

    /**
     * Section key to its countries; sectionLetters holds each key once, in insertion order until
     * sorted.
     */
    private final HashMap<String, List<CountryListAdapter.CountryItem>> sectionsMap = new HashMap<>();
    private final ArrayList<String> sectionLetters = new ArrayList<>();

    private CountrySelectDelegate delegate;

    public interface CountrySelectDelegate {
        void didSelectCountry(CountrySelectFragment activity, String name, String code);
    }

    @Override
    public String Tag() {
        return "CountrySelectActivity";
    }

    /**
     * Builds one entry of the fixed section; the file entries are built inline in loadCountries
     * instead.
     */
    private CountryListAdapter.CountryItem createCountry(String name, String code, String shortname) {
        CountryListAdapter.CountryItem item = new CountryListAdapter.CountryItem();
        item.name = name;
        item.code = code;
        item.shortname = shortname;
        return item;
    }

    /**
     * Each line is split on ";" as code, short name, name, e.g. "1;US;Name" gives code 1 and short
     * name US. A line with fewer than three fields, an empty name or a missing asset throws, and
     * the catch logs it and stops reading, keeping the entries read so far. A key seen for the
     * first time is added to sectionLetters once.
     */
    private void loadCountries() {
        try {
            // each line: code;shortname;name
            InputStream stream = ApplicationLoader.applicationContext.getResources().getAssets().open("countries.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = br.readLine()) != null) {
                String[] args = line.split(";");
                CountryListAdapter.CountryItem country = new CountryListAdapter.CountryItem();
                country.name = args[2];
                country.code = args[0];
                country.shortname = args[1];
                String key = AndroidUtilities.getLetter(country.name.substring(0, 1));
                List<CountryListAdapter.CountryItem> array = sectionsMap.get(key);
                if (array == null) {
                    array = new ArrayList<>();
                    sectionsMap.put(key, array);
                    sectionLetters.add(key);
                }
                array.add(country);
            }
            br.close();
            stream.close();
        } catch (Exception e) {
            LogUtil.e("CountrySelectActivity", e);
        }

        // Each section is sorted by name with String.compareTo, which is case-sensitive code-unit
        // order.
        for (List<CountryListAdapter.CountryItem> arr : sectionsMap.values()) {
            Collections.sort(arr, new Comparator<CountryListAdapter.CountryItem>() {
                @Override
                public int compare(CountryListAdapter.CountryItem o1, CountryListAdapter.CountryItem o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        }

        // frequently used countries, kept in their own "0" section
        List<CountryListAdapter.CountryItem> arr = new ArrayList<>();
        arr.add(createCountry("\u9a6c\u6765\u897f\u4e9a", "60", "MY"));
        arr.add(createCountry("\u65b0\u52a0\u5761", "65", "SG"));
        arr.add(createCountry("\u7f8e\u56fd", "1", "US"));
        arr.add(createCountry("\u4e2d\u56fd", "86", "CN"));
        arr.add(createCountry("\u83f2\u5f8b\u5bbe", "63", "PH"));
        // Added after the per-section sort, so these five keep the order written here.
        sectionsMap.put("0", arr);
        sectionLetters.add("0");

        // Natural string order puts "0" ahead of keys beginning with a letter, so the fixed
        // section comes first.
        Collections.sort(sectionLetters, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // The section adapter gets the map plus the ordered keys; the search adapter then gets
        // whatever country list the section adapter builds from them.
        sectionAdapter.setList(sectionsMap, sectionLetters);
        searchAdapter.setCountries(sectionAdapter.getCountries());
    }

    @Override
    protected View createView(Context context) {
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if(id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.choose_country_title));

        // Collapsing clears the search, puts the sectioned adapter back and turns fast scroll on
        // again with the plain scrollbar hidden.
        actionBar.createMenu().addItem(0, R.mipmap.ic_search).setIsSearchField(true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            public void onSearchCollapse() {
                searchAdapter.search(null);
                isSearchExpanded = false;
                hasSearchText = false;
                listView.setAdapter(sectionAdapter);
                listView.setFastScrollAlwaysVisible(true);
                listView.setFastScrollEnabled(true);
                listView.setVerticalScrollBarEnabled(false);
            }

            public void onSearchExpand() {
                isSearchExpanded = true;
            }

            // Every change runs the search, but only non-empty text swaps in the search adapter,
            // turning off fast scroll and showing the normal scrollbar.
            public void onTextChanged(EditText editText) {
                String text = editText.getText().toString();
                searchAdapter.search(text);
                if (text.length() != 0) {
                    hasSearchText = true;
                    if (listView != null) {
                        listView.setAdapter(searchAdapter);
                        listView.setFastScrollAlwaysVisible(false);
                        listView.setFastScrollEnabled(false);
                        listView.setVerticalScrollBarEnabled(true);
                    }
                    if (noDataView != null) {}
                }
            }
        }).getSearchField().setHint(AppResources.getString(R.string.choose_country_search));

        // Reset so a freshly built view always starts in sectioned mode, matching the adapter set
        // on the list below.
        isSearchExpanded = false;
        hasSearchText = false;
        sectionAdapter = new CountryListAdapter(context);
        searchAdapter = new CountrySearchAdapter(context);

        fragmentView = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        // This layout becomes the list's empty view at setEmptyView, so it starts invisible and
        // the list shows it when its adapter has no rows; its touch listener returns true so
        // touches on it are consumed.
        linearLayout.setVisibility(View.INVISIBLE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ((FrameLayout) fragmentView).addView(linearLayout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        noDataView = new TextView(context);
        noDataView.setTextColor(0xff808080);
        noDataView.setTextSize(20);
        noDataView.setGravity(Gravity.CENTER);
        noDataView.setText(AppResources.getString(R.string.no_data));
        linearLayout.addView(noDataView);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams1.width = LayoutParams.MATCH_PARENT;
        layoutParams1.height = LayoutParams.MATCH_PARENT;
        // The text and the empty frame below both get weight 0.5, putting the text centered in the
        // top half.
        layoutParams1.weight = 0.5f;
        noDataView.setLayoutParams(layoutParams1);

        FrameLayout frameLayout = new FrameLayout(context);
        linearLayout.addView(frameLayout);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams2.width = LayoutParams.MATCH_PARENT;
        layoutParams2.height = LayoutParams.MATCH_PARENT;
        layoutParams2.weight = 0.5f;
        frameLayout.setLayoutParams(layoutParams2);

        listView = new LetterSectionsListView(context);
        listView.setEmptyView(linearLayout);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(0xffffffff);
        // Fast scroll starts on because the sectioned adapter is active; the search branch turns
        // it off.
        listView.setFastScrollEnabled(true);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(sectionAdapter);
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollbarPosition(LetterSectionsListView.SCROLLBAR_POSITION_RIGHT);
        ((FrameLayout) fragmentView).addView(listView);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) listView.getLayoutParams();
        layoutParams3.width = LayoutParams.MATCH_PARENT;
        layoutParams3.height = LayoutParams.MATCH_PARENT;
        listView.setLayoutParams(layoutParams3);
        // In search mode the position indexes the search adapter directly; otherwise it is mapped
        // to a section and a row, and a negative value for either ignores the click. The fragment
        // closes before the delegate hears the choice, and a null country or missing delegate just
        // closes it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CountryListAdapter.CountryItem country;
                if (isSearchExpanded && hasSearchText) {
                    country = searchAdapter.getItem(position);
                } else {
                    int section = sectionAdapter.getSectionForPosition(position);
                    int row = sectionAdapter.getPositionInSectionForPosition(position);
                    if (row < 0 || section < 0) {
                        return;
                    }
                    country = sectionAdapter.getItem(section, row);
                }
                if (position >= 0) {
                    finishFragment();
                    if (country != null && delegate != null) {
                        delegate.didSelectCountry(CountrySelectFragment.this, country.name, country.code);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // While fast scroll is on, every scroll callback passes the view to
            // AndroidUtilities.clearDrawableAnimation.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.isFastScrollEnabled()) {
                    AndroidUtilities.clearDrawableAnimation(view);
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the keyboard is hidden when
                // the user starts dragging search results.
                if (scrollState == 1 && isSearchExpanded && hasSearchText) {
                    AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
                }
            }
        });

        // Runs after both adapters exist, since it fills one and feeds the other.
        loadCountries();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the adapter is only created in createView.
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a delegate, picking a country only closes the fragment.
     */
    public void setCountrySelectActivityDelegate(CountrySelectDelegate delegate) {
        this.delegate = delegate;
    }

}
