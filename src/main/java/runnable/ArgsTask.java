/*
 * A Runnable that branches on kind and casts target to the type that kind expects: an
 * RPCBarcodeActivity for 8, a BannerFragment for 9 and a BarcodeFragment for anything else. Kind 9
 * reposts itself on the pager, so it keeps looping until its callbacks are removed.
 */
package runnable;

import androidx.viewpager.widget.ViewPager;

import app.barcode.BarcodeSdk;
import app.rpc.BannerFragment;
import app.rpc.BarcodeFragment;

import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;

/**
 * One Runnable for several posted jobs, chosen by kind: 8 ends the card screen's brightness boost,
 * 9 advances the banner pager and comes back in 3 seconds, 10 renews the barcode.
 */
public final class ArgsTask implements Runnable
{
   public final int kind;
   public final Object target;

   public ArgsTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void run() {
      switch (kind) {
         case 8: {
            final RPCBarcodeActivity activity = (RPCBarcodeActivity) target;
            // The visible flag is cleared together with the brightness boost.
            activity.barcodeVisible = false;
            activity.setBrightnessBoost(false);
            return;
         }
         case 9: {
            final BannerFragment fragment = (BannerFragment) target;
            final ViewPager pager = fragment.bannerPager;
            // An empty adapter skips the page change but still reschedules, so ticks keep coming
            // once banners arrive.
            if (fragment.bannerAdapter.getCount() > 0) {
               // Smooth-scrolls one page forward; for example, page 2 moves to page 3.
               pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            // A settled scroll reposts it as well; removing first keeps one pending.
            pager.removeCallbacks(this);
            pager.postDelayed(this, 3000L);
            return;
         }
         default: {
            // 10: the same step as the card's refresh button, without the refresh flag.
            final BarcodeFragment fragment = (BarcodeFragment) target;
            // While the status is -1 the compatibility check is requested, otherwise a new barcode
            // is fetched. Either request is kept on the fragment.
            fragment.request = BarcodeSdk.instance.getDcStatusManager().getDcStatus() != -1
               ? BarcodeSdk.instance.getBarcodeManager().fetch(fragment)
               : BarcodeSdk.instance.getDcStatusManager().checkCompatibility(fragment);
            // The views refresh straight away, before the request answers.
            fragment.updateViews();
            return;
         }
      }
   }
}
