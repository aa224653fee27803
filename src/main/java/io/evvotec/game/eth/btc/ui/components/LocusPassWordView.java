/*
 * Turns touches into a pattern: onSizeChanged places nine dots in a centred square, onTouchEvent
 * adds each dot the finger passes over to selected, and on lift finishPattern builds the digit
 * string and either reports a prompt or hands the string on. onDraw paints lines between the
 * chosen dots and on to the finger, with rings around the chosen dots, in grey or, after an error,
 * red, unless the account's path setting hides them. A rejected pattern is cleared after
 * CLEAR_TIME through clearTask, and a new touch clears any pattern at once.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.PassPoint;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture-pattern pad: a 3x3 grid of dots (numbered 1-9) joined by dragging. A finished pattern is
 * the string of its dot numbers, e.g. "14789". Patterns of fewer than MIN_POINTS dots, and, once a
 * first password is set, patterns that differ from it, are shown as errors and reported through
 * onPrompt; every other pattern goes to onComplete.
 */
public class LocusPassWordView extends View {

    public interface CompleteListener {
        void onComplete(String password);

        void onPrompt(String prompt);
    }

    /**
     * A pattern with fewer dots than this gets the draw_at_least prompt: a 3-dot pattern such as
     * "147" is rejected.
     */
    private static final int MIN_POINTS = 4;
    /**
     * Milliseconds a rejected pattern stays on screen before clearTask clears it.
     */
    private static final long CLEAR_TIME = 1000;

    private final PassPoint[] points = new PassPoint[9];
    /**
     * Dots in the order they were joined; pointAt skips dots already here, so each dot appears at
     * most once in a pattern.
     */
    private final List<PassPoint> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cellSize;
    private float touchX;
    private float touchY;
    private boolean drawing;
    /**
     * Read again from SharedPrefs at each new touch; when false, neither the lines nor the lit
     * dots are drawn.
     */
    private boolean showPath = true;
    private String firstPassword = "";
    private CompleteListener listener;

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    public LocusPassWordView(Context context) {
        super(context);
        paint.setStrokeWidth(AndroidUtilities.dp(2));
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    /**
     * A non-empty value makes the next patterns confirmations of it.
     */
    public void setFirstPassword(String password) {
        firstPassword = password == null ? "" : password;
    }

    public List<PassPoint> getSelectedPoint() {
        // Returns a new list, so callers cannot change the view's own list, though the PassPoint
        // objects in it are the same ones.
        return new ArrayList<>(selected);
    }

    public void clearPassword() {
        clearPassword(CLEAR_TIME);
    }

    /**
     * Clears the pattern after the given delay; 0 or 1 clears at once. A new call replaces a
     * pending clear.
     */
    public void clearPassword(long duration) {
        // Dropping any pending clear first keeps an old delayed clear from wiping a pattern drawn
        // after it.
        removeCallbacks(clearTask);
        if (duration > 1) {
            postDelayed(clearTask, duration);
        } else {
            reset();
        }
    }

    private void reset() {
        for (PassPoint p : selected) {
            // Also undoes error marks, so the next pattern draws in the normal colour.
            p.state = PassPoint.STATE_NORMAL;
        }
        selected.clear();
        drawing = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The grid uses the largest centred square. Example: 400 by 300 gives side 300, cellSize
        // 100, left 50 and top 0, so dot 5 (i = 4) sits at (200, 150).
        float side = Math.min(w, h);
        cellSize = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < 9; i++) {
            float x = left + cellSize * (i % 3 + 0.5f);
            float y = top + cellSize * (i / 3 + 0.5f);
            // Dots are created on the first size change and only moved on later ones, so the
            // references held in selected stay valid.
            if (points[i] == null) {
                points[i] = new PassPoint(x, y, i + 1);
            } else {
                points[i].x = x;
                points[i].y = y;
            }
        }
    }

    private PassPoint pointAt(float x, float y) {
        // A touch counts within a third of a cell from a dot's centre: 33.3 for a cell of 100.
        float radius = cellSize / 3;
        for (PassPoint p : points) {
            if (p != null && !selected.contains(p) && Math.hypot(p.x - x, p.y - y) < radius) {
                return p;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops any shown or pending pattern at once, so each pattern starts
                // empty.
                clearPassword(0);
                // "Show pattern path" of the account last logged in (GestureLoginSettingsActivity)
                showPath = SharedPrefs.getBoolean("locus_path_" + SharedPrefs.getString("lastAccount", ""), true);
                drawing = true;
                addPoint(pointAt(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addPoint(pointAt(touchX, touchY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    finishPattern();
                }
                break;
        }
        invalidate();
        // Consumes every event, so the view keeps the whole gesture.
        return true;
    }

    private void addPoint(PassPoint p) {
        if (p != null) {
            selected.add(p);
        }
    }

    private void finishPattern() {
        // A lift with no dot touched reports nothing to the listener.
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder password = new StringBuilder();
        for (PassPoint p : selected) {
            // Appends each dot's number in joining order, so the same dots joined in another order
            // make a different string.
            password.append(p.index);
        }
        String prompt = null;
        if (selected.size() < MIN_POINTS) {
            prompt = AppResources.getString(R.string.login_setting_draw_at_least);
        } else if (!TextUtils.isEmpty(firstPassword) && !firstPassword.equals(password.toString())) {
            prompt = AppResources.getString(R.string.login_setting_draw_not_same);
        }
        if (prompt != null) {
            for (PassPoint p : selected) {
                p.state = PassPoint.STATE_CHECK_ERROR;
            }
            // The error colour stays for CLEAR_TIME, then the dots clear.
            clearPassword();
            if (listener != null) {
                listener.onPrompt(prompt);
            }
        } else if (listener != null) {
            // A good pattern stays on screen; the caller clears it with clearPassword when done.
            listener.onComplete(password.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every selected dot is marked at the same moment, so the first one's state tells whether
        // the whole pattern is an error.
        boolean error = !selected.isEmpty() && selected.get(0).state == PassPoint.STATE_CHECK_ERROR;
        int pathColor = error ? 0xffe5534b : 0xff869fba;
        if (showPath && !selected.isEmpty()) {
            paint.setColor(pathColor);
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 1; i < selected.size(); i++) {
                PassPoint a = selected.get(i - 1);
                PassPoint b = selected.get(i);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
            if (drawing) {
                PassPoint last = selected.get(selected.size() - 1);
                // While the finger is still down, a line runs from the last joined dot to the
                // finger.
                canvas.drawLine(last.x, last.y, touchX, touchY, paint);
            }
        }
        for (PassPoint p : points) {
            if (p == null) {
                continue;
            }
            boolean lit = showPath && selected.contains(p);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(lit ? pathColor : 0xff254566);
            // Every dot gets a small fill of radius cellSize / 12; a chosen dot also gets a ring
            // of radius cellSize / 4 while the path is shown.
            canvas.drawCircle(p.x, p.y, cellSize / 12, paint);
            if (lit) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(p.x, p.y, cellSize / 4, paint);
            }
        }
    }
}
