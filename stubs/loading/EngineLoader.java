// Stand-in for Flutter's FlutterLoader: there is no Dart code to load; it records that the
// application started it, which the engine requires.
package loading;

import android.content.Context;
import android.util.Log;

public class EngineLoader {
    private Context applicationContext;

    /**
     * Accepts calls off the main thread, where Flutter's FlutterLoader throws.
     */
    public void startInitialization(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            Log.i("EngineLoader", "startInitialization(): " + applicationContext);
        }
    }

    public boolean initialized() {
        return applicationContext != null;
    }

    public void ensureInitializationComplete() {
        if (applicationContext == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }
}
