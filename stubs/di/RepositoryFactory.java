// Stand-in for Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on Maven
// Central); see GraphFactory.
package di;

public final class RepositoryFactory extends GraphFactory {
    public RepositoryFactory(Object a, Object b, Object c, Object d, Object e, Object f, Object g, Object h, Object i, int kind) {
        super(kind, a, b, c, d, e, f, g, h, i);
    }
}
