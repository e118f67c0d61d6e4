/*
 * A horizontally scrolling tab bar that holds one TabStrip child and configures it from the
 * TabLayout styled attributes. tabMode 0 keeps the strip start-aligned and scrolls so the selected
 * tab sits in the middle of the view; tabMode 1 centres the strip, and with tabGravity 0 it also
 * gives the tabs equal widths. selectTab decides whether a selection animates the scroll with a
 * ScrollAnimation or jumps there through setScrollPosition. setScrollPosition is the shared path
 * that moves the indicator, scrolls, and marks the selected child. onMeasure sets the bar's height
 * and computes contentWidth.
 */
package jp.co.valvilio.pointpartner.sms_auth.widget;

import analytics.TaggedDispatcher;

import tabs.TabItem;
import tabs.TabClickListener;
import tabs.ScrollAnimation;
import tabs.TabStrip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

import jp.co.valvilio.pointpartner.partnersdk.R;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class SmsAuthTabLayout extends HorizontalScrollView {
	
	public TaggedDispatcher tabListener;
	public final TabStrip tabStrip;
	public int tabPaddingStart;
	public int tabPaddingTop;
	public int tabPaddingEnd;
	public int tabPaddingBottom;
	public final int tabTextAppearance;
	public final int tabMinWidth;
	public final int tabMaxWidth;
	public final int tabBackgroundResId;
	public final int tabMode;
	public int tabGravity;
	public final ArrayList<TabItem> tabs = new ArrayList<>();
	/**
	 * Null means no tab is selected; only the second branch of selectTab assigns it.
	 */
	public TabItem selectedTab;
	/**
	 * Written only by onMeasure, from the measured width minus a 56dp margin, capped by
	 * tabMaxWidth.
	 */
	public int contentWidth;
	public static final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();
	public TabClickListener tabClickListener;
	public int selectedTextColor;
	public boolean hasSelectedTextColor;

	public SmsAuthTabLayout(Context context, AttributeSet attrs) {
		// Passing defStyleAttr 0 leaves styling to the attributes and the default style resource
		// read below; fillViewport stretches the strip to at least the viewport width.
		super(context, attrs, 0);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabStrip = new TabStrip(this, context);
		// The strip wraps its content in width and matches this view's height.
		addView(tabStrip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Values missing from attrs fall back to Widget_Design_TabLayout; the array must be
		// recycled once read, which happens after tabGravity.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, 0, R.style.Widget_Design_TabLayout);
		tabStrip.indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorHeight, 0);
		// Invalidating after each indicator change lets the strip redraw with the new height and
		// colour.
		tabStrip.postInvalidateOnAnimation();
		int indicatorColor = typedArray.getColor(R.styleable.TabLayout_tabIndicatorColor, 0);
		tabStrip.indicatorPaint.setColor(indicatorColor);
		tabStrip.postInvalidateOnAnimation();
		// With indicatorFixed set, setScrollPosition moves the indicator even when
		// animationPending is already true.
		tabStrip.indicatorFixed = true;
		tabTextAppearance = typedArray.getResourceId(R.styleable.TabLayout_tabTextAppearance, R.style.TextAppearance_Design_Tab);
		int padding = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabPadding, 0);
		// All four paddings start at the general tabPadding, and each side attribute then
		// overrides it; for example, tabPadding 12px with tabPaddingTop 4px gives start, end and
		// bottom 12 and top 4.
		tabPaddingStart = (tabPaddingTop = tabPaddingEnd = tabPaddingBottom = padding);
		tabPaddingStart = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingStart, padding);
		tabPaddingTop = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingTop, padding);
		tabPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingEnd, padding);
		tabPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingBottom, padding);
		// The flag separates "not set" from an explicit colour value of 0.
		if (typedArray.hasValue(R.styleable.TabLayout_tabSelectedTextColor)) {
			selectedTextColor = typedArray.getColor(R.styleable.TabLayout_tabSelectedTextColor, 0);
			hasSelectedTextColor = true;
		}
		tabMinWidth = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabMinWidth, 0);
		tabMaxWidth = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabMaxWidth, 0);
		tabBackgroundResId = typedArray.getResourceId(R.styleable.TabLayout_tabBackground, 0);
		int contentInsetStart = typedArray.getDimensionPixelSize(R.styleable.TabLayout_tabContentStart, 0);
		tabMode = typedArray.getInt(R.styleable.TabLayout_tabMode, 1);
		tabGravity = typedArray.getInt(R.styleable.TabLayout_tabGravity, 0);
		typedArray.recycle();
		int paddingStart = 0;
		if (tabMode == 0) {
			// In mode 0 the strip's start padding is the content inset minus the tab's own start
			// padding, never below zero: an inset of 72 with padding 12 gives 60, and an inset of
			// 8 gives 0.
			paddingStart = Math.max(0, contentInsetStart - tabPaddingStart);
		}
		tabStrip.setPaddingRelative(paddingStart, 0, 0, 0);
		// Any tabMode other than 0 or 1 leaves the strip's gravity as it was.
		if (tabMode != 0) {
			if (tabMode == 1) {
				tabStrip.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		} else {
			tabStrip.setGravity(Gravity.START);
		}
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View child = tabStrip.getChildAt(i);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
			float weight;
			// Width 0 with weight 1 makes the children split the strip's width equally; every
			// other mode/gravity pair lets each child wrap its content.
			if ((tabMode == 1) && (tabGravity == 0)) {
				layoutParams.width = 0;
				weight = 1.0F;
			} else {
				layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				weight = 0.0F;
			}
			layoutParams.weight = weight;
			child.requestLayout();
		}
	}
	
	/**
	 * Returns the scroll offset that centres the point between tab position and its next tab, at
	 * positionOffset, in the view; modes other than 0 always get 0. For example, a child at left
	 * 300 with width 100, a next child of width 140, a view width of 400 and offset 0.5 give
	 * 0.5*240*0.5 + 300 + 50 - 200 = 210. position must index an existing child, because getLeft
	 * is read from the selected child directly; the null checks cover only the widths.
	 */
	public final int calculateScrollX(float positionOffset, int position) {
		if (tabMode == 0) {
			ViewGroup strip = tabStrip;
			View selectedChild = strip.getChildAt(position);
			View nextChild;
			if (position + 1 < strip.getChildCount()) {
				nextChild = strip.getChildAt(position + 1);
			} else {
				nextChild = null;
			}
			int selectedWidth = (selectedChild != null) ? selectedChild.getWidth() : 0;
			int nextWidth = (nextChild != null) ? nextChild.getWidth() : 0;
			int scrollX = (int) (positionOffset * (selectedWidth + nextWidth) * 0.5F + selectedChild.getLeft() + 0.5F * selectedChild.getWidth() - 0.5F * getWidth());
			return scrollX;
		}
		return 0;
	}
	
	public final void selectTab(TabItem tab) {
		TabItem currentTab = selectedTab;
		FastOutSlowInInterpolator interpolator = INTERPOLATOR;
		TabStrip strip = tabStrip;
		
		// Reselecting the current tab fires onEvent instead of onTabSelected and scrolls back to
		// that tab; a null tab with no current selection does nothing.
		if (currentTab == tab) {
			if (currentTab != null) {
				TaggedDispatcher listener = tabListener;
				if (listener != null) {
					listener.onEvent(currentTab);
				}
				int position = tab.position;
				
				clearAnimation();
				if (position != -1) {
					// The scroll is animated only when the view is attached and laid out;
					// otherwise control falls to setScrollPosition, which jumps straight to the
					// position.
					if (getWindowToken() != null) {
						if (isLaidOut()) {
							int startScrollX = getScrollX();
							int targetScrollX = calculateScrollX(0.0f, position);
							// When the scroll is already at the target, no animation starts, but
							// the strip still selects the child.
							if (startScrollX != targetScrollX) {
								ScrollAnimation scrollingAnimation = new ScrollAnimation(this, startScrollX, targetScrollX);
								
								scrollingAnimation.setInterpolator(interpolator);
								scrollingAnimation.setDuration(300L);
								startAnimation(scrollingAnimation);
							}
							strip.selectChild(position);
							return;
						}
					}
					setScrollPosition(0.0f, position);
				}
			}
		} else {
			int position;
			if (tab != null) {
				position = tab.position;
			} else {
				position = -1;
			}
			int childCount = strip.getChildCount();
			// Each child's selected state is updated before any scrolling, so only the new
			// position is marked.
			for (int i = 0; i < childCount; i++) {
				View child = strip.getChildAt(i);
				child.setSelected(i == position);
			}
			TabItem previousTab = this.selectedTab;
			// The animated path is used only when a tab with a valid position was selected before.
			// On a first selection, or when the previous tab's position is -1, the view jumps to
			// the new position instead; a target of -1 clears the animation and scrolls nothing.
			if (((previousTab != null) && (previousTab.position != -1)) || (position == -1)) {
				clearAnimation();
				if (position != -1) {
					if (getWindowToken() != null) {
						if (isLaidOut()) {
							int startScrollX = getScrollX();
							int targetScrollX = calculateScrollX(0.0f, position);
							if (startScrollX != targetScrollX) {
								ScrollAnimation scrollingAnimation = new ScrollAnimation(this, startScrollX, targetScrollX);
								scrollingAnimation.setInterpolator(interpolator);
								scrollingAnimation.setDuration(300L);
								startAnimation(scrollingAnimation);
							}
							strip.selectChild(position);
						} else {
							setScrollPosition(0.0F, position);
						}
					} else {
						setScrollPosition(0.0F, position);
					}
				}
			} else {
				setScrollPosition(0.0F, position);
			}
			// selectedTab is assigned only after scrolling, so the reselect check compares against
			// the tab that was selected before this call. Deselecting with null fires no listener.
			this.selectedTab = tab;
			if (tab != null) {
				TaggedDispatcher listener = tabListener;
				if (listener != null) {
					listener.onTabSelected(tab);
				}
			}
		}
	}
	
	public final void setScrollPosition(float positionOffset, int position) {
		Animation animation = getAnimation();
		// While a ScrollAnimation started by selectTab is running, updates are ignored so they do
		// not fight the animation.
		if ((animation != null) && (animation.hasStarted()) && (!animation.hasEnded())) {
			return;
		}
		if (position >= 0) {
			TabStrip strip = tabStrip;
			if (position < strip.getChildCount()) {
				// The indicator is retargeted only when the strip has no running animation of its
				// own; animationPending is then set after animateIndicator.
				if (strip.indicatorFixed || !strip.animationPending) {
					Animation stripAnimation = strip.getAnimation();
					if ((stripAnimation == null) || (!stripAnimation.hasStarted()) || (stripAnimation.hasEnded())) {
						strip.targetPosition = position;
						strip.targetOffset = positionOffset;
						strip.animateIndicator();
						strip.animationPending = true;
					}
				}
				int scrollX = calculateScrollX(positionOffset, position);
				scrollTo(scrollX, 0);
				// The rounded position decides which child is selected: position 2 with offset 0.6
				// selects child 3.
				int selectedPosition = Math.round(position + positionOffset);
				int childCount = strip.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = strip.getChildAt(i);
					child.setSelected(i == selectedPosition);
				}
			}
		}
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = View.MeasureSpec.getMode(heightMeasureSpec);
		int height;
		// AT_MOST becomes an exact height of min(45dp, available), UNSPECIFIED becomes exactly
		// 45dp, and EXACTLY passes through. At density 2.0, 45dp is 90px, so an AT_MOST of 60
		// gives 60.
		if (mode != View.MeasureSpec.AT_MOST) {
			if (mode == View.MeasureSpec.UNSPECIFIED) {
				height = Math.round(45.0F * getResources().getDisplayMetrics().density);
				heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
			}
		} else {
			height = Math.round(45.0F * getResources().getDisplayMetrics().density);
			height = Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec));
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// In mode 1, a strip wider than this view is measured again at exactly the view's width,
		// so the tabs shrink to fit instead of scrolling.
		if ((tabMode == 1) && (getChildCount() == 1)) {
			View child = getChildAt(0);
			int measuredWidth = getMeasuredWidth();
			if (child.getMeasuredWidth() > measuredWidth) {
				int verticalPadding = getPaddingTop() + getPaddingBottom();
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, verticalPadding, child.getLayoutParams().height);
				int childWidthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
		int margin = Math.round(56.0F * getResources().getDisplayMetrics().density);
		int availableWidth = getMeasuredWidth() - margin;
		int maxWidth = tabMaxWidth;
		// tabMaxWidth is used only when it is nonzero and fits: a width of 1080 at density 3
		// leaves 1080-168=912, so a max of 600 gives 600, while a max of 0 or 1000 gives 912.
		contentWidth = (maxWidth != 0) && (maxWidth <= availableWidth) ? maxWidth : availableWidth;
	}
}
