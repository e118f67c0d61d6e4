// Stand-in: kotlin's Lambda base class under the decompiler's name (used by the density plug-in fragment).
package lambdas;

public abstract class BaseLambda extends kotlin.jvm.internal.Lambda<Object> {
    public BaseLambda(int arity) {
        super(arity);
    }
}
