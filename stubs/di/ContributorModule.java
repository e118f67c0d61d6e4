// Stand-in for the Dagger module of DispatchAdapter's kind 6 graph (not served on Maven Central): the
// module made from the component, which the graph's factories are given.
package di;

public final class ContributorModule {
    public final ModuleComponent component;

    public ContributorModule(ModuleComponent component) {
        this.component = component;
    }
}
