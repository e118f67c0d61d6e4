// Stand-in for androidx.window's layout dispatch task (not served on Maven Central): hands a layout
// info to a registration's callback, on the registration's executor.
package runnables;

import layout.LayoutInfo;

import windowlayout.LayoutRegistration;

public final class DispatchRunnable implements Runnable {
    private final LayoutRegistration registration;
    private final LayoutInfo info;

    public DispatchRunnable(LayoutRegistration registration, LayoutInfo info) {
        this.registration = registration;
        this.info = info;
    }

    @Override
    public void run() {
        registration.callback.accept(info);
    }
}
