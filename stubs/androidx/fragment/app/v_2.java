// Stand-in for androidx.fragment's Fragment under the decompiler's name (not served on Maven Central),
// with the result delivery DispatchAdapter calls (t = onActivityResult).
package androidx.fragment.app;

import android.content.Intent;

public class v_2 extends Fragment {
    public void t(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
