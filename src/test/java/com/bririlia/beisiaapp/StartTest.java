/*
 * A Robolectric test of app start-up. It checks the state MainApplication left behind, then builds
 * MainActivity and confirms that its channel answers an unknown method.
 */
package com.bririlia.beisiaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import injection.Injector;

import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void bootLogsTheFailedShippedInitAndTheMgreChannelAnswers() {
        // MainApplication ran before the test: the loader started, and the shipped empty secret failed the SDK init.
        assertTrue(Injector.instance().loader.initialized());
        // The manager must not be the default one, which the test takes as a sign that the SDK
        // init failed.
        assertFalse(RPCManager.INSTANCE instanceof DefaultRPCManager);
        assertTrue(ShadowLog.getLogsForTag("MainApplication").stream()
                .anyMatch(log -> log.msg.startsWith("[AppBoot]onCreate(): Error occurred")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide.Reply reply = new DartSide(activity.engine.dartExecutor.binaryMessenger)
                .call(activity.channelName, "anything", null);
        assertEquals("not implemented", reply.kind);
        // Exactly one reply is expected, so the handler must not answer twice.
        assertEquals(1, reply.replies);
    }
}
