/*
 * The caller fills these options, then start() builds the SDK from this object and replaces any
 * earlier BarcodeSdk.instance.
 */
package setup;

import app.barcode.BarcodeSdk;
import app.barcode.DefaultBarcodeSdk;

import com.android.volley.RequestQueue;

import android.content.Context;

/**
 * Settings of the barcode SDK. start() installs a DefaultBarcodeSdk built from them as
 * BarcodeSdk.instance; a null requestQueue makes the SDK create its own.
 */
public final class BarcodeOptions
{
   public final Context context;
   public RequestQueue requestQueue;
   public boolean staging;
   public String domain;
   public String clientId;
   public String clientSecret;

   public BarcodeOptions(Context context) {
      // Only the context is required; the queue, staging flag, domain and client credentials stay
      // unset until assigned.
      this.context = context;
   }

   public void start() {
      BarcodeSdk.instance = new DefaultBarcodeSdk(this);
   }
}
