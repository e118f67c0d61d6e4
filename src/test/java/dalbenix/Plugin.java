/*
 * Builds the host app for a test. It starts the server, seeds sticky broadcasts, sets up
 * MainActivity and talks to the plug-in through a DartSide on the engine's messenger. init runs
 * initPSDK only when RPCManager.INSTANCE is not yet a DefaultRPCManager, because the SDK starts
 * once per process. login and acceptTerms put the SDK into a logged-in state without going through
 * its screens. await and offMain let tests wait, within a time limit, on the main looper or on
 * background work.
 */
package dalbenix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.LoginManagerHolder;
import app.rpc.web.RpcReceiver;

import com.bririlia.beisiaapp.DartSide;
import com.bririlia.beisiaapp.MainActivity;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.SignIn;
import server.StandInServer;

/** The host app with the plug-in registered, played from the Dart side; the stand-in server runs. */
final class Plugin {
    /**
     * The method channel that call and Flow's startPSDK send on.
     */
    static final String CHANNEL = "com.example.storeapp.dalbenix/dalbenix";
    /** Credentials the stand-in server knows (stubs/data). */
    static final Map<String, Object> CREDENTIALS = Map.of("appId", "partner_app", "appKey", "partner-app-key",
            "clientId", "partner_app", "clientSecret", "partner-app-secret", "serviceId", "s0001");

    final MainActivity activity;
    final DartSide dart;

    Plugin() {
        // Runs first so the server is up before MainActivity is built.
        StandInServer.start();
        // what a device always has, before the app starts: a battery state and a network
        Context app = RuntimeEnvironment.getApplication();
        // Sticky broadcasts stay stored, so a receiver registered later still gets them as soon as
        // it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", 2));
        app.sendStickyBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.engine.dartExecutor.binaryMessenger);
    }

    /**
     * Sends a method call on CHANNEL and returns its reply. Tests read kind, value or code from
     * it.
     */
    DartSide.Reply call(String method, Object args) {
        return dart.call(CHANNEL, method, args);
    }

    /** initPSDK with the stand-in's credentials, once per process (the SDK starts once). */
    void init() {
        // A DefaultRPCManager means an earlier test in this JVM already started the SDK. A second
        // initPSDK answers a state error, as PluginInitTest shows.
        if (!(RPCManager.INSTANCE instanceof DefaultRPCManager)) {
            Assert.assertEquals("success", call("initPSDK", CREDENTIALS).kind);
        }
    }

    /**
     * Logs the stand-in's user in as the SDK does: the session from a code the stand-in issued, then the SMS
     * screen's AUTHENTICATION_COMPLETE to the receiver the terms screen registers for it.
     */
    void login(String user) throws Exception {
        // The server issues a sign-in code for the partner app's client id and this user.
        String code = SignIn.issueCode("partner_app", user);
        // The login service runs off the main thread, while offMain keeps idling the main looper
        // until it is done.
        offMain(() -> {
            LoginManagerHolder.instance.getLoginService().login(code);
            return null;
        });
        acceptTerms();
    }

    void acceptTerms() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        RpcReceiver receiver = new RpcReceiver(0);
        // The receiver is registered only for this one broadcast. Idling delivers it, and
        // unregistering keeps later broadcasts from reaching it.
        broadcasts.registerReceiver(receiver, new IntentFilter("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        broadcasts.sendBroadcast(new Intent("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.unregisterReceiver(receiver);
        // The SDK keeps the Application of the JVM's first test; a later test's screens read the flags from their own.
        receiver.onReceive(activity.getApplicationContext(), new Intent("rakuten.intent.action.AUTHENTICATION_COMPLETE"));
    }

    /** The session's access token (read off the main thread, as the SDK must). */
    static String accessToken() throws Exception {
        // The auth request runs off the main thread, and only its access token is returned.
        return offMain(() -> LoginManagerHolder.instance.getLoginService().authRequest().accessToken);
    }

    static <T> T offMain(Callable<T> work) throws Exception {
        // Each call gets a new single-thread executor. await keeps idling the main looper
        // meanwhile, so work that waits on the main thread can finish.
        Future<T> done = Executors.newSingleThreadExecutor().submit(work);
        await(done::isDone);
        // get rethrows what the work threw, wrapped in an ExecutionException.
        return done.get();
    }

    /** Runs the main looper until the condition holds (at most 20 s); tells whether it does. */
    static boolean await(BooleanSupplier condition) {
        // The deadline is 20,000 ms of wall-clock time. Each round idles the main looper, then
        // sleeps 10 ms so background threads get time to answer.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with the flag restored, and the condition is
                // still read once more below.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Returns the condition's last value, so a caller's assertTrue fails if it never held.
        return condition.getAsBoolean();
    }
}
