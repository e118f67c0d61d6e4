// Stand-in for Dagger's DoubleCheck (not served on Maven Central): of(factory) wraps a factory of
// DispatchAdapter's kind 6 graph as a scoped provider. The app never resolves that graph, so only the
// wiring is kept.
package core;

public final class CachedProvider {
    public final Object factory;

    private CachedProvider(Object factory) {
        this.factory = factory;
    }

    public static CachedProvider of(Object factory) {
        return factory instanceof CachedProvider ? (CachedProvider) factory : new CachedProvider(factory);
    }
}
