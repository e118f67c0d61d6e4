// Stand-in for androidx.appcompat.app.AppCompatActivity (not served on Maven Central): a
// FragmentActivity whose support action bar is the framework's. setSupportActionBar makes the
// toolbar the activity's action bar (the window's theme must not supply one, as with appcompat);
// getSupportActionBar returns it, or null without one.
package androidx.appcompat.app;

import android.app.ActionBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the framework ActionBar, not appcompat's own ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
