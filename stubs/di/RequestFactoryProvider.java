// Stand-in for Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on Maven
// Central); see GraphFactory.
package di;

public final class RequestFactoryProvider extends GraphFactory {
    public RequestFactoryProvider(Object a, Object b, Object c, int kind) {
        super(kind, a, b, c);
    }

    public RequestFactoryProvider(Object a, Object b, Object c, Object d) {
        super(-1, a, b, c, d);
    }
}
