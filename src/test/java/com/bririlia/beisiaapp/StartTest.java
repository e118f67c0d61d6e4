package com.bririlia.beisiaapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityConfiguresTheMgreChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide.Reply reply = new DartSide(activity.engine.dartExecutor.binaryMessenger)
                .call(activity.channelName, "anything", null);
        assertEquals("not implemented", reply.kind);
        assertEquals(1, reply.replies);
    }
}
