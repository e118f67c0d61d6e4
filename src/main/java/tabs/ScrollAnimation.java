/*
 * Mixes the two positions linearly on each frame and applies the result with scrollTo on the
 * layout; the vertical scroll is always set to 0.
 */
package tabs;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;

/**
 * Scrolls the tab layout from one x position to another as the animation runs.
 */
public final class ScrollAnimation extends Animation {
    public final SmsAuthTabLayout layout;
    public final int startScrollX;
    public final int targetScrollX;

    public ScrollAnimation(SmsAuthTabLayout layout, int startScrollX, int targetScrollX) {
        this.layout = layout;
        this.startScrollX = startScrollX;
        this.targetScrollX = targetScrollX;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, from 40 to 240 at interpolatedTime 0.25 scrolls to 40 + 200 * 0.25 = 90;
        // rounding keeps whole pixels.
        layout.scrollTo(Math.round(startScrollX + (targetScrollX - startScrollX) * interpolatedTime), 0);
    }
}
