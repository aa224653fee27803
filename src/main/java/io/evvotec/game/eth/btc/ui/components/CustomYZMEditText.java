/*
 * Builds a digits-only code field with a focus-only underline and a clickable tip text on the
 * right that runs a 90-second countdown. With setGetYzmClickListener set, a tap on the tip
 * disables it and calls the caller's listener. countDown also disables the tip and posts runnable
 * on the application-wide handler once a second; it shows the remaining seconds and, at zero,
 * restores the tip text and makes it clickable again. count and the pending runnable are shared by
 * countDown, destory and the runnable itself.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class CustomYZMEditText extends RelativeLayout {
    private EditText editText;
    private TextView tipView;

    private View lineView;

    public CustomYZMEditText(Context context, String tip, boolean tipShow) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);

        lineView = new View(context);
        lineView.setId(R.id.custom_yzm_edit_line);
        lineView.setBackgroundColor(0xFF597999);
        lineView.setVisibility(GONE);
        addView(lineView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1, RelativeLayout.ALIGN_PARENT_BOTTOM));

        // This inner box carries the edit background for both the EditText and the tip; the
        // EditText's own background is removed below.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundResource(R.drawable.bg_edittext);
        LayoutParams params = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ABOVE, lineView.getId());
        addView(relativeLayout, params);

        tipView = new TextView(context);
        tipView.setId(R.id.yzm_tip);
        tipView.setTextSize(14);
        tipView.setTypeface(AppFonts.mainTypeface);
        tipView.setTextColor(0xFF0A2846);
        tipView.setText(AppResources.getString(R.string.send_txt));
        tipView.setVisibility(GONE);
        tipView.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 5, 0, 14, 0);
        // The tip is pinned to the right, and the EditText is laid out LEFT_OF it, so typed text
        // never runs under the tip.
        params1.addRule(ALIGN_PARENT_RIGHT);
        params1.addRule(CENTER_VERTICAL);
        relativeLayout.addView(tipView, params1);

        // tipShow only sets the initial visibility; hideTip and hideGetCode can hide the tip
        // later, but nothing here shows it again.
        if (tipShow) {
            tipView.setVisibility(VISIBLE);
        }

        editText = new EditText(context);
        AndroidUtilities.setCursorDrable(editText, R.drawable.edittext_cursor);
        editText.setPadding(AndroidUtilities.dp(12.0f), 0, AndroidUtilities.dp(12.0f), 0);

        editText.setHintTextColor(0xFF0A2846);
        editText.setTextSize(14);

        editText.setTextColor(0xFF0B2947);

        // A number keyboard and digit-only input for the code.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        editText.setMaxLines(1);

        editText.setHint(tip);

        editText.setBackgroundResource(0);
        editText.setGravity(Gravity.CENTER_VERTICAL);

        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

        editText.setTypeface(AppFonts.mainTypeface);

        // The underline is only shown while the field has focus
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lineView.setVisibility(VISIBLE);
                } else {
                    lineView.setVisibility(GONE);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next is consumed with no further action, so focus does not move on to
                    // another field.
                    return true;
                }
                return false;
            }
        });

        LayoutParams params2 = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.addRule(LEFT_OF, tipView.getId());
        relativeLayout.addView(editText, params2);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void clearInputText() {
        editText.setText("");
        hideKeyBoard();
    }

    public void countDown() {
        // Clicks stay blocked for the whole countdown, and the runnable re-enables them at zero.
        tipView.setClickable(false);
        count = 90 * 1000;

        // Removing first stops a repeated call from running two tick chains at once, which would
        // take 2000 off count each second.
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
        ApplicationLoader.applicationHandler.postDelayed(runnable, 1000L);
    }

    /**
     * Only this removes pending ticks without starting new ones. They run on the application-wide
     * handler and keep updating tipView after the screen is gone unless this is called.
     */
    public void destory() {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
        // Resetting count makes the next countDown start again from 90 s.
        count = 90 * 1000;

        tipView.setTextColor(0xFF0A2846);
        tipView.setText(AppResources.getString(R.string.send_txt));
        tipView.setClickable(true);
    }

    public String getInputText() {
        return editText.getText().toString().trim();
    }

    public void hideGetCode() {
        tipView.setVisibility(GONE);
    }

    public void hideKeyBoard() {
        AndroidUtilities.hideKeyboard(editText);
    }

    public void hideTip() {
        tipView.setVisibility(GONE);
    }

    public void reset() {
        // Only re-enables clicks; the countdown text and colour stay, and any pending ticks keep
        // running.
        tipView.setClickable(true);
    }

    public void setGetYzmClickListener(final OnClickListener listener) {
        // Disables the tip before calling the listener, so repeated taps cannot fire it twice
        // before the caller reacts. A null listener leaves the tip clickable, and taps do nothing.
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    tipView.setClickable(false);
                    listener.onClick(v);
                }
            }
        });
    }

    public void setHint(String text) {
        if (!TextUtils.isEmpty(text)) {
            editText.setHint(text);
        }
    }

    public void setMaxLenth(int maxLength) {
        // Replaces all existing filters with a single length limit.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    // Remaining countdown time in milliseconds
    private int count = 90 * 1000;
    /**
     * Each tick takes 1000 off count before showing it. The first tick, one second after
     * countDown, shows 89, and the 90th tick reaches 0 and restores the send text instead of
     * posting again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count -= 1000;

            tipView.setTextColor(0xFF869FBA);
            // count / 1000 gives whole seconds, passed as the format argument of count_donw.
            tipView.setText(AppResources.getString(R.string.count_donw, count / 1000));

            // Exact equality holds because count starts at a multiple of 1000 and drops by exactly
            // 1000 per tick.
            if (count == 0) {
                // Reset so that a later countDown starts from the full 90 s.
                count = 90 * 1000;

                tipView.setTextColor(0xFF0A2846);
                tipView.setText(AppResources.getString(R.string.reset_get));
                tipView.setClickable(true);
            } else {
                ApplicationLoader.applicationHandler.postDelayed(runnable, 1000L);
            }
        }
    };
}
