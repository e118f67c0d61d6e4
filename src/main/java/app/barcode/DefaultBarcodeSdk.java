/*
 * Working BarcodeSdk built from BarcodeOptions. It keeps the connection settings and a Volley
 * queue, builds a fresh BarcodeClient for each network call and queues the resulting request. It
 * also hands out BarcodeManager and DcStatusManager objects, which are held only through weak
 * references and rebuilt when needed.
 */
package app.barcode;

import setup.BarcodeOptions;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import util.ActivityUtils;

import analytics.TaggedDispatcher;

import app.dispatch.DispatchAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import jp.co.valvilio.pointpartner.barcode.api.io.BarcodeClient;

public final class DefaultBarcodeSdk extends BarcodeSdk
{
   public final Context context;
   public final RequestQueue queue;
   public final String clientType;
   public final String domain;
   public final String installationId;
   public final boolean staging;
   public final String appId;
   public final String appKey;

   /**
    * Weak references let the managers be collected when nothing else holds them; a rebuilt
    * BarcodeManager reloads its fields from storage.
    */
   public WeakReference<BarcodeManager> cachedManager = new WeakReference<>(null);
   public WeakReference<DcStatusManager> cachedDcManager = new WeakReference<>(null);

   public DefaultBarcodeSdk(BarcodeOptions params) {
      this.context = (Context) params.context;
      // A queue passed in the options is reused; otherwise one is created for this context.
      this.queue = params.requestQueue != null ? (RequestQueue) params.requestQueue : ActivityUtils.createRequestQueue(context);
      this.staging = params.staging;
      this.domain = (String) params.domain;
      this.appId = (String) params.clientId;
      this.appKey = (String) params.clientSecret;

      // When staging is set, the client reports the type "Test".
      this.clientType = staging ? "Test" : "AndroidNative";

      // The device's ANDROID_ID is sent as the installation id.
      this.installationId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }

   @Override
   public BarcodeManager getBarcodeManager() {
      BarcodeManager mgr = cachedManager.get();

      if (mgr == null) {
         mgr = new BarcodeManager(context);
         cachedManager = new WeakReference<>(mgr);
      }

      return mgr;
   }

   @Override
   public Request fetchBarcodeNumber(Response.Listener listener, Response.ErrorListener errorListener) {
      return createClient().getBarcodeNumber(listener, errorListener).queue(queue);
   }

   @Override
   public void saveBarcodeId(String id) {
      // Dropping both caches makes the next getter build new managers, so a BarcodeManager created
      // after the id change reads storage afresh.
      cachedManager.clear();
      cachedDcManager.clear();

      final SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), 0).edit();
      editor.putString("rpc.barcode.id", id);
      editor.apply();
   }

   @Override
   public DcStatusManager getDcStatusManager() {
      DcStatusManager mgr = cachedDcManager.get();

      if (mgr == null) {
         mgr = new DcStatusManager(context);
         cachedDcManager = new WeakReference<>(mgr);
      }

      return mgr;
   }

   @Override
   public Request checkCompatibility(DispatchAdapter succ, final TaggedDispatcher fail) {
      return createClient().getCompatibility(context, succ, fail).queue(queue);
   }

   @Override
   public void subscribeMailMagazine(Response.Listener listener, Response.ErrorListener errorListener) {
      createClient().getMailMagazine(listener, errorListener).queue(queue);
   }

   public BarcodeClient createClient() {
      // Builds a new client for each call, with no access token and app version 0, carrying the
      // settings taken in the constructor.
      return BarcodeClient.builder()
         .staging(staging)
         .domain(domain)
         .accessToken(null)
         .appId(appId)
         .appKey(appKey)
         .clientType(clientType)
         .appVersion(0)
         .appInstallationId(installationId)
         .build();
   }
}
