/*
 * Marker type for the element that ContextCombiner looks up under ContinuationInterceptorKey.
 */
package app.coroutine;

public interface ContinuationInterceptor extends ContextElement {
}
