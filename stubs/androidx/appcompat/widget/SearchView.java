// Stand-in for androidx.appcompat.widget.SearchView (not served on Maven Central): the framework
// SearchView, with the submit that the editor-action listener calls.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }

    /** Submits the query typed so far, as the keyboard's search action does. */
    public void onSubmitQuery() {
        setQuery(getQuery(), true);
    }
}
