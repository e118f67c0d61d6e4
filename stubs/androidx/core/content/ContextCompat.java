// Stand-in for androidx.core.content.ContextCompat (not served on Maven Central): the colour lookup the
// app calls, done by the framework (API 23+).
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
