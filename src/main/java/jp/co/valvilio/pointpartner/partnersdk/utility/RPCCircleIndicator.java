/*
 * A row of dots, horizontal or vertical, that marks the pages of a ViewPager. The constructor
 * reads size, margin, drawables, animators, orientation and gravity from XML attributes, then
 * fills defaults for anything unset. It inflates four separate animators: animated and
 * zero-duration variants for selecting and deselecting. The fields are public, so the code that
 * builds the dots reads them and attaches pageChangeListener to viewPager. currentPosition tracks
 * the selected page.
 */
package jp.co.valvilio.pointpartner.partnersdk.utility;

import anim.MultiInterpolator;

import app.rpc.PageListener;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class RPCCircleIndicator extends LinearLayout {
    /**
     * 0 means none. The deselect animators are then inflated from animatorResId with a
     * MultiInterpolator(1) instead.
     */
    public int animatorReverseResId;
    public int animatorResId;
    public final Animator selectAnimator;
    /**
     * Zero-duration variants, used when dots are first built so each dot jumps straight to its
     * state.
     */
    public final Animator immediateDeselectAnimator;
    public final Animator immediateSelectAnimator;
    public final Animator deselectAnimator;
    /**
     * Pixel values; -1 until the constructor resolves them.
     */
    public int itemHeight;
    public int itemMargin;
    public int itemWidth;
    /**
     * Final, created once per indicator, so the same instance can be removed from and re-added to
     * a pager.
     */
    public final PageListener pageChangeListener;
    public int selectedDrawableResId;
    public int unselectedDrawableResId;
    public ViewPager viewPager;
    /**
     * -1 means no page has been selected yet.
     */
    public int currentPosition = -1;

    public RPCCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 marks a value as unset, so the 5dp default further down applies.
        this.itemMargin = -1;
        this.itemWidth = -1;
        this.itemHeight = -1;
        this.animatorResId = R.animator.rpcsdk_circle_indicator_scale_with_alpha;
        this.animatorReverseResId = 0;
        int defaultDrawableResId = R.drawable.rpcsdk_circle_indicator_white_radius;
        this.unselectedDrawableResId = defaultDrawableResId;
        this.selectedDrawableResId = defaultDrawableResId;
        this.pageChangeListener = new PageListener(1, this);
        // Without attrs, only the field defaults apply, and orientation and gravity keep the
        // LinearLayout defaults.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.rpcsdk_CircleIndicator);
            this.itemWidth = typedArray.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_width, -1);
            this.itemHeight = typedArray.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_height, -1);
            this.itemMargin = typedArray.getDimensionPixelSize(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_margin, -1);
            this.animatorResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_animator, R.animator.rpcsdk_circle_indicator_scale_with_alpha);
            this.animatorReverseResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_animator_reverse, 0);
            int drawableResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_drawable, R.drawable.rpcsdk_circle_indicator_white_radius);
            this.selectedDrawableResId = drawableResId;
            // Defaults to the resolved selected drawable, so a single drawable attribute styles
            // both states.
            this.unselectedDrawableResId = typedArray.getResourceId(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_drawable_unselected, drawableResId);
            // Only value 1 gives VERTICAL; any other value, or a missing one, gives HORIZONTAL.
            setOrientation(typedArray.getInt(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_orientation, -1) == 1 ? VERTICAL : HORIZONTAL);
            int gravity = typedArray.getInt(R.styleable.rpcsdk_CircleIndicator_rpcsdk_ci_gravity, -1);
            // Unset gravity falls back to Gravity.CENTER.
            setGravity(gravity >= 0 ? gravity : Gravity.CENTER);
            typedArray.recycle();
        }
        // Unset sizes and margin default to 5dp
        this.itemWidth = this.itemWidth < 0 ? (int) ((getResources().getDisplayMetrics().density * 5.0f) + 0.5f) : this.itemWidth;
        this.itemHeight = this.itemHeight < 0 ? (int) ((getResources().getDisplayMetrics().density * 5.0f) + 0.5f) : this.itemHeight;
        this.itemMargin = this.itemMargin < 0 ? (int) ((getResources().getDisplayMetrics().density * 5.0f) + 0.5f) : this.itemMargin;
        int animatorRes = this.animatorResId;
        // A resource id of 0 cannot be inflated, so it falls back to the default animator.
        if (animatorRes == 0) {
            animatorRes = R.animator.rpcsdk_circle_indicator_scale_with_alpha;
        }
        this.animatorResId = animatorRes;
        // Each animator is a separate instance because an Animator has only one target at a time.
        this.selectAnimator = AnimatorInflater.loadAnimator(context, animatorRes);
        this.immediateSelectAnimator = AnimatorInflater.loadAnimator(context, this.animatorResId);
        // Zero duration makes start() apply the end values at once.
        this.immediateSelectAnimator.setDuration(0L);
        // Without a reverse resource, the deselect animator reuses the select resource with the
        // MultiInterpolator(1) interpolator.
        if (this.animatorReverseResId == 0) {
            this.deselectAnimator = AnimatorInflater.loadAnimator(context, this.animatorResId);
            this.deselectAnimator.setInterpolator(new MultiInterpolator(1));
        } else {
            this.deselectAnimator = AnimatorInflater.loadAnimator(context, this.animatorReverseResId);
        }
        if (this.animatorReverseResId == 0) {
            this.immediateDeselectAnimator = AnimatorInflater.loadAnimator(context, this.animatorResId);
            this.immediateDeselectAnimator.setInterpolator(new MultiInterpolator(1));
        } else {
            this.immediateDeselectAnimator = AnimatorInflater.loadAnimator(context, this.animatorReverseResId);
        }
        this.immediateDeselectAnimator.setDuration(0L);
        // An id of 0 falls back: the selected drawable to the default drawable, and the unselected
        // one to the resolved selected drawable.
        int selectedRes = this.selectedDrawableResId;
        if (selectedRes == 0) {
            selectedRes = R.drawable.rpcsdk_circle_indicator_white_radius;
        }
        this.selectedDrawableResId = selectedRes;
        int unselectedRes = this.unselectedDrawableResId;
        this.unselectedDrawableResId = unselectedRes == 0 ? selectedRes : unselectedRes;
    }
}
