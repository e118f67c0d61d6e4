// Stand-in for Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on Maven
// Central); see GraphFactory.
package di;

public final class ProviderFactory extends GraphFactory {
    public ProviderFactory(Object a, Object b, int kind) {
        super(kind, a, b);
    }
}
