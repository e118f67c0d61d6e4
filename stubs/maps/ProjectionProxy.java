// Stand-in for the Maps SDK's projection binder proxy (not served on Maven Central): call 3 returns
// the parcelled result DispatchAdapter reads.
package maps;

import android.os.IBinder;

import core.BaseProxy;

public class ProjectionProxy extends BaseProxy {
    public ProjectionProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
