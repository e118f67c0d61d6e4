/*
 * A single mutable flag, false until a caller sets it.
 */
package v4;

/** Whether the SDK talks to the staging servers. */
public final class StagingFlags {
    public boolean staging;
}
