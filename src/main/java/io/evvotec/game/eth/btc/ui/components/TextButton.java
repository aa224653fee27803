/*
 * A text view that shows a second text color while pressed. It goes back to its normal color when
 * the touch ends, is cancelled or falls outside.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextButton extends TextView {

    private int textColor;
    private int textPressColor;

    public TextButton(Context context, int textColor, int textPressColor) {
        super(context);
        setTextColor(textColor);
        this.textColor = textColor;
        this.textPressColor = textPressColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColor(textPressColor);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setTextColor(textColor);
                break;
        }
        // Touch handling is still passed to TextView, so click listeners keep working. A finger
        // moving off the view keeps the press color until it lifts.
        return super.onTouchEvent(event);
    }
}
