/*
 * Starts the test server and builds MainActivity through setup. It then sends each call named in
 * the calls property through DartSide and prints the call next to its reply. ShadowLog.stream puts
 * the app's log output on standard output alongside these lines, and the activity is paused,
 * stopped and destroyed at the end.
 */
package com.bririlia.beisiaapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/**
 * The app's start, as Android runs it: the Application, then MainActivity through its lifecycle.
 * Plays the Dart side with each call in the system property "calls" ("channel method [json]", separated
 * by ";") and prints each reply beside the app's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        StandInServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartSide dart = new DartSide(controller.get().engine.dartExecutor.binaryMessenger);
        // Without the property, the only piece is empty and is skipped, so no call is made.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.isBlank()) {
                System.out.println("> " + call.trim() + "\n< " + dart.call(call));
            }
        }
        controller.pause().stop().destroy();
    }
}
