// Stand-in for a library request-error listener type that TaggedDispatcher is declared to implement
// (not served on Maven Central); its errors reach TaggedDispatcher as Volley's
// Response.ErrorListener. The app calls none of its own members, so it declares none.
package network;

public interface RequestErrorListener {
}
