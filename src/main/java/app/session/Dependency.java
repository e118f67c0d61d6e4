/*
 * A value holder pairing a coroutine Mutex with an optional Subscriber. Equality, hash and text
 * all come from both fields, so two instances with the same mutex and subscriber, or both null
 * subscribers, are equal.
 */
package app.session;

import kotlin.jvm.internal.Intrinsics;
import app.coroutine.Subscriber;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexImpl;

public final class Dependency {

    public final Mutex mutex;
    public Subscriber subscriber;

    /**
     * Accepts the concrete MutexImpl but stores it as Mutex; subscriber starts out null and is set
     * later through the public field.
     */
    public Dependency(MutexImpl mutex) {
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
        if (!Intrinsics.areEqual(this.mutex, other.mutex)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subscriber, other.subscriber)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Takes 31 times the mutex hash and adds the subscriber hash, using 0 for a null
        // subscriber, to match equals. A null mutex throws NullPointerException here.
        int result = this.mutex.hashCode() * 31;
        final Subscriber subscriber = this.subscriber;
        return result + (subscriber == null ? 0 : subscriber.hashCode());
    }

    @Override
    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ")";
    }
}
