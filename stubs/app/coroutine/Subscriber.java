// Stand-in for Firebase Sessions' SessionSubscriber (not served on Maven Central): a library that
// wants to hear of sessions, as app/session's Dependency holds it.
package app.coroutine;

/**
 * Declares nothing here, unlike Firebase's SessionSubscriber, which has a session-change callback
 * and a subscriber name.
 */
public interface Subscriber {
}
