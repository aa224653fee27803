/*
 * Builds an action-bar icon that either reports its id to the owning ActionBar or toggles a search
 * field. The click listener set in the constructor picks the path by whether setIsSearchField has
 * created the EditText, and searchExpanded records which half of the toggle runs next.
 * expandSearch and collapseSearch both pass the field to ActionBar.setSearchVisible, show or hide
 * the soft keyboard, and then tell the optional search listener. Text edits reach that listener
 * through a TextWatcher that is attached once, when the field is made.
 */
package io.evvotec.game.eth.btc.ui.base;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An icon button in the action bar menu. A plain item reports its id to the bar's listener; a
 * search item instead opens a search field over the title, and a second tap (or the back
 * button) closes it again and clears the text.
 */
public class ActionBarMenuItem extends FrameLayout {

    public interface ActionBarMenuItemSearchListener {
        void onSearchExpand();

        void onSearchCollapse();

        void onTextChanged(EditText editText);
    }

    private final ActionBar actionBar;
    private EditText searchField;
    /**
     * True from expandSearch until the next successful collapseSearch; collapseSearch reads it to
     * return false when nothing is open.
     */
    private boolean searchExpanded;
    private ActionBarMenuItemSearchListener searchListener;

    ActionBarMenuItem(Context context, ActionBar bar, final int id, int icon) {
        super(context);
        actionBar = bar;
        setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(icon);
        addView(iconView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen at click time, not at construction, so calling
                // setIsSearchField(true) later turns a plain item into a search toggle; until then
                // clicks only go to onItemClick.
                if (searchField == null) {
                    actionBar.onItemClick(id);
                } else if (searchExpanded) {
                    collapseSearch();
                } else {
                    expandSearch();
                }
            }
        });
    }

    public ActionBarMenuItem setIsSearchField(boolean value) {
        // The null check keeps a second call from building another field; setIsSearchField(false)
        // does nothing, and an existing field stays in place.
        if (value && searchField == null) {
            searchField = new EditText(getContext());
            searchField.setSingleLine();
            searchField.setTextSize(16);
            searchField.setTextColor(0xff0b2947);
            searchField.setHintTextColor(0xff869fba);
            searchField.setTypeface(AppFonts.defaultTypeface);
            searchField.setGravity(Gravity.CENTER_VERTICAL);
            searchField.setBackgroundDrawable(null);
            searchField.setPadding(0, 0, 0, 0);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every edit, including the setText("") in collapseSearch, so the
                    // listener sees the cleared text before onSearchCollapse is called.
                    if (searchListener != null) {
                        searchListener.onTextChanged(searchField);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // Returns this so it can be chained with setActionBarMenuItemSearchListener.
        return this;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener listener) {
        searchListener = listener;
        return this;
    }

    /**
     * Null until setIsSearchField(true) has been called.
     */
    public EditText getSearchField() {
        return searchField;
    }

    private void expandSearch() {
        searchExpanded = true;
        actionBar.setSearchVisible(searchField, true);
        // Focus comes first so that showSoftInput has a focused field to attach the keyboard to.
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        if (searchListener != null) {
            searchListener.onSearchExpand();
        }
    }

    /**
     * Returns false when there was no open search field to close.
     */
    boolean collapseSearch() {
        if (!searchExpanded) {
            return false;
        }
        searchExpanded = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the field's window token before the field is cleared and
        // handed back to the ActionBar.
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        searchField.setText("");
        // The order is hide keyboard, clear text, hide field, then notify, so the listener's
        // onSearchCollapse sees an empty, hidden field.
        actionBar.setSearchVisible(searchField, false);
        if (searchListener != null) {
            searchListener.onSearchCollapse();
        }
        return true;
    }
}
