// Stand-in for DataStore's CorruptionException.
package androidx.datastore.core;

import java.io.IOException;

public class CorruptionException extends IOException {
    /**
     * DataStore's CorruptionException also takes an optional cause.
     */
    public CorruptionException(String message) {
        super(message);
    }
}
