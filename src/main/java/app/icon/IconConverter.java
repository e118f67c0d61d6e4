/*
 * Converts an AndroidX IconCompat into a platform Icon and reads type, URI, resource id and
 * resource package from platform Icon objects. toPlatformIcon dispatches on the compat icon's type
 * field, reads its raw fields directly, builds the matching Icon with version-dependent paths for
 * adaptive icons, and then copies any tint. The accessor methods use IconApi28 from API 28 on and
 * otherwise call the public method of the same name by reflection, logging failures and returning
 * a fallback value.
 */
package app.icon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class IconConverter {
    /**
     * Delegates to the platform call on the calling thread.
     */
    public static Drawable loadDrawable(Icon icon, Context context) {
        return icon.loadDrawable(context);
    }

    /**
     * Converts the given IconCompat to its equivalent platform-supplied Icon instance
     */
    public static Icon toPlatformIcon(IconCompat iconCompat, Context context) {
        Icon icon;
        // Each case reads iconCompat.mObj1 in the form that case expects. A mismatch fails with
        // ClassCastException.
        switch (iconCompat.mType) {
            case IconCompat.TYPE_UNKNOWN:
                // This case returns the stored object as the Icon and skips the tint handling at
                // the end of the method.
                return (Icon) iconCompat.mObj1;
            case 1:
                Bitmap bitmap = (Bitmap) iconCompat.mObj1;
                icon = Icon.createWithBitmap(bitmap);
                break;
            case IconCompat.TYPE_RESOURCE:
                // Builds from the compat icon's resource package and the resource id held in
                // mInt1.
                icon = Icon.createWithResource(iconCompat.getResPackage(), iconCompat.mInt1);
                break;
            case 3:
                // mInt1 and mInt2 are passed as the offset and length into the byte array.
                icon = Icon.createWithData((byte[]) iconCompat.mObj1, iconCompat.mInt1, iconCompat.mInt2);
                break;
            case IconCompat.TYPE_URI:
                // The URI is kept in mObj1 as a String and handed over in that form.
                icon = Icon.createWithContentUri((String) iconCompat.mObj1);
                break;
            case 5:
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API 26 the bitmap goes through IconCompat.createLegacyIconFromAdaptiveIcon and is
                // shown as a plain bitmap icon.
                if (sdkInt >= Build.VERSION_CODES.O) {
                    Bitmap adaptiveBitmap = (Bitmap) iconCompat.mObj1;
                    icon = IconApi26.createWithAdaptiveBitmap(adaptiveBitmap);
                } else {
                    Bitmap adaptiveBitmap = (Bitmap) iconCompat.mObj1;
                    Bitmap scaledBitmap = IconCompat.createLegacyIconFromAdaptiveIcon(adaptiveBitmap, false);
                    icon = Icon.createWithBitmap(scaledBitmap);
                }
                break;
            case IconCompat.TYPE_URI_ADAPTIVE_BITMAP:
                // From API 30 the platform builds the adaptive icon from the URI itself; older
                // versions must decode the image here, which needs a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    icon = IconApi30.createWithAdaptiveUri(iconCompat.getUri());
                } else if (context != null) {
                    Uri uri = iconCompat.getUri();
                    final String scheme = uri.getScheme();
                    InputStream is = null;
                    // Content and file URIs are opened through the ContentResolver; an open
                    // failure is logged and leaves the stream null.
                    if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                            || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        try {
                            is = context.getContentResolver().openInputStream(uri);
                        } catch (Exception e) {
                            Log.w("IconCompat", "Unable to load image from URI: " + uri, e);
                        }
                    } else {
                        try {
                            is = new FileInputStream((String) iconCompat.mObj1);
                        } catch (FileNotFoundException e) {
                            Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                        }
                    }
                    // A stream that could not be opened ends in IllegalStateException below; an
                    // opened one is decoded, closed with close errors ignored, and wrapped the
                    // same way as the adaptive bitmap case above.
                    if (is != null) {
                        Bitmap adaptiveBitmap = BitmapFactory.decodeStream(is);
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            icon = IconApi26.createWithAdaptiveBitmap(adaptiveBitmap);
                        } else {
                            Bitmap scaledBitmap = IconCompat.createLegacyIconFromAdaptiveIcon(adaptiveBitmap, false);
                            icon = Icon.createWithBitmap(scaledBitmap);
                        }
                    } else {
                        throw new IllegalStateException("Cannot load adaptive icon from uri: "
                                + iconCompat.getUri());
                    }
                } else {
                    throw new IllegalArgumentException("Context is required to resolve the file uri"
                            + " of the icon: " + iconCompat.getUri());
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown type");
        }
        // Tint is copied only when set: a null tint list leaves the Icon's own, and the mode is
        // applied only when it differs from IconCompat's default.
        ColorStateList tintList = iconCompat.mTintList;
        if (tintList != null) {
            icon.setTintList(tintList);
        }
        PorterDuff.Mode tintMode = iconCompat.mTintMode;
        if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
            icon.setTintMode(tintMode);
        }
        return icon;
    }

    /**
     * Below API 28 getType is found by reflection and its boxed result unboxed; a reflection
     * failure is logged and -1 returned, while a null obj throws NullPointerException.
     */
    public static int getType(Object obj) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            return IconApi28.getType(obj);
        }
        try {
            return (int) obj.getClass().getMethod("getType").invoke(obj);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon type " + obj, e);
            return -1;
        }
    }

    /**
     * Same reflection fallback as getType; returns null when the lookup or call fails.
     */
    public static Uri getUri(Object obj) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            return IconApi28.getUri(obj);
        } else {
            try {
                // Only the three reflection exceptions are caught; a ClassCastException from an
                // unexpected return type propagates.
                return (Uri) obj.getClass().getMethod("getUri").invoke(obj);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon uri", e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon uri", e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon uri", e);
            }
        }
        return null;
    }

    /**
     * Returns 0 when reflection fails, so a zero result may mean failure rather than a real id.
     */
    public static int getResId(Object obj) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            return IconApi28.getResId(obj);
        } else {
            try {
                return (int) obj.getClass().getMethod("getResId").invoke(obj);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon resource", e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon resource", e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon resource", e);
            }
        }
        return 0;
    }

    /**
     * Returns null when reflection fails below API 28.
     */
    public static String getResPackage(Object obj) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            return IconApi28.getResPackage(obj);
        } else {
            try {
                return (String) obj.getClass().getMethod("getResPackage").invoke(obj);
            } catch (IllegalAccessException e) {
                Log.e("IconCompat", "Unable to get icon package", e);
            } catch (InvocationTargetException e) {
                Log.e("IconCompat", "Unable to get icon package", e);
            } catch (NoSuchMethodException e) {
                Log.e("IconCompat", "Unable to get icon package", e);
            }
        }
        return null;
    }
}
