/*
 * A context element that is also its own one-entry context: get and minusKey go to
 * ElementDefaults, fold applies the operation once to this element, and plus merges another
 * context into it through ContextCombiner.COMBINE_OP.
 */
package app.coroutine;

import elements.ElementDefaults;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextElement implements ContextElement {
    public final ContextKey key;

    public AbstractContextElement(ContextKey contextKey) {
        this.key = contextKey;
    }

    @Override // app.coroutine.CoroutineContext
    public ContextElement get(ContextKey contextKey) {
        return ElementDefaults.get(this, contextKey);
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext minusKey(ContextKey contextKey) {
        return ElementDefaults.minusKey(this, contextKey);
    }

    @Override // app.coroutine.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        // Folding the argument with this element as the starting accumulator adds its elements one
        // at a time, so an argument element replaces one here that has the same key; an empty
        // argument returns this unchanged.
        return coroutineContext == EmptyContext.INSTANCE ? this : (CoroutineContext)coroutineContext.fold(this, ContextCombiner.COMBINE_OP);
    }

    @Override // app.coroutine.ContextElement
    public final ContextKey getKey() {
        return this.key;
    }

    @Override // app.coroutine.CoroutineContext
    public final Object fold(Object acc, Function2 operation) {
        return operation.invoke(acc, this);
    }
}
