// Stand-in for a library result-handler type that TaggedDispatcher is declared to implement (not
// served on Maven Central). The app calls none of its members, so it declares none.
package handlers;

public interface ResultHandler {
}
