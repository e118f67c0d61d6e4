/*
 * Checks the plug-in's simple calls after initPSDK with no session: login state, calls that need a
 * session, logout, platform version and an unknown method.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest {
    private Plugin plugin;

    @Before
    public void initOnce() {
        plugin = new Plugin();
        plugin.init();
    }

    @Test
    public void isLoggedInIsFalseBeforeLogin() {
        assertEquals(Boolean.FALSE, plugin.call("isLoggedIn", null).value);
    }

    @Test
    public void getBarcodeAndGetPointNeedALogin() {
        // Without a session, both calls answer a not-logged-in code that names the method.
        assertEquals("ErrorCode.psdkNotLogin(getBarcode)", plugin.call("getBarcode", null).code);
        assertEquals("ErrorCode.psdkNotLogin(getPoint)", plugin.call("getPoint", null).code);
    }

    @Test
    public void logoutSucceeds() {
        assertEquals("success", plugin.call("logout", null).kind);
    }

    @Test
    public void platformVersionAndUnknownMethods() {
        assertTrue(((String) plugin.call("getPlatformVersion", null).value).startsWith("Android "));
        // A method the plug-in does not know answers not implemented rather than an error.
        assertEquals("not implemented", plugin.call("noSuchMethod", null).kind);
    }
}
