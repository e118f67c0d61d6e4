// Stand-in for androidx.fragment.app.FragmentPagerAdapter (not served on Maven Central): a PagerAdapter
// whose pages are fragments. A page's fragment is added to the pager (the framework FragmentManager
// creates its view inside it); a page that leaves the offscreen range is detached and comes back
// attached, so its fragment is made once.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment for a page; asked once per page. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager must have an id: the fragment is added to it as its container.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        // A pager without an id is not checked here, while androidx throws in startUpdate; the tag
        // also uses the position where androidx uses getItemId.
        android.app.FragmentManager manager = fragmentManager.manager;
        android.app.FragmentTransaction transaction = manager.beginTransaction();
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        transaction.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.manager.beginTransaction().detach((Fragment) object).commitNowAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
