/*
 * taro() has to run before any SMS-auth screen test so that the SDK is initialized and holds a
 * login session. until is the shared way to wait on the main looper while background work
 * finishes.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.login.LoginManagerHolder;

import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import org.robolectric.RuntimeEnvironment;

import server.SignIn;
import server.StandInServer;

/** The SDK set up with the stand-in server's credentials (stubs/data) and taro logged in through the SDK's own login. */
final class SignedIn {
    private SignedIn() {
    }

    static void taro() throws Exception {
        StandInServer.start();
        // a device always holds the battery state, which the analytics reads
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // RPCManager.INSTANCE lives for the whole process, so initialization runs only while it is
        // not yet a DefaultRPCManager, and later tests in the same run reuse it.
        if (!(RPCManager.INSTANCE instanceof DefaultRPCManager)) {
            RPCManager.initialize(RuntimeEnvironment.getApplication()).appClient("partner_app", "partner-app-secret")
                    .barcodeClient("partner_app", "partner-app-key").serviceId("s0001").apply();
        }
        String code = SignIn.issueCode("partner_app", "taro");
        // login blocks, so it runs on its own thread while this thread keeps the main looper
        // turning to deliver the network answers the login waits for.
        FutureTask<Void> login = new FutureTask<>(() -> {
            LoginManagerHolder.instance.getLoginService().login(code);
            return null;
        });
        new Thread(login).start();
        // the SDK's queue answers on the main looper
        until(login::isDone);
        // get rethrows any failure from the login thread into the test.
        login.get();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so a condition that already holds returns at
        // once. Between rounds the loop sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
