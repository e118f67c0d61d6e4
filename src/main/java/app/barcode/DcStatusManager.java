/*
 * Requests a compatibility check on behalf of a fragment and reports a cached status that expires
 * after one day.
 */
package app.barcode;

import com.android.volley.Request;

import analytics.TaggedDispatcher;

import app.dispatch.DispatchAdapter;
import app.rpc.BarcodeFragment;

import android.content.Context;

public final class DcStatusManager
{
   public final Context context;
   public BarcodeFragment fragment;

   public DcStatusManager(Context context) {
      this.context = context;
   }

   public Request checkCompatibility(BarcodeFragment listener) {
      // Stored so that the dispatchers built around this manager can reach the fragment.
      this.fragment = listener;

      return BarcodeSdk.instance.checkCompatibility(
         new DispatchAdapter(19, this),
         new TaggedDispatcher(20, this)
      );
   }

   public int getDcStatus() {
      int dcStatus = 0xFFFFFFFF; // -1
      final long time = context.getSharedPreferences(context.getPackageName(), 0).getLong("rpc.barcode.dc.time", 0);
      // 24*60*60*1000 is 86,400,000 ms: a time saved 23 hours ago keeps the stored status, while 0
      // (never saved) or an age of 24 hours or more returns -1.
      if (time + 24 * 60 * 60 * 1000/*ms*/ <= System.currentTimeMillis()) {
         //// More than one day ago
      }
      else {
         dcStatus = context.getSharedPreferences(context.getPackageName(), 0).getInt("rpc.barcode.dc.status", 0xFFFFFFFF);
      }
      return dcStatus;
   }
}
