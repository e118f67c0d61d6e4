/*
 * Checks that initPSDK works only once. Before it, isLoggedIn answers a state error. The first
 * call succeeds, and a second answers a state error naming initPSDK.
 */
package dalbenix;

import static org.junit.Assert.assertEquals;

import com.bririlia.beisiaapp.DartSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginInitTest {
    @Test
    public void initPSDKOnceThenStateErrors() {
        Plugin plugin = new Plugin();
        DartSide.Reply before = plugin.call("isLoggedIn", null);
        assertEquals("ErrorCode.psdkStateError(isLoggedIn)", before.code);

        assertEquals("success", plugin.call("initPSDK", Plugin.CREDENTIALS).kind);

        DartSide.Reply again = plugin.call("initPSDK", Plugin.CREDENTIALS);
        assertEquals("error", again.kind);
        assertEquals("ErrorCode.psdkStateError(initPSDK)", again.code);
    }
}
