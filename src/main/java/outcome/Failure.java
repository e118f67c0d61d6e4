/*
 * Immutable wrapper that carries exactly one PluginError as a resume value.
 */
package outcome;

import dalbenix.PluginError;

/** A coroutine's resume value meaning "reply with this error". */
public final class Failure {
    public final PluginError error;

    public Failure(PluginError error) {
        this.error = error;
    }
}
