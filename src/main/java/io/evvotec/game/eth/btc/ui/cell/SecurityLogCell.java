/*
 * Lays out one white log row: a horizontal strip of four centred text columns, each built through
 * addColumn, followed by a one-pixel-high divider. The columns share the width by weight rather
 * than by content, so every row and the header subclass line up whatever their text. The four
 * setters each fill one column, and setTextStyle restyles all four at once.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * One security log row in four columns: time, operation, source and IP, over a divider.
 */
public class SecurityLogCell extends LinearLayout {

    private TextView timeView;
    private TextView typeView;
    private TextView sourceView;
    private TextView ipView;

    public SecurityLogCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The inner strip carries the margins, so the divider added below it still spans the full
        // width.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 10, 12, 10));

        // The time column is wider: it holds a full date and time.
        timeView = addColumn(row, 1.4f);
        typeView = addColumn(row, 1f);
        sourceView = addColumn(row, 1f);
        ipView = addColumn(row, 1.2f);

        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    /**
     * Width 0 with a weight splits the strip's width in proportion. Weights 1.4, 1, 1 and 1.2 sum
     * to 4.6, so time gets about 30 percent, operation and source about 22 percent each, and IP
     * about 26 percent.
     */
    private TextView addColumn(LinearLayout row, float weight) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(0xff254566);
        textView.setTypeface(AppFonts.regular);
        textView.setGravity(Gravity.CENTER);
        row.addView(textView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, weight));
        return textView;
    }

    /** Used by SecurityLogHeadCell to set its titles apart from the rows. */
    protected void setTextStyle(int color, Typeface typeface) {
        // All four views are created in the constructor, so this works only after it has run; it
        // replaces the colour and regular typeface that addColumn set.
        for (TextView textView : new TextView[]{timeView, typeView, sourceView, ipView}) {
            textView.setTextColor(color);
            textView.setTypeface(typeface);
        }
    }

    public void setTime(String text) {
        timeView.setText(text);
    }

    public void setType(String text) {
        typeView.setText(text);
    }

    public void setSource(String text) {
        sourceView.setText(text);
    }

    public void setIp(String text) {
        ipView.setText(text);
    }
}
