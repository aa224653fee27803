/*
 * After the rows are drawn, dispatchDraw walks the visible children, asks the adapter's
 * SectionIndexer which section each one belongs to, and paints that section's letter over the row
 * with one shared LetterSectionCell. Only the top child and children that start a section get a
 * letter, and the top letter is pushed up as the last visible row of its section scrolls off.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import io.evvotec.game.eth.btc.ui.cell.LetterSectionCell;

/**
 * A ListView that, for an adapter implementing SectionIndexer, draws each section's letter at the
 * left of the section's first row. The letter of the top section stays pinned until the next
 * section pushes it up. Other adapters are shown as in a plain ListView.
 */
public class LetterSectionsListView extends ListView {

    /**
     * One off-screen cell reused for every letter; drawLetter measures and lays it out again
     * before each draw.
     */
    private final LetterSectionCell letterCell;

    public LetterSectionsListView(Context context) {
        super(context);
        letterCell = new LetterSectionCell(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // Nothing extra is drawn for adapters without sections or for an empty list.
        if (!(adapter instanceof SectionIndexer) || getChildCount() == 0) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] letters = indexer.getSections();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int section = indexer.getSectionForPosition(first + i);
            if (section < 0) {
                continue;
            }
            int top;
            if (i == 0) {
                top = 0;
                // Index among the visible children of the top section's last row, taken as one
                // before the next section's first position. Example: first visible position 10 and
                // next section starting at 13 give last = 13 - 1 - 10 = 2.
                int last = indexer.getPositionForSection(section + 1) - 1 - first;
                if (last < getChildCount()) {
                    // When that row's bottom is above the height of the top child, the letter
                    // moves up by the difference: bottom 40 and height 60 give top -20. Otherwise
                    // it stays at 0.
                    top = Math.min(0, getChildAt(last).getBottom() - child.getHeight());
                }
            } else if (indexer.getPositionForSection(section) == first + i) {
                top = child.getTop();
            } else {
                continue;
            }
            drawLetter(canvas, letters[section].toString(), top, child.getHeight());
        }
    }

    private void drawLetter(Canvas canvas, String letter, int top, int height) {
        letterCell.setLetter(letter);
        letterCell.setCellHeight(height);
        // The width comes from the cell's own layout params, so the cell must have them set; the
        // height matches the row.
        int width = letterCell.getLayoutParams().width;
        letterCell.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        letterCell.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(0, top);
        letterCell.draw(canvas);
        canvas.restore();
    }
}
