// Stand-in for kotlin's CoroutineContext.Element, completing the copy of kotlin.coroutines in
// app/coroutine: a context that is a single element under its key.
package app.coroutine;

/**
 * Kotlin's Element gives get, fold and minusKey default bodies; here each implementer must write
 * its own.
 */
public interface ContextElement extends CoroutineContext {
    ContextKey getKey();
}
