// Stand-in base for the Dagger-generated factories of DispatchAdapter's kind 6 graph (not served on
// Maven Central): what a factory is built from (its dependencies, and which binding of a shared
// factory class, -1 when the class has one). The app never resolves that graph, so only the wiring
// is kept.
package di;

public abstract class GraphFactory {
    public final Object[] dependencies;
    public final int kind;

    protected GraphFactory(int kind, Object... dependencies) {
        this.dependencies = dependencies;
        this.kind = kind;
    }
}
