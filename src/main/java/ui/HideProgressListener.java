/*
 * An animator listener that sets the host activity's progress view to GONE once the progress bar's
 * slide ends.
 */
package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.rpc.web.RpcChromeClient;

import jp.co.valvilio.pointpartner.partnersdk.web.RPCWebViewActivity;

/**
 * Ends the web screens' progress slide: once the bar has moved out of sight it is hidden (kind 3 on
 * RPCWebViewActivity, 4 on LoginWebViewActivity, which extends it), so the next load shows it again.
 */
public final class HideProgressListener extends AnimatorListenerAdapter
{
   public final int kind;
   public final RpcChromeClient client;

   public HideProgressListener(int kind, RpcChromeClient client) {
      this.kind = kind;
      this.client = client;
   }

   /**
    * client.host must be an RPCWebViewActivity or a subclass of it, or this throws
    * ClassCastException. A cancelled animator also calls onAnimationEnd, so a cancelled slide
    * hides the bar as well.
    */
   @Override
   public void onAnimationEnd(Animator animation) {
      ((RPCWebViewActivity) client.host).progressView.setVisibility(View.GONE);
   }
}
