// Stand-in for Play services' result callback (not served on Maven Central): told the result of a
// connection or of a location request; TaggedDispatcher implements it (kind 21 location results,
// otherwise a connection's pending result).
package results;

public interface ResultListener {
    void onResult(Object result);
}
