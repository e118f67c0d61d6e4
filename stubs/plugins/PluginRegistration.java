// Stand-in for Flutter's GeneratedPluginRegister: finds the app's generated registrant by name, as
// Flutter does, and hands it the engine.
package plugins;

import android.util.Log;

import engine.Engine;

public final class PluginRegistration {
    private PluginRegistration() {
    }

    public static void registerGeneratedPlugins(Engine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", Engine.class).invoke(null, engine);
        } catch (Exception e) {
            Log.w("GeneratedPluginsRegister", "Tried to automatically register plugins with the engine but could not"
                    + " find or invoke the GeneratedPluginRegistrant.", e);
        }
    }
}
