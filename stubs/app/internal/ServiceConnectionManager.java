// Stand-in for Play Core's service connection manager (not served on Maven Central): the binding to a
// Play service and the calls waiting on it. How it binds and what it drops on clean-up are the
// library's; here is the state app/internal's tasks and death recipient read and change.
package app.internal;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ServiceConnectionManager {
    public final Object lock = new Object();
    /** The calls using the connection; it is unbound when the last one is done. */
    public final AtomicInteger refCount = new AtomicInteger();
    public final ArrayList<CallbackTask> pendingTasks = new ArrayList<>();
    public final IBinder.DeathRecipient deathRecipient = new BinderDeathRecipient(this);
    public final Context context;
    public final Logger logger;
    public final String tag;
    public IInterface binder;
    public ServiceConnection serviceConnection;
    public boolean bound;

    protected ServiceConnectionManager(Context context, Logger logger, String tag) {
        this.context = context;
        this.logger = logger;
        this.tag = tag;
    }

    /** Drops what the connection still holds once it is closed; called under the lock. */
    public abstract void cleanUp();

    /** Debug lines under the manager's tag. */
    public static final class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void d(String format, Object... args) {
            Log.d(tag, String.format(Locale.US, format, args));
        }
    }
}
