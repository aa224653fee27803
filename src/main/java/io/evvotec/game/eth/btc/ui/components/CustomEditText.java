/*
 * Wraps a single-line EditText in a RelativeLayout, with a 1 px underline below it that is visible
 * only while the field has focus. It exposes a small API for text, hint, cursor, length limit and
 * the soft keyboard. The keyboard's Next action is consumed here and passed on to an optional
 * NextListener, so a form can move focus itself. Input starts as masked password text until
 * setInputType replaces it. Every constructor runs the same init, so the view behaves the same
 * whether it is built in code or inflated from XML.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class CustomEditText extends RelativeLayout {
    private NextListener nextListener;

    private EditText editText;

    private View lineView;

    public CustomEditText(Context context) {
        super(context);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);

        lineView = new View(context);
        // The id is what the ABOVE rule at the end of init refers to when it places the EditText
        // over this line.
        lineView.setId(R.id.custom_edit_line);
        lineView.setBackgroundColor(0xFF597999);
        lineView.setVisibility(GONE);
        // One pixel tall and pinned to the bottom; it starts GONE and appears only through the
        // focus listener below.
        addView(lineView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1, RelativeLayout.ALIGN_PARENT_BOTTOM));

        editText = new EditText(context);
        AndroidUtilities.setCursorDrable(editText, R.drawable.edittext_cursor);
        editText.setPadding(AndroidUtilities.dp(12.0f), 0, AndroidUtilities.dp(12.0f), 0);

        editText.setHintTextColor(0xFF597999);
        editText.setTextSize(14);

        editText.setTextColor(0xFF0B2947);

        // The password variation masks the characters by default; callers change this through
        // setInputType.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setMaxLines(1);

        editText.setGravity(Gravity.CENTER_VERTICAL);

        // IME_FLAG_NO_EXTRACT_UI stops the full-screen landscape editor from covering the layout,
        // and IME_ACTION_NEXT puts Next on the keyboard's action key.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

        editText.setBackgroundResource(R.drawable.bg_edittext);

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
                    if (nextListener != null) {
                        nextListener.onNext();
                    }
                    // Next counts as handled even without a listener, so the keyboard's default
                    // move to the next field never happens.
                    return true;
                }
                // Any other action is left to the default editor handling.
                return false;
            }
        });

        LayoutParams params = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ABOVE, lineView.getId());
        addView(editText, params);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void clearInputText() {
        editText.setText("");
        hideKeyBoard();
    }

    public String getInputText() {
        // Leading and trailing spaces are dropped, so input made only of spaces reads as an empty
        // string.
        return editText.getText().toString().trim();
    }

    public void hideKeyBoard() {
        AndroidUtilities.hideKeyboard(editText);
    }

    public void setCursor() {
        // Puts the cursor after the last character, for example after setText.
        int position = editText.getText().length();
        editText.setSelection(position);
    }

    public void setCursor(int index) {
        // index must lie between 0 and the text length; EditText throws for positions outside the
        // text.
        editText.setSelection(index);
    }

    public void setEtEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setHint(String text) {
        // A null or empty hint is ignored, so this cannot clear an existing hint.
        if (!TextUtils.isEmpty(text)) {
            editText.setHint(text);
        }
    }

    public void setHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any existing filters with a single length filter, so a second call changes the
        // limit instead of adding another one.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    public void setNextListener(NextListener nextListener) {
        this.nextListener = nextListener;
    }

    public void setText(String text) {
        // Both null and empty input clear the field.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        } else {
            editText.setText("");
        }
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextSize(int size) {
        editText.setTextSize(size);
    }

    public void showCursor() {
        // requestFocus succeeds only on a focusable view, so focusability is set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void showKeyBoard() {
        editText.requestFocus();
        // The show request runs 200 ms later on the application-wide handler, after requestFocus
        // has taken effect.
        ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(editText);
            }
        }, 200L);
    }

    public interface NextListener {
        void onNext();
    }
}
