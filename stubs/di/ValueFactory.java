// Stand-in for Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on Maven
// Central); see GraphFactory.
package di;

public final class ValueFactory extends GraphFactory {
    public ValueFactory(Object a, int kind) {
        super(kind, a);
    }
}
