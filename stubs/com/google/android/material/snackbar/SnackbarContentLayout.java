// Stand-in for Material's SnackbarContentLayout (not served on Maven Central): the snackbar's content
// row as inflated from a layout, holding the message text and the action button.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarContentLayout extends LinearLayout {

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The message: the row's text that is not the button. */
    public TextView getMessageView() {
        // Both getters search the children on every call, whereas Material keeps the views it
        // finds by id once the layout is inflated.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && !(child instanceof Button)) {
                return (TextView) child;
            }
        }
        return null;
    }

    /** The action: the row's button. */
    public Button getActionView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Button) {
                return (Button) getChildAt(i);
            }
        }
        return null;
    }
}
