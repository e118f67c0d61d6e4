// Stand-in for androidx.core.graphics.drawable.IconCompat (not served on Maven Central): an icon held
// as its type and parts, as app/icon's IconConverter reads it to make a framework Icon.
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.net.Uri;

public class IconCompat {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_RESOURCE = 2;
    public static final int TYPE_URI = 4;
    public static final int TYPE_URI_ADAPTIVE_BITMAP = 6;
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    /** The share of an adaptive icon's side that its visible circle spans. */
    private static final float ADAPTIVE_VISIBLE_SHARE = 1 / 1.5f;

    /** One of the TYPE_ values, or 1 (bitmap), 3 (data), 5 (adaptive bitmap). */
    public int mType = TYPE_UNKNOWN;
    /**
     * By type: the framework Icon, the Bitmap, the resource name ("package:type/entry"), the data
     * bytes, or the URI string.
     */
    public Object mObj1;
    /** The resource id, or the data offset. */
    public int mInt1;
    /** The data length. */
    public int mInt2;
    public ColorStateList mTintList;
    public PorterDuff.Mode mTintMode = DEFAULT_TINT_MODE;

    /** The package of a resource icon. */
    public String getResPackage() {
        // A TYPE_UNKNOWN icon that holds a framework Icon throws here. Androidx, on API 23 and
        // later, reads the package from that Icon instead.
        if (mType != TYPE_RESOURCE) {
            throw new IllegalStateException("called getResPackage() on " + this);
        }
        return ((String) mObj1).split(":", -1)[0];
    }

    /** The URI of a URI icon. */
    public Uri getUri() {
        // Likewise, a TYPE_UNKNOWN icon throws here, where androidx on API 23 and later returns
        // the wrapped Icon's URI.
        if (mType != TYPE_URI && mType != TYPE_URI_ADAPTIVE_BITMAP) {
            throw new IllegalStateException("called getUri() on " + this);
        }
        return Uri.parse((String) mObj1);
    }

    /**
     * The round icon an adaptive icon shows where adaptive icons are not drawn: its centre circle,
     * optionally over a soft shadow.
     */
    public static Bitmap createLegacyIconFromAdaptiveIcon(Bitmap adaptiveIconBitmap, boolean addShadow) {
        int size = (int) (ADAPTIVE_VISIBLE_SHARE * Math.min(adaptiveIconBitmap.getWidth(), adaptiveIconBitmap.getHeight()));
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float center = size * 0.5f;
        float radius = center * (addShadow ? 0.9f : 1f);
        if (addShadow) {
            paint.setColor(Color.TRANSPARENT);
            paint.setShadowLayer(size / 48f, 0, size / 64f, 0x3D000000);
            canvas.drawCircle(center, center, radius, paint);
            paint.clearShadowLayer();
        }
        BitmapShader shader = new BitmapShader(adaptiveIconBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        shift.setTranslate(-(adaptiveIconBitmap.getWidth() - size) / 2f, -(adaptiveIconBitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(center, center, radius, paint);
        canvas.setBitmap(null);
        return icon;
    }
}
