// Stand-in for androidx.viewpager.widget.PagerAdapter (not served on Maven Central): the pages a
// ViewPager shows. A page is any object the adapter makes for a position and adds to the pager; the
// pager asks which child view belongs to which page object.
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * This adapter has no startUpdate, finishUpdate or setPrimaryItem, and instantiateItem and
 * destroyItem are abstract; androidx gives them default bodies that throw.
 */
public abstract class PagerAdapter {
    /** getItemPosition: the page stays where it is. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition: the page is gone and is destroyed. */
    public static final int POSITION_NONE = -2;

    /** The observers of the data (the pagers showing this adapter register here). */
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    /** Makes the page for the position, adding its view to the container; returns the page object. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page object's view from the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Where a page object now sits after the data changed; by default where it was. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** A title for the page, or null. */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Tells the pagers showing this adapter that the pages changed. */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
