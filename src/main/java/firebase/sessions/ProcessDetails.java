/*
 * Immutable value holder for one process's name, pid, importance and default-process flag.
 * Equality, hash and text form are all built from these four fields.
 */
package firebase.sessions;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessDetails {
    public final String processName;
    public final int pid;
    public final int importance;
    public final boolean isDefaultProcess;

    public ProcessDetails(int pid, int importance, String processName, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessDetails)) {
            return false;
        }
        // Fields are compared in the same order they feed the hash, so equal objects always hash
        // alike.
        ProcessDetails other = (ProcessDetails) obj;
        if (!Intrinsics.areEqual(this.processName, other.processName)) {
            return false;
        }
        if (this.pid != other.pid) {
            return false;
        }
        if (this.importance != other.importance) {
            return false;
        }
        return this.isDefaultProcess == other.isDefaultProcess;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold. For example, with name hash h, pid 5 and importance 100
        // this gives ((h*31+5)*31+100)*31. processName is dereferenced here, so it must be
        // non-null.
        int hash = ((this.processName.hashCode() * 31 + this.pid) * 31 + this.importance) * 31;
        // The flag adds 1 when true and 0 when false.
        return hash + (this.isDefaultProcess ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "ProcessDetails(processName=" + this.processName + ", pid=" + this.pid + ", importance=" + this.importance + ", isDefaultProcess=" + this.isDefaultProcess + ")";
    }
}
