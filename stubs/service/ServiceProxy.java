// Stand-in for the binder proxy of a Play service (not served on Maven Central) that takes one-way
// requests (DispatchAdapter kind 7).
package service;

import android.os.IBinder;

import core.BaseProxy;

public class ServiceProxy extends BaseProxy {
    public ServiceProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
