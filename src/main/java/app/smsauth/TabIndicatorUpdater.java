/*
 * Restyles the step indicator on each tab selection: onEvent forwards to onTabSelected, which
 * walks the first child of the activity's tabLayout. Each tab gets a background chosen by its
 * place relative to the selected tab and by whether it is the last tab.
 */
package app.smsauth;

import analytics.TaggedDispatcher;

import android.view.ViewGroup;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthViewPager;

import tabs.TabItem;

/**
 * A class for updating the custom tab layout (step indicator) based on the currently selected tab.
 */
public final class TabIndicatorUpdater extends TaggedDispatcher
{
    public final SmsAuthActivity activity;

    public TabIndicatorUpdater(SmsAuthActivity activity, SmsAuthViewPager viewPager)
    {
        super(24, viewPager);
        this.activity = activity;
    }
    
    @Override
    public final void onEvent(TabItem event)
    {
        onTabSelected(event);
    }
    
    @Override
    public final void onTabSelected(TabItem tab)
    {
        final int position = tab.position;
        final ViewGroup strip = (ViewGroup) activity.tabLayout.getChildAt(0);
        // Returns without change while the tab layout has no strip child.
        if (strip == null)
            return;
        // Example with 3 tabs: at position 1, tab 0 gets active_prev, tab 1 active and tab 2
        // not_active_end; at position 2, tab 0 gets not_active, tab 1 active_prev and tab 2
        // active_end.
        for (int i = 0; i < strip.getChildCount(); i++)
        {
            final int bgRes;
            if (i == position)
            {
                if (position == strip.getChildCount() - 1)
                    bgRes = R.drawable.rpcsdk_sms_auth_tab_active_end;
                else
                    bgRes = R.drawable.rpcsdk_sms_auth_tab_active;
            }
            else if (i == position - 1)
                bgRes = R.drawable.rpcsdk_sms_auth_tab_active_prev;
            else
            {
                if (i == strip.getChildCount() - 1)
                    bgRes = R.drawable.rpcsdk_sms_auth_tab_not_active_end;
                else
                    bgRes = R.drawable.rpcsdk_sms_auth_tab_not_active;
            }
            strip.getChildAt(i).setBackgroundResource(bgRes);
            // Each tab view is disabled again on every selection.
            strip.getChildAt(i).setEnabled(false);
        }
    }
}
