// Stand-in for Play services' location listener type (not served on Maven Central) that
// TaggedDispatcher's kind 6 holds.
package locationservice;

public interface LocationSource {
}
