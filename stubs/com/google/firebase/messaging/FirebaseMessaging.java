// Stand-in for Firebase Messaging's entry class (not served on Maven Central), with the members
// EventReceiver mode 1 uses: the context it registers on, and the scheduling of a sync after a delay.
package com.google.firebase.messaging;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import push.ConnectivitySync;

public class FirebaseMessaging {
    private static final ScheduledExecutorService syncs = Executors.newSingleThreadScheduledExecutor();

    /** The application context. */
    public Context context;

    /** Runs the sync on the messaging thread after delaySeconds. */
    public static void enqueueTaskWithDelaySeconds(ConnectivitySync sync, long delaySeconds) {
        syncs.schedule(sync, delaySeconds, TimeUnit.SECONDS);
    }
}
