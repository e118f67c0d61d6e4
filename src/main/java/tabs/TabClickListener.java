/*
 * A stateless listener; it assumes the clicked view is a TabView and throws ClassCastException
 * otherwise.
 */
package tabs;

import android.view.View;

/**
 * Selects the tab of the clicked TabView.
 */
public final class TabClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        ((TabView) view).tab.select();
    }
}
