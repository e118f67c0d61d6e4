// Stand-in for Material's Snackbar (not served on Maven Central): a bottom bar with a message and an
// optional action button (a SnackbarContentLayout). The app inlines its make/setAction/show, so the
// members those touch are public.
package com.google.android.material.snackbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Snackbar extends BaseTransientBottomBar<Snackbar> {
    /**
     * Material's theme attributes for a styled snackbar button and text. This build carries no
     * Material resources, so no theme can set them: they are the null resource and never resolve,
     * and the plain snackbar layout is the one taken.
     */
    public static final int[] SNACKBAR_BUTTON_STYLE_ATTRS = {0, 0};

    /** Whether the action button shows. */
    public boolean hasAction;

    /**
     * Public here, whereas Material's Snackbar constructor is private and snackbars are made
     * through make().
     */
    public Snackbar(Context context, ViewGroup parent, View content) {
        super(context, parent, content);
    }
}
