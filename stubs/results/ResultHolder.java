// Stand-in for Play services' holder of a connection's pending result (not served on Maven Central).
package results;

public final class ResultHolder {
    public PendingResult pending;
}
