// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo (not served on Maven Central)
// under the decompiler's names: which fragment (l, its key) started an activity for a result, with
// which request code (m).
package androidx.fragment.app;

public final class L_2 {
    public final String l;
    public final int m;

    public L_2(String who, int requestCode) {
        this.l = who;
        this.m = requestCode;
    }
}
