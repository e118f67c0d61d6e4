/*
 * Click handler whose kind picks both the action and the type target must have: kind 3 reads a
 * BannerFragment's link, and every other kind treats target as a BarcodeFragment and the clicked
 * view as a CheckBox, so a mismatch throws ClassCastException.
 */
package app.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import app.rpc.BannerFragment;
import app.rpc.BarcodeFragment;

import prefs.RpcPrefs;

/**
 * Click listener chosen by kind: 3 opens the banner fragment's maintenance link in a browser, 4 is
 * the "don't show again" checkbox of the points-not-usable dialog.
 */
public final class ClickListener implements View.OnClickListener
{
   public final int kind;
   public final Object target;

   public ClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onClick(View view) {
      switch (kind) {
         case 3: {
            final BannerFragment fragment = (BannerFragment) target;
            // A notice without a link is plain text.
            if (!TextUtils.isEmpty(fragment.maintenanceLink)) {
               // ACTION_VIEW lets the system choose what opens the URI; startActivity throws
               // ActivityNotFoundException when nothing can.
               fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.maintenanceLink)));
            }
            return;
         }
         default: {
            // BarcodeCallback shows the dialog while the flag is true (its default).
            final Context context = ((BarcodeFragment) target).getContext();
            RpcPrefs.preferences(context).edit()
               .putBoolean(RpcPrefs.namespace(context) + ".can_not_show_points_do_not_show_again", !((CheckBox) view).isChecked())
               .apply();
            return;
         }
      }
   }
}
