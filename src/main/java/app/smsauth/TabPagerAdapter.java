/*
 * Serves pages and titles from the fragments and titles arrays, which must be set before the pager
 * queries the adapter. The page count is the length of fragments, so titles needs at least as many
 * entries.
 */
package app.smsauth;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class TabPagerAdapter extends FragmentPagerAdapter
{
public String[] titles;
public Fragment[] fragments;

public TabPagerAdapter(FragmentManager fm)
{
    super(fm);
}

@Override
public final Fragment getItem(int position)
{
    return fragments[position];
}

@Override
public final CharSequence getPageTitle(int position)
{
    return titles[position];
}

@Override
public final int getCount()
{
    return fragments.length;
}
}
