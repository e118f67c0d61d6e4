// Stand-in for androidx.core IconCompat's API 26 helper (not served on Maven Central), completing
// app/icon's IconConverter: the framework makes the adaptive icon.
package app.icon;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public final class IconApi26 {
    private IconApi26() {
    }

    public static Icon createWithAdaptiveBitmap(Bitmap bits) {
        return Icon.createWithAdaptiveBitmap(bits);
    }
}
