/*
 * Wraps a platform Toast whose view is a CustomToastCell, so the cell renders the text and the
 * toast sits 200 pixels above the bottom edge. makeText mirrors Toast.makeText, and show returns
 * this so creation and display can be chained.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import io.evvotec.game.eth.btc.ui.cell.CustomToastCell;

public class CustomToast {
    private CustomToastCell toastCell;
    private Toast toast;

    public static CustomToast makeText(Context context, CharSequence text, int mDuration){
        return new CustomToast(context, text, mDuration);
    }

    public CustomToast(Context context, CharSequence text, int mDuration) {
        toastCell = new CustomToastCell(context);
        toastCell.setContent(text);
        toast = new Toast(context);
        toast.setDuration(mDuration);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setView(toastCell);
    }

    /**
     * Writes into the cell that serves as the toast's view, so it changes the text of an already
     * built toast.
     */
    public void setText(String msg){
        if (toast != null){
            toastCell.setContent(msg);
        }
    }

    public void dismiss(){
        if (toast != null){
            toast.cancel();
        }
    }

    public CustomToast show(){
        if (toast != null){
            toast.show();
        }
        return this;
    }
}
