/*
 * A Robolectric test that registers an EventReceiver for connectivity broadcasts and checks that
 * its ConnectivityListener hears each change in order. It expects false while no network is
 * active, then true once a connected Wi-Fi network is active.
 */
package app.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import network.ConnectivityListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {

    @Test
    public void connectivityBroadcastsTellTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        List<Boolean> told = new ArrayList<>();
        // The method reference records each reported state, so the list holds one entry per
        // broadcast in arrival order.
        ConnectivityListener listener = told::add;
        // as the screens register it
        context.registerReceiver(new EventReceiver(listener, 5, false), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper; without idling here, the receiver
        // would not run before the network changes again.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two entries are expected, so a duplicated or missed report fails the test.
        assertEquals(List.of(false, true), told);
    }
}
