package app.session;

import app.check.Checks;
import app.coroutine.Subscriber;
import app.sync.MutexLock;
import app.sync.MutexLockImpl;

/**
 * Value type pairing a mutex with an optional subscriber. Equality and hash cover both fields, so
 * reassigning subscriber changes the hash of an instance already stored in a hash-based
 * collection.
 */
public final class Dependency {

    public final MutexLock mutex;
    public Subscriber subscriber;

    public Dependency(MutexLockImpl mutex) {
        this.mutex = mutex;
        subscriber = null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Dependency)) {
            return false;
        }
        final Dependency other = (Dependency)o;
        if (!Checks.areEqual(this.mutex, other.mutex)) {
            return false;
        }
        if (!Checks.areEqual(this.subscriber, other.subscriber)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // mutex must be non-null or this throws; a null subscriber contributes 0.
        int result = this.mutex.hashCode() * 31;
        final Subscriber subscriber = this.subscriber;
        return result + (subscriber == null ? 0 : subscriber.hashCode());
    }

    @Override
    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ")";
    }
}
