// Stand-in for androidx.core IconCompat's API 28 helper (not served on Maven Central), completing
// app/icon's IconConverter: a framework Icon's parts, read through its getters.
package app.icon;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class IconApi28 {
    private IconApi28() {
    }

    public static int getType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri getUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static int getResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String getResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }
}
