/*
 * Feeds a pager two pages, creating each one from its position: position 0 is the intro and
 * position 1 the start page.
 */
package guide;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The user guide's pages: an introduction with a next button, then the page that offers
 * registration and login.
 */
public final class GuidePagerAdapter extends FragmentPagerAdapter {

    public GuidePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Called on demand; FragmentPagerAdapter keeps created fragments in the manager and reuses
        // them.
        return GuidePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must stay in step with GuidePageFragment, where any position beyond 1 would show the
        // start page again.
        return 2;
    }
}
