/*
 * A FrameLayout that stacks the title, an optional back button, an optional menu and an optional
 * search field, each aligned to the bottom. The back button and the menu are made on the first
 * setBackButtonImage or createMenu call and reused after that. Menu ids and the back press reach
 * the single ActionBarMenuListener. The back press first asks the menu to collapse an open search
 * and stops there if one collapses. onMeasure fixes the height, and dispatchDraw adds a 1dp line
 * along the bottom edge.
 */
package io.evvotec.game.eth.btc.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * Screen header: back button, title and a right-hand menu, all bottom-aligned in a 54dp row.
 * From API 19 the window draws under the status bar, so the bar grows by its height.
 * The back button reports item id -1.
 */
public class ActionBar extends FrameLayout {

    public interface ActionBarMenuListener {
        void onItemClick(int id);
    }

    private static final int BAR_HEIGHT = 54;

    private final TextView titleView;
    private ImageView backButton;
    private ActionBarMenu menu;
    private ActionBarMenuListener menuListener;
    private boolean castShadows = true;
    private final Paint shadowPaint = new Paint();

    public ActionBar(Context context) {
        super(context);
        setBackgroundColor(0xffffffff);
        setWillNotDraw(false);
        shadowPaint.setColor(0xffe5e5e5);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(0xff0b2947);
        titleView.setTypeface(AppFonts.defaultTypeface);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, BAR_HEIGHT, 0, BAR_HEIGHT, 16));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides whatever height the parent offers: 54dp, plus the status bar height
        // from API 19. With a 24dp status bar that gives 78dp.
        int height = AndroidUtilities.dp(BAR_HEIGHT);
        if (Build.VERSION.SDK_INT >= 19) {
            height += AndroidUtilities.getStatusBarHeight(getContext());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (castShadows) {
            // Drawn after the children, so the line lies over anything that reaches the bottom
            // edge.
            canvas.drawRect(0, getHeight() - AndroidUtilities.dp(1), getWidth(), getHeight(), shadowPaint);
        }
    }

    public void setBackButtonImage(int resId) {
        // Created only once; later calls only change the icon.
        if (backButton == null) {
            backButton = new ImageView(getContext());
            backButton.setScaleType(ImageView.ScaleType.CENTER);
            backButton.setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A collapsed search uses up the tap, so id -1 is sent only when no search was
                    // open.
                    if (menu != null && menu.collapseSearch()) {
                        return;
                    }
                    if (menuListener != null) {
                        menuListener.onItemClick(-1);
                    }
                }
            });
            addView(backButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.BOTTOM, 5, 0, 0, 3));
        }
        backButton.setImageResource(resId);
    }

    /**
     * With overlay allowed the title is centred across the whole bar and may lie under the side
     * buttons; otherwise it is kept clear of them and ellipsized.
     */
    public void setAllowOverlayTitle(boolean allow) {
        // The side margin of 54dp is the room left for the back button and the menu.
        int side = allow ? 0 : AndroidUtilities.dp(BAR_HEIGHT);
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.leftMargin = side;
        params.rightMargin = side;
        titleView.setLayoutParams(params);
    }

    public void setCastShadows(boolean value) {
        castShadows = value;
        // invalidate is needed so the bottom line appears or disappears at once, without waiting
        // for another redraw.
        invalidate();
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuListener listener) {
        menuListener = listener;
    }

    public ActionBarMenu createMenu() {
        // Made and added on first use; later calls return the same menu.
        if (menu == null) {
            menu = new ActionBarMenu(getContext());
            addView(menu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 48, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 5, 3));
        }
        return menu;
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Sends a menu id on to the listener; does nothing until a listener is set.
     */
    void onItemClick(int id) {
        if (menuListener != null) {
            menuListener.onItemClick(id);
        }
    }

    /**
     * Shows the search field in place of the title, or the title in place of the search field.
     */
    void setSearchVisible(View searchField, boolean visible) {
        // The field is added on the first call only; later calls just switch visibility.
        if (searchField.getParent() == null) {
            addView(searchField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, Gravity.BOTTOM, BAR_HEIGHT, 0, BAR_HEIGHT, 3));
        }
        searchField.setVisibility(visible ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the title's place in the layout while the search field
        // covers it.
        titleView.setVisibility(visible ? INVISIBLE : VISIBLE);
    }

    public class ActionBarMenu extends LinearLayout {

        ActionBarMenu(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        public ActionBarMenuItem addItem(int id, int icon) {
            ActionBarMenuItem item = new ActionBarMenuItem(getContext(), ActionBar.this, id, icon);
            addView(item, LayoutHelper.createLinear(48, 48));
            return item;
        }

        boolean collapseSearch() {
            for (int i = 0; i < getChildCount(); i++) {
                // Casts every child, so the menu may hold only views added through addItem. The
                // loop stops at the first item that collapses.
                if (((ActionBarMenuItem) getChildAt(i)).collapseSearch()) {
                    return true;
                }
            }
            return false;
        }
    }
}
