// Stand-in for Play services' PendingResult (not served on Maven Central): a result a connection hands
// to its result handler.
package results;

public interface PendingResult {
}
