/*
 * Handles the result of one barcode-number request. A successful reply copies the number, issue
 * time, renew time and points flag into the owning BarcodeManager, saves them through its
 * BarcodeStorage, schedules the next refresh on the fragment's handler and redraws the fragment.
 * Any other reply goes to the fragment's error handling. A failed request either clears the stored
 * barcode (on authorization failure) or shows a dialog chosen by HTTP status, and the fragment is
 * redrawn in both cases.
 */
package app.barcode;

import android.app.AlertDialog;

import runnable.ArgsTask;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.text.TextUtils;

import app.rpc.BarcodeFragment;

import prefs.RpcPrefs;

import java.net.HttpURLConnection;
import java.text.ParseException;

import jp.co.valvilio.pointpartner.barcode.api.model.OTBNumberInfo;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;

/**
 * Handles success and failure of one barcode-number fetch; owner.fragment must already be set, as
 * BarcodeManager.fetch does.
 */
public final class BarcodeCallback implements Response.Listener, Response.ErrorListener
{
   /**
    * Manager whose fields this callback overwrites; its fragment field is read on every reply, so
    * it must be set before the request completes.
    */
   public final BarcodeManager owner;

   public BarcodeCallback(BarcodeManager owner) {
      this.owner = owner;
   }

   @Override
   public void onResponse(Object result) {
      final OTBNumberInfo response = (OTBNumberInfo) result;
      if (response == null || response.getResultStatus() == null) {
         //// There was a problem
         owner.fragment.handleError(null);
         return;
      }

      if ("SUCCESS".equals(response.getResultStatus().getValue())) {
         //// Update barcode
         owner.number = response.getBarcodeNumber();

         final String issuedAtText = response.getIssueAt();
         // A missing or unparsable issue time is stored as 0 instead of stopping the update.
         long time = 0;
         try {
            if (!TextUtils.isEmpty(issuedAtText)) time = BarcodeManager.DATE_FORMAT.parse(issuedAtText).getTime();
         }
         catch (ParseException ignored) {}
         owner.issuedAt = time;

         final String renewAfterText = response.getRenewAfter();
         // Reset so that a failed renew-time parse yields 0, not the issue time parsed above.
         time = 0;
         try {
            if (!TextUtils.isEmpty(renewAfterText)) time = BarcodeManager.DATE_FORMAT.parse(renewAfterText).getTime();
         }
         catch (ParseException ignored) {}
         owner.renewAfter = time;

         // Only the exact value 1 counts as usable; any other value disables points.
         owner.pointsUsable = response.getPointsUsable() == 1;
         final CachedBarcode cached = new CachedBarcode(owner.number, owner.renewAfter, owner.pointsUsable, owner.issuedAt);
         owner.storage.save(owner.key, cached);

         final BarcodeFragment fragment = owner.fragment;
         // Drops any refresh still queued from an earlier reply, so only one stays pending.
         fragment.handler.removeCallbacksAndMessages(null);

         // Milliseconds until renewal: a renewAfter 60000 ms ahead of now gives a 60 s wait, and a
         // renew time of 0 or in the past gives a negative delay, so the task runs without
         // waiting.
         long delay = BarcodeSdk.instance.getBarcodeManager().renewAfter - System.currentTimeMillis();
         fragment.handler.postDelayed(new ArgsTask(10, fragment), delay);

         fragment.updateViews();

         if (BarcodeSdk.instance.getBarcodeManager().pointsUsable == false) {
            //// If ポイントが使えない dialog
            final Context context = fragment.getContext();
            // The preference defaults to true, so the dialog appears unless that flag was stored
            // as false.
            final boolean checked = RpcPrefs.preferences(context).getBoolean(RpcPrefs.namespace(context) + ".can_not_show_points_do_not_show_again", true);
            if (checked) fragment.showPointsNotUsableDialog(true);
         }

         // Clearing the flag after the brightness boost limits the boost to the reply for the
         // request that asked for it.
         if (fragment.refreshRequested) {
            final RPCBarcodeActivity hostActivity = (RPCBarcodeActivity)fragment.listener;
            hostActivity.barcodeVisible = true;
            hostActivity.setBrightnessBoost(true);
            fragment.refreshRequested = false;
         }
      }
      else {
         //// There was a problem
         owner.fragment.handleError(response.getResultDetail() == null ? null : response.getResultDetail().getValue());
      }
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      final BarcodeFragment fragment = owner.fragment;
      // Marks the fragment's pending request delivered before any branch runs, including the ones
      // that clear the barcode.
      fragment.request.markDelivered();

      // An authorization failure, like a 401 status below, wipes the stored barcode and shows no
      // dialog; the updateViews call at the end then draws the cleared state.
      if (error instanceof AuthFailureError) {
         final BarcodeManager mgr = BarcodeSdk.instance.getBarcodeManager();
         mgr.clear();
      }
      else if (error.networkResponse != null) {
         //// There was a problem
         final NetworkResponse r = error.networkResponse;
         if (r.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            final BarcodeManager mgr = BarcodeSdk.instance.getBarcodeManager();
            mgr.clear();
         }
         else if (r.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            fragment.showErrorDialog(R.string.rpcsdk_barcode_dialog_system_error);
         }
         else if (r.statusCode == 503) {
            //// Service Unavailable

            final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.RPCSDKTheme_Dialog_Alert);

            builder.setTitle(R.string.rpcsdk_barcode_dialog_maintenance_title);

            builder.setMessage(R.string.rpcsdk_barcode_dialog_maintenance_message);
            builder.setCancelable(false);

            final String closeText = fragment.getString(R.string.rpcsdk_option_close);
            builder.setPositiveButton(closeText, null);

            AlertDialog openDialog = fragment.dialog;
            // The maintenance dialog cannot be cancelled; any open dialog is dismissed first so
            // only one is kept in fragment.dialog.
            if (openDialog != null) {
               openDialog.dismiss();
            }

            // Keeping the shown dialog lets a later dialog dismiss this one.
            fragment.dialog = builder.show();
         }
         else {
            //// Network Error or Unknown error
            fragment.showErrorDialog(R.string.rpcsdk_barcode_dialog_no_network_error);
         }
      }
      else {
         //// Network Error or Unknown error
         fragment.showErrorDialog(R.string.rpcsdk_barcode_dialog_no_network_error);
      }

      // Runs on every error path, so the views match the manager's state after clearing or after
      // an error.
      fragment.updateViews();
   }
}
