/*
 * A single ViewPager listener whose kind decides which owner it drives. Kind 0 serves
 * BannerFragment: it stops the auto-scroll while the pager moves, jumps from edge pages to their
 * twins once it settles so that the list seems endless, and re-posts the task. Kind 1 moves the
 * selected dot and its animations on an RPCCircleIndicator. Kind 2, made by the SmsAuthTabLayout
 * constructor, keeps the tab strip in step with the pager through a weak reference.
 */
package app.rpc;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.network.BannerAdapter;
import tabs.TabItem;

import java.lang.ref.WeakReference;

import jp.co.valvilio.pointpartner.partnersdk.utility.RPCCircleIndicator;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;

public final class PageListener implements ViewPager.OnPageChangeListener {

    /**
     * Decides both the branch taken and the type that target is cast to; a mismatch throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public PageListener(int kind, Object target) {
        super();
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (kind) {
            case 0: {
                final BannerFragment owner = (BannerFragment)target;
                // Any scroll state change cancels the pending auto-scroll. It is rescheduled only
                // once the pager settles (idle).
                owner.bannerPager.removeCallbacks(owner.autoScrollTask);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    final ViewPager pager = owner.bannerPager;
                    final BannerAdapter adapter = owner.bannerAdapter;
                    final int original = pager.getCurrentItem();
                    // Example with getCount() returning 10: page 0 jumps to 6, 1 to 7, 9 to 3, 8 to 2,
                    // and any other page stays put.
                    final int maxValue = adapter.getCount();
                    final int maxIndex = maxValue - 1;
                    int position = original;
                    // the banner list loops: jump from the padding pages at either end to their twins
                    if (original == 0) {
                        position = maxValue - 4;
                    }
                    else if (original == 1) {
                        position = maxValue - 3;
                    }
                    else if (original == maxIndex) {
                        position = 3;
                    }
                    else if (original == maxValue - 2) {
                        position = 2;
                    }
                    // Jumping without animation hides the swap; when no edge case applies,
                    // position is unchanged and the pager stays put.
                    pager.setCurrentItem(position, false);
                    // Uses the same 3000 ms delay as BannerFragment.onStart.
                    owner.bannerPager.postDelayed(owner.autoScrollTask, 3000L);
                    return;
                }
                // Dragging and settling states only cancel; the task is posted again once idle.
                break;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            case 0: {
                return;
            }
            case 1: {
                final RPCCircleIndicator owner = (RPCCircleIndicator)target;
                // With no adapter or no pages nothing changes, currentPosition included.
                if (owner.viewPager.getAdapter() != null &&
                    owner.viewPager.getAdapter().getCount() > 0) {
                    // A running animator is ended and cancelled before it is retargeted, so the
                    // old dot is left at its final state.
                    if (owner.deselectAnimator.isRunning()) {
                        owner.deselectAnimator.end();
                        owner.deselectAnimator.cancel();
                    }
                    if (owner.selectAnimator.isRunning()) {
                        owner.selectAnimator.end();
                        owner.selectAnimator.cancel();
                    }
                    int currentPosition = owner.currentPosition;
                    // A negative currentPosition means no dot was selected yet, so only the new
                    // one animates.
                    if (currentPosition >= 0) {
                        final View previousView = owner.getChildAt(currentPosition);
                        if (previousView != null) {
                            previousView.setBackgroundResource(owner.unselectedDrawableResId);
                            owner.deselectAnimator.setTarget(previousView);
                            owner.deselectAnimator.start();
                        }
                    }
                    // getChildAt gives null for a position beyond the dots; the animation is
                    // skipped but the position is still recorded.
                    final View selectedView = owner.getChildAt(position);
                    if (selectedView != null) {
                        selectedView.setBackgroundResource(owner.selectedDrawableResId);
                        owner.selectAnimator.setTarget(selectedView);
                        owner.selectAnimator.start();
                    }
                    owner.currentPosition = position;
                }
                return;
            }
            default: {
                // Any kind other than 0 or 1 lands here and expects a WeakReference; a collected
                // layout makes the call do nothing.
                final SmsAuthTabLayout layout = (SmsAuthTabLayout)((WeakReference)target).get();
                if (layout != null) {
                    // position must be a valid index into tabs.
                    layout.selectTab(layout.tabs.get(position));
                }
                return;
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (kind) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            default: {
                final SmsAuthTabLayout layout =
                    (SmsAuthTabLayout)((WeakReference)this.target).get();
                if (layout != null) {
                    // The layout receives the fractional offset between pages together with the
                    // page index.
                    layout.setScrollPosition(positionOffset, position);
                }
                return;
            }
        }
    }

    /**
     * The weak reference lets the layout be collected even while the pager still holds this
     * listener.
     */
    public PageListener(SmsAuthTabLayout layout) {
        super();
        this.kind   = 2;
        this.target = new WeakReference<>(layout);
    }
}
