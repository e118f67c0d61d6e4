/*
 * Builds one TextView from the layout's tab attributes at construction; afterwards only the text
 * is refreshed. The ColorStateList handles selection styling, so the view's selected state alone
 * changes the colour.
 */
package tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.TextView;

import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;

/**
 * The view of one tab: its title, styled and padded as the layout's attributes say; the title
 * takes the layout's selected text colour while the tab is selected.
 */
public final class TabView extends TextView {
    public final TabItem tab;

    public TabView(SmsAuthTabLayout layout, Context context, TabItem tab) {
        super(context);
        this.tab = tab;
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPaddingRelative(layout.tabPaddingStart, layout.tabPaddingTop, layout.tabPaddingEnd, layout.tabPaddingBottom);
        setMinWidth(layout.tabMinWidth);
        // 0 or less means no maximum width.
        if (layout.tabMaxWidth > 0) {
            setMaxWidth(layout.tabMaxWidth);
        }
        // 0 means no background resource.
        if (layout.tabBackgroundResId != 0) {
            setBackgroundResource(layout.tabBackgroundResId);
        }
        setTextAppearance(layout.tabTextAppearance);
        if (layout.hasSelectedTextColor) {
            // Read after the text appearance is applied, so the unselected colour is the
            // appearance's colour.
            int normal = getCurrentTextColor();
            // The selected state comes first because a ColorStateList uses the first matching
            // entry, and the empty state set matches everything.
            setTextColor(new ColorStateList(
                    new int[][] {new int[] {android.R.attr.state_selected}, new int[0]},
                    new int[] {layout.selectedTextColor, normal}));
        }
        // Shows whatever title the tab already has.
        update();
    }

    /**
     * Shows the tab's current title.
     */
    public void update() {
        setText(tab.text);
    }
}
