package dalbenix;

import com.bririlia.beisiaapp.DartSide;
import com.bririlia.beisiaapp.MainActivity;

import java.util.Map;

import org.robolectric.Robolectric;

import server.StandInServer;

/** The host app with the plug-in registered, played from the Dart side; the stand-in server runs. */
final class Plugin {
    static final String CHANNEL = "com.example.storeapp.dalbenix/dalbenix";
    /** Credentials the stand-in server knows (stubs/data). */
    static final Map<String, Object> CREDENTIALS = Map.of("appId", "partner_app", "appKey", "partner-app-key",
            "clientId", "partner_app", "clientSecret", "partner-app-secret", "serviceId", "s0001");

    final MainActivity activity;
    final DartSide dart;

    Plugin() {
        StandInServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.engine.dartExecutor.binaryMessenger);
    }

    DartSide.Reply call(String method, Object args) {
        return dart.call(CHANNEL, method, args);
    }
}
