package app.smsauth;

import androidx.fragment.app.P;
import androidx.fragment.app.V_2;

public final class TabPagerAdapter extends V_2
{
public String[] titles;
public androidx.fragment.app.v_2[] fragments;

public TabPagerAdapter(P fm)
{
    super(fm);
}

@Override
public final androidx.fragment.app.v_2 j(int position)
{
    return fragments[position];
}

@Override
public final CharSequence d(int position)
{
    return titles[position];
}

/**
 * The page count follows fragments, so titles needs at least as many entries or d throws.
 */
@Override
public final int c()
{
    return fragments.length;
}
}
