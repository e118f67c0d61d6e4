// Stand-in for the Dagger-generated top factory of DispatchAdapter's kind 6 graph (not served on
// Maven Central), built from the module and three providers; see GraphFactory.
package di;

public class ComponentFactory extends GraphFactory {
    public ComponentFactory(Object module, Object a, Object b, Object c) {
        super(-1, module, a, b, c);
    }
}
