// Stand-in for androidx.activity.OnBackPressedDispatcher (not served on Maven Central): hands a back
// press to the most recently added enabled callback, or to the activity's own handling when none is.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;
    private final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    /**
     * The owner is the activity that holds this dispatcher; its callbacks go with it, as androidx's
     * lifecycle-owned callbacks do.
     */
    public void addCallback(Activity owner, OnBackPressedCallback onBackPressedCallback) {
        // The owner is ignored here, so the callback joins at once and stays. Androidx instead
        // adds it only while the owner is started.
        callbacks.add(onBackPressedCallback);
    }

    public void onBackPressed() {
        Iterator<OnBackPressedCallback> newestFirst = callbacks.descendingIterator();
        while (newestFirst.hasNext()) {
            OnBackPressedCallback callback = newestFirst.next();
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        fallbackOnBackPressed.run();
    }
}
