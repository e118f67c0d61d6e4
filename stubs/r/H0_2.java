// Stand-in for androidx.appcompat.widget.ListPopupWindow (not served on Maven Central) under the
// decompiler's names that TouchClearHandler's default kind (the popup's touch interceptor) reads:
// the popup window (J), the handler on the main looper (F) and the resize task (B) it schedules
// while a press rests inside the shown popup.
package r;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

public class H0_2 {
    public final PopupWindow J;
    public final Handler F = new Handler(Looper.getMainLooper());
    /** Keeps the soft keyboard from covering the shown popup. */
    public final Runnable B = new Runnable() {
        @Override
        public void run() {
            if (J.isShowing()) {
                J.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                J.update();
            }
        }
    };

    public H0_2(Context context) {
        J = new PopupWindow(context);
    }
}
