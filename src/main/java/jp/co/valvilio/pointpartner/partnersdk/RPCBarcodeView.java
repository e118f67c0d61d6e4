/*
 * Draws its barcodeNumber as a Code 128 barcode that fills the view. Each onDraw encodes the text
 * into a bit matrix at the view's height with no margin, converts it to a black-and-white bitmap
 * and stretches that to the view's width. A null number, or text the encoder rejects, draws
 * nothing.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

public class RPCBarcodeView extends View {
    /**
     * Read on every draw; assigning the field does not by itself trigger a redraw.
     */
    public String barcodeNumber;

    public RPCBarcodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = null;
        String content = barcodeNumber;
        int height = getHeight();

        if (content != null) {
            // setup the code generator
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);

            // detect the need of UTF-8 encoding
            String encoding = null;
            for (int index = 0; index < content.length(); index++) {
                // A character above 255 falls outside ISO-8859-1, so the encoder is told to use
                // UTF-8; otherwise no charset hint is given.
                if (content.charAt(index) > 255) {
                    encoding = "UTF-8";
                    break;
                }
            }

            // add or override hint entry if necessary
            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            hints.put(EncodeHintType.MARGIN, 0);

            try {
                // A width of 0 lets the writer use the barcode's natural module width; the
                // requested height is the view's height.
                BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, 0, height, hints);
                // generate an image using the set of bits
                int width = matrix.getWidth();
                height = matrix.getHeight();
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // Set bits become opaque black pixels and clear bits become opaque white.
                        pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (bitmap != null) {
            int width = getWidth();
            // Scaling without filtering keeps the bar edges sharp; for example, a 200-column
            // matrix on a 600 px view makes each module 3 px wide.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }
    }
}
