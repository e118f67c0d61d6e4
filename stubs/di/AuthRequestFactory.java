// Stand-in for Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on Maven
// Central); see GraphFactory.
package di;

public final class AuthRequestFactory extends GraphFactory {
    public AuthRequestFactory(Object a, Object b, Object c, Object d, Object e, int kind) {
        super(kind, a, b, c, d, e);
    }
}
