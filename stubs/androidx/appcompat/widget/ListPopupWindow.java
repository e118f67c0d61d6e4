// Stand-in for androidx.appcompat.widget.ListPopupWindow (not served on Maven Central) with the members
// TouchClearHandler's default kind (the popup's touch interceptor) reads: the popup window, the handler
// on the main looper and the resize task it schedules while a press rests inside the shown popup.
package androidx.appcompat.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public class ListPopupWindow {
    public final PopupWindow mPopup;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Keeps the soft keyboard from covering the shown popup. */
    public final Runnable mResizePopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs whenever the popup is showing. Appcompat instead needs more list items than
            // shown rows, and calls show() rather than update().
            if (mPopup.isShowing()) {
                mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                mPopup.update();
            }
        }
    };

    public ListPopupWindow(Context context) {
        mPopup = new PopupWindow(context);
    }
}
