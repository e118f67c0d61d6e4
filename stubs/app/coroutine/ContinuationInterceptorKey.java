// Stand-in for kotlin's ContinuationInterceptor.Key, completing the copy of kotlin.coroutines in
// app/coroutine: the key of the interceptor element.
package app.coroutine;

public final class ContinuationInterceptorKey implements ContextKey {
    public static final ContinuationInterceptorKey INSTANCE = new ContinuationInterceptorKey();

    private ContinuationInterceptorKey() {
    }
}
