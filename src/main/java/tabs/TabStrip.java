/*
 * Keeps the indicator as a pixel span from indicatorLeft to indicatorRight and redraws only when
 * that span changes. animateIndicator places the span from targetPosition and targetOffset, and
 * selectChild slides it to a new tab. onLayout places it again after each layout unless a slide is
 * running, and draw paints it as a bar indicatorHeight tall along the bottom.
 */
package tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;

/**
 * The row of tab views inside an SmsAuthTabLayout, with the selection indicator drawn along its
 * bottom edge under the tab at targetPosition (moved targetOffset of the way to the next tab).
 */
public final class TabStrip extends LinearLayout {
    public final SmsAuthTabLayout layout;
    public final Paint indicatorPaint = new Paint();
    public int indicatorHeight;
    /** Set by the layout: scrolling may move the indicator even after it has been placed. */
    public boolean indicatorFixed;
    /** Set once scrolling has placed the indicator. */
    public boolean animationPending;
    public int targetPosition = -1;
    public float targetOffset;
    public int indicatorLeft = -1;
    public int indicatorRight = -1;

    public TabStrip(SmsAuthTabLayout layout, Context context) {
        super(context);
        this.layout = layout;
        // LinearLayout skips drawing when it has no background; this makes draw() run so the
        // indicator gets painted.
        setWillNotDraw(false);
    }

    /**
     * Places the indicator under targetPosition at once.
     */
    public void animateIndicator() {
        View selected = getChildAt(targetPosition);
        // -1 marks no indicator, which draw() skips.
        int left = -1;
        int right = -1;
        // A tab not laid out yet (width 0), or a position with no child, leaves the indicator
        // hidden.
        if (selected != null && selected.getWidth() > 0) {
            left = selected.getLeft();
            right = selected.getRight();
            // Blends toward the next tab during a swipe. For example, left 100, next left 200 and
            // offset 0.25 give 125.
            if (targetOffset > 0.0F && targetPosition < getChildCount() - 1) {
                View next = getChildAt(targetPosition + 1);
                left = (int) (targetOffset * next.getLeft() + (1.0F - targetOffset) * left);
                right = (int) (targetOffset * next.getRight() + (1.0F - targetOffset) * right);
            }
        }
        setIndicator(left, right);
    }

    /**
     * Slides the indicator to the tab at position over 300 ms.
     */
    public void selectChild(final int position) {
        View target = getChildAt(position);
        targetPosition = position;
        targetOffset = 0.0F;
        // With no current span there is nothing to slide from, so the indicator is placed at once;
        // a missing child hides it.
        if (target == null || indicatorLeft < 0) {
            animateIndicator();
            return;
        }
        // Captured as finals, so the animation interpolates from where the indicator was when the
        // slide began.
        final int startLeft = indicatorLeft;
        final int startRight = indicatorRight;
        final int endLeft = target.getLeft();
        final int endRight = target.getRight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setIndicator(Math.round(startLeft + (endLeft - startLeft) * interpolatedTime),
                        Math.round(startRight + (endRight - startRight) * interpolatedTime));
            }
        };
        animation.setInterpolator(SmsAuthTabLayout.INTERPOLATOR);
        animation.setDuration(300L);
        // The animation runs on the strip itself, which is how onLayout can tell a slide is
        // running.
        startAnimation(animation);
    }

    public void setIndicator(int left, int right) {
        // An unchanged span causes no invalidation.
        if (left != indicatorLeft || right != indicatorRight) {
            indicatorLeft = left;
            indicatorRight = right;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tabs may have moved: the indicator follows unless it is sliding.
        Animation animation = getAnimation();
        // Placing the indicator again during a slide would make it jump straight to the end
        // position.
        if (animation == null || !animation.hasStarted() || animation.hasEnded()) {
            animateIndicator();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Hidden when unset (-1) or empty.
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
            // Drawn after the children, so the bar sits on top of them.
            canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), indicatorPaint);
        }
    }
}
