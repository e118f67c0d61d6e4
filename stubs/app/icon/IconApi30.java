// Stand-in for androidx.core IconCompat's API 30 helper (not served on Maven Central), completing
// app/icon's IconConverter: the framework reads an adaptive icon from a content URI.
package app.icon;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class IconApi30 {
    private IconApi30() {
    }

    public static Icon createWithAdaptiveUri(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
