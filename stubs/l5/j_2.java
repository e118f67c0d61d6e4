// Stand-in: kotlin's Lambda base class under the decompiler's name (used by the Firebase Sessions fragment).
package l5;

public abstract class j_2 extends kotlin.jvm.internal.Lambda<Object> {
    public j_2(int arity) {
        super(arity);
    }
}
