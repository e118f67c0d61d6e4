// Stand-in for the dependency-free Dagger factories of DispatchAdapter's kind 6 graph (not served on
// Maven Central), each a named singleton.
package di;

public final class ModuleFactories {
    public static final ModuleFactories oauth2Client = new ModuleFactories("oauth2Client");
    public static final ModuleFactories oauth2RequestFactory = new ModuleFactories("oauth2RequestFactory");
    public static final ModuleFactories scheduler = new ModuleFactories("scheduler");
    public static final ModuleFactories clock = new ModuleFactories("clock");

    public final String binding;

    private ModuleFactories(String binding) {
        this.binding = binding;
    }
}
