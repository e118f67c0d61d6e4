/*
 * Base SDK object that callers reach through the static instance field. Each of its methods fails
 * with an IllegalStateException telling the caller to initialize first, so a subclass that
 * overrides them must be assigned to instance before use.
 */
package app.barcode;

import com.android.volley.Request;
import com.android.volley.Response;

import analytics.TaggedDispatcher;

import app.dispatch.DispatchAdapter;

public class BarcodeSdk
{
   /**
    * Volatile, so a replacement assigned on one thread is seen by callers on other threads.
    */
   public static volatile BarcodeSdk instance = new BarcodeSdk();

   public static void throwNotInitialized() {
      throw new IllegalStateException("Not initialized! Forgot to call "+ BarcodeSdk.class.getName()+".initialize(...) and .apply()?");
   }

   public BarcodeManager getBarcodeManager() {
      throwNotInitialized();
      // Unreachable, since the call above always throws; it only satisfies the return type.
      throw null;
   }

   public Request fetchBarcodeNumber(Response.Listener listener, Response.ErrorListener errorListener) {
      throwNotInitialized();
      throw null;
   }

   public void saveBarcodeId(String id) {
      throwNotInitialized();
      throw null;
   }

   public DcStatusManager getDcStatusManager() {
      throwNotInitialized();
      throw null;
   }

   public Request checkCompatibility(DispatchAdapter listener, final TaggedDispatcher errorListener) {
      throwNotInitialized();
      throw null;
   }

   public void subscribeMailMagazine(Response.Listener listener, Response.ErrorListener errorListener) {
      throwNotInitialized();
      throw null;
   }
}
