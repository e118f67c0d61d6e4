// Stand-in for the location service's binder proxy (not served on Maven Central), through which the
// settings check is sent.
package location;

import android.os.IBinder;

import core.BaseProxy;

public class SettingsRequest extends BaseProxy {
    public SettingsRequest(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
