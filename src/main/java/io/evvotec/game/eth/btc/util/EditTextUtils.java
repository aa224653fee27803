package io.evvotec.game.eth.btc.util;

import io.evvotec.game.eth.btc.ui.components.CustomEditText;

public class EditTextUtils {

    // Cuts the input back to at most `scale` decimal places; called from the text watcher.
    public static void setJingDu(CustomEditText editText, int scale) {
        String text = editText.getInputText();
        int dot = text.indexOf('.');
        if (dot >= 0 && text.length() - dot - 1 > scale) {
            editText.setText(text.substring(0, scale > 0 ? dot + 1 + scale : dot));
            editText.setCursor();
        }
    }
}
