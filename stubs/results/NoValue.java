// Stand-in: kotlin's Unit under the decompiler's name.
package results;

public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();

    private NoValue() {
    }
}
