// Stand-in for Flutter's FlutterInjector: the process-wide loader.
package injection;

import loading.EngineLoader;

public final class Injector {
    private static final Injector INSTANCE = new Injector();

    public final EngineLoader loader = new EngineLoader();

    public static Injector instance() {
        return INSTANCE;
    }
}
