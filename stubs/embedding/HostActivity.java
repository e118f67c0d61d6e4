// Stand-in for Flutter's FlutterActivity: makes an engine, lets the subclass configure it once, attaches
// the registered plug-ins to itself and forwards activity results to them. It shows no Dart UI.
package embedding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import engine.Engine;

public class HostActivity extends Activity {
    public final Delegate delegate = new Delegate();
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new Engine(this);
        configureEngine(engine);
        engine.getPlugins().attachToActivity(this);
    }

    /**
     * This body is empty, so no generated plug-ins are registered unless a subclass adds them.
     * Flutter's default registers the generated plug-ins, except when the engine came from the
     * host.
     */
    public void configureEngine(Engine flutterEngine) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        engine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        engine.getPlugins().detachFromActivity();
        engine.destroy();
        super.onDestroy();
    }

    public static class Delegate {
        /** True when the engine was handed in by the host app; this stand-in always makes its own. */
        public boolean isFlutterEngineFromHost;
    }
}
