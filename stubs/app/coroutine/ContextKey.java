// Stand-in for kotlin's CoroutineContext.Key, completing the copy of kotlin.coroutines in app/coroutine
// (nothing in the app uses that copy): the key an element is found by.
package app.coroutine;

public interface ContextKey {
}
