// Stand-in for Play services' connection result handler (not served on Maven Central): delivers a
// pending result with a status code.
package connection;

import results.PendingResult;

public interface ConnectionResultHandler {
    void deliver(PendingResult pending, int statusCode);
}
