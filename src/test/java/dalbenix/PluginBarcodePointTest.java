/*
 * Checks getBarcode and getPoint through the plug-in's channel, with a session set up by
 * Plugin.login before each test. PointPartner tells which user a barcode number belongs to.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.PointPartner;
import server.SignIn;

/** getBarcode and getPoint from the Dart side, logged in as the stand-in's user taro. */
@RunWith(RobolectricTestRunner.class)
public class PluginBarcodePointTest {
    private Plugin plugin;

    @Before
    public void loggedIn() throws Exception {
        plugin = new Plugin();
        plugin.init();
        plugin.login("taro");
    }

    @Test
    public void getBarcodeGivesANewNumberOfTheUserEachTime() {
        Object first = plugin.call("getBarcode", null).value;
        Object second = plugin.call("getBarcode", null).value;
        assertEquals("taro", PointPartner.holderOf((String) first));
        assertEquals("taro", PointPartner.holderOf((String) second));
        // Two calls in a row give two different numbers for the same holder.
        assertNotEquals(first, second);
    }

    @Test
    public void getPointGivesTheUsersPoints() {
        assertEquals(1250, plugin.call("getPoint", null).value);
    }

    @Test
    public void getBarcodeWithARevokedTokenAnswersAnError() throws Exception {
        // Revoking the session's token on the server makes the next getBarcode answer the
        // plug-in's Android error code.
        SignIn.revoke(Plugin.accessToken());
        assertEquals("ErrorCode.androidError(getBarcode)", plugin.call("getBarcode", null).code);
    }
}
