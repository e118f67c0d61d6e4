/*
 * Reads one string from the preferences file named after the app's package.
 */
package ids;

import android.content.Context;

/**
 * The key the barcode store files the current user's barcode under: the id saved by
 * BarcodeSdk.saveBarcodeId, or "" before any user signed in.
 */
public final class BarcodeIdKey
{
   private BarcodeIdKey() {}

   public static String getKey(Context context) {
      // Private mode: the file is readable only by this app.
      return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("rpc.barcode.id", "");
   }
}
