// Stand-in: kotlin's Reflection holder under the decompiler's name; `a` is its factory.
package l5;

public final class r_2 {
    public static final r_2 a = new r_2();
}
