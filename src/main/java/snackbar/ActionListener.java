/*
 * A click handler whose constructor picks its role: the activity constructor takes any kind, while
 * the listener constructor always sets kind 0. onClick casts target by kind, so a kind-2 handler
 * must hold an activity and any other kind must hold a View.OnClickListener.
 */
package snackbar;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;

/**
 * The card screen's snackbar action in two roles: kind 2 is the close action of the cash notice
 * (it is not shown again); the other wraps a listener as the action button, which then dismisses
 * the bar.
 */
public final class ActionListener implements View.OnClickListener
{
   public final int kind;
   public final Object target;
   public final Snackbar bar;

   public ActionListener(RPCBarcodeActivity activity, int kind, Snackbar bar) {
      this.kind = kind;
      this.target = activity;
      this.bar = bar;
   }

   public ActionListener(Snackbar bar, View.OnClickListener listener) {
      this.kind = 0;
      this.target = listener;
      this.bar = bar;
   }

   @Override
   public void onClick(View view) {
      switch (kind) {
         case 2: {
            final RPCBarcodeActivity activity = (RPCBarcodeActivity) target;
            // The flag is written false with apply() to the preferences file named after the
            // package; this branch does not dismiss the bar itself.
            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
               .putBoolean("rpc.barcode.rakuten.cash.info", false)
               .apply();
            return;
         }
         default:
            ((View.OnClickListener) target).onClick(view);
            bar.dispatchDismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION);
            return;
      }
   }
}
