// Stand-in for androidx.viewpager.widget.ViewPager (not served on Maven Central): shows one page of its
// adapter across its width and keeps the pages within the offscreen limit around it made; the pages sit
// side by side (with the page margin between them) and the pager scrolls to the current one. Pages
// change from code (at once or by a settling scroll), by a horizontal drag or fling, or by the left
// and right keys; the page-change listeners hear of scrolls, selections and scroll-state changes.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Unlike androidx's, this pager saves no instance state, so the current page is not restored after
 * recreation, and it has no page transformers, decor views or per-page widths.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MAX_SETTLE_DURATION = 600;
    private static final int MIN_DISTANCE_FOR_FLING = 25;
    private static final int MIN_FLING_VELOCITY = 400;

    /** Told of the pager's scrolling and of the page it settles on. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /** A page the adapter made: its object and position. */
    private static final class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private final Scroller scroller;
    private final Runnable settle = this::continueSettling;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int flingDistance;
    private PagerAdapter adapter;
    private DataSetObserver observer;
    private int curItem;
    private int offscreenPageLimit = 1;
    private int pageMargin;
    private boolean firstLayout = true;
    private int scrollState = SCROLL_STATE_IDLE;
    /** The listeners added (created on the first add). */
    private List<OnPageChangeListener> mOnPageChangeListeners;
    private OnPageChangeListener onPageChangeListener;
    private boolean beingDragged;
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionX;
    private VelocityTracker velocityTracker;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        minFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
        flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
    }

    /** Drops the old adapter's pages and shows the new adapter from its current item. */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            for (ItemInfo ii : items) {
                this.adapter.destroyItem(this, ii.position, ii.object);
            }
            items.clear();
            curItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            if (observer == null) {
                observer = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        dataSetChanged();
                    }
                };
            }
            adapter.registerDataSetObserver(observer);
            if (firstLayout) {
                requestLayout();
            } else {
                populate(curItem);
                requestLayout();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    /** Shows the page; once laid out, by a settling scroll. */
    public void setCurrentItem(int item) {
        setCurrentItem(item, !firstLayout);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    /** How many pages on each side of the current one are kept made (at least 1). */
    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            if (adapter != null && !firstLayout) {
                populate(curItem);
                requestLayout();
            }
        }
    }

    /** The gap between pages, in pixels. */
    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners == null) {
            mOnPageChangeListeners = new ArrayList<>();
        }
        mOnPageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (mOnPageChangeListeners != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    /** The one listener set this way is told besides those added. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /** Left and right go to the neighbouring page; returns whether the key was used. */
    public boolean executeKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || adapter == null) {
            return false;
        }
        // Here left and right always change the page; androidx first moves focus to a neighbouring
        // view inside the page, and it also handles Tab.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (curItem > 0) {
                    setCurrentItem(curItem - 1, true);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (curItem < adapter.getCount() - 1) {
                    setCurrentItem(curItem + 1, true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || executeKeyEvent(event);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && curItem == item && !items.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean dispatchSelected = curItem != item;
        if (firstLayout) {
            curItem = item;
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
        } else {
            // androidx keeps the pages between the old and new item alive until a long settling
            // scroll ends; here they are destroyed at once, so a smooth jump beyond the offscreen
            // limit scrolls past pages that are not made.
            populate(item);
            requestLayout();
            scrollToItem(item, smoothScroll, dispatchSelected);
        }
    }

    /** Makes the pages within the offscreen limit of the item and destroys the others. */
    private void populate(int newCurrentItem) {
        curItem = newCurrentItem;
        if (adapter == null) {
            return;
        }
        int start = Math.max(0, curItem - offscreenPageLimit);
        // androidx throws here when the adapter's count changed without notifyDataSetChanged; this
        // pager just uses the new count.
        int end = Math.min(adapter.getCount() - 1, curItem + offscreenPageLimit);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = position;
                ii.object = adapter.instantiateItem(this, position);
                items.add(ii);
            }
        }
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrentItem = curItem;
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPosition = adapter.getItemPosition(ii.object);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPosition == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            } else {
                if (ii.position == curItem) {
                    newCurrentItem = newPosition;
                }
                ii.position = newPosition;
            }
        }
        newCurrentItem = Math.max(0, Math.min(newCurrentItem, count - 1));
        boolean selectedChanged = newCurrentItem != curItem;
        populate(newCurrentItem);
        if (!firstLayout) {
            completeScroll();
            scrollTo(curItem * pageStride(), 0);
        }
        if (selectedChanged) {
            dispatchOnPageSelected(newCurrentItem);
        }
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int pageStride() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    private void scrollToItem(int item, boolean smoothScroll, boolean dispatchSelected) {
        int destX = item * pageStride();
        if (smoothScroll) {
            smoothScrollTo(destX);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll();
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    private void smoothScrollTo(int x) {
        int startX = getScrollX();
        int dx = x - startX;
        if (dx == 0 || pageStride() <= 0) {
            completeScroll();
            scrollTo(x, 0);
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        // Here a one-page settle lasts 100 + 300 = 400 ms, capped at 600, whatever the release
        // speed; androidx takes (pages + 1) × 100 ms, or a time worked out from the release
        // velocity when there is one.
        int duration = Math.min(MAX_SETTLE_DURATION, 100 + 300 * Math.abs(dx) / pageStride());
        scroller.startScroll(startX, 0, dx, 0, duration);
        removeCallbacks(settle);
        postOnAnimation(settle);
    }

    private void continueSettling() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            scrollTo(x, 0);
            pageScrolled(x);
            if (!scroller.isFinished()) {
                postOnAnimation(settle);
                return;
            }
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    /** Ends a settling scroll at its destination. */
    private void completeScroll() {
        removeCallbacks(settle);
        if (scrollState == SCROLL_STATE_SETTLING) {
            scroller.abortAnimation();
            scrollTo(scroller.getFinalX(), 0);
            pageScrolled(scroller.getFinalX());
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void pageScrolled(int x) {
        int stride = pageStride();
        if (stride <= 0) {
            return;
        }
        int position = Math.max(0, x) / stride;
        int offsetPixels = x - position * stride;
        dispatchOnPageScrolled(position, (float) offsetPixels / stride, offsetPixels);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            for (OnPageChangeListener listener : listeners()) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageSelected(position);
        }
    }

    private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener listener : listeners()) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    /** The listeners to tell, copied so that a listener may add or remove listeners. */
    private List<OnPageChangeListener> listeners() {
        ArrayList<OnPageChangeListener> all = new ArrayList<>();
        if (mOnPageChangeListeners != null) {
            all.addAll(mOnPageChangeListeners);
        }
        // The listener set with setOnPageChangeListener is told after the added ones here;
        // androidx tells it first.
        if (onPageChangeListener != null) {
            all.add(onPageChangeListener);
        }
        return all;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate(curItem);
        int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int stride = pageStride();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = child.getVisibility() == GONE ? null : infoForChild(child);
            if (ii != null) {
                int left = getPaddingLeft() + ii.position * stride;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        // At rest the pager shows the current page, also after a change of size or margin.
        if (scrollState == SCROLL_STATE_IDLE) {
            scrollTo(curItem * stride, 0);
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = lastMotionX = ev.getX();
                initialMotionY = ev.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    // This stops any settling scroll at once and takes the drag; androidx lets a
                    // scroll that is nearly done finish instead.
                    removeCallbacks(settle);
                    scroller.abortAnimation();
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No check is made whether a child can scroll horizontally; androidx leaves such a
                // drag to the child.
                if (!beingDragged && isHorizontalDrag(ev)) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return false;
            default:
                break;
        }
        trackVelocity(ev);
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(settle);
                scroller.abortAnimation();
                initialMotionX = lastMotionX = ev.getX();
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && isHorizontalDrag(ev)) {
                    startDrag(ev.getX());
                }
                if (beingDragged) {
                    dragTo(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    // Velocity is not capped here; androidx caps it at the system's maximum fling
                    // velocity and reads the active pointer's.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int stride = Math.max(1, pageStride());
                    int page = getScrollX() / stride;
                    float offset = (float) (getScrollX() - page * stride) / stride;
                    // Without a fling, this rounds at exactly half a page; androidx rounds with a
                    // bias that depends on the drag direction.
                    int target = Math.abs(ev.getX() - initialMotionX) > flingDistance
                            && Math.abs(velocity) > minFlingVelocity
                            ? (velocity > 0 ? page : page + 1)
                            : (offset >= 0.5f ? page + 1 : page);
                    endDrag();
                    setCurrentItemInternal(target, true, true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    endDrag();
                    scrollToItem(curItem, true, false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float xDiff = Math.abs(ev.getX() - initialMotionX);
        // androidx also needs the horizontal move to be more than twice the vertical one; here any
        // larger move counts.
        return xDiff > touchSlop && xDiff > Math.abs(ev.getY() - initialMotionY);
    }

    private void startDrag(float x) {
        beingDragged = true;
        lastMotionX = x;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    /** Follows the finger, within the first and last page. */
    private void dragTo(float x) {
        float scrollX = getScrollX() + lastMotionX - x;
        lastMotionX = x;
        float maxX = Math.max(0, adapter.getCount() - 1) * pageStride();
        // Past the first or last page the drag stops dead here; androidx shows an overscroll edge
        // effect.
        int clamped = (int) Math.max(0, Math.min(scrollX, maxX));
        scrollTo(clamped, 0);
        pageScrolled(clamped);
    }

    private void endDrag() {
        beingDragged = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
