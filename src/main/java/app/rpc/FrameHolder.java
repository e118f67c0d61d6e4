/*
 * Holds a single FrameLayout reference and nothing else.
 */
package app.rpc;

import android.widget.FrameLayout;

public final class FrameHolder {

    public final FrameLayout frame;

    public FrameHolder(FrameLayout frame) {
        super();
        this.frame = frame;
    }
}
