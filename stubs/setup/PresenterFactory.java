// Stand-in for the Dagger-generated init-presenter factory of DispatchAdapter's kind 6 graph (not
// served on Maven Central); see di.GraphFactory.
package setup;

import di.GraphFactory;

public final class PresenterFactory extends GraphFactory {
    public PresenterFactory(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
        super(-1, a, b, c, d, e, f, g);
    }
}
