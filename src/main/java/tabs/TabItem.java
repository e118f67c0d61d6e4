/*
 * A plain tab model; select() hands this tab to its parent layout, which carries out the
 * selection.
 */
package tabs;

import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;

/**
 * One tab of an SmsAuthTabLayout: its title and its place in the layout (-1 until added).
 */
public final class TabItem {
    public final SmsAuthTabLayout parent;
    public CharSequence text;
    public int position = -1;

    public TabItem(SmsAuthTabLayout parent) {
        this.parent = parent;
    }

    public void select() {
        parent.selectTab(this);
    }
}
