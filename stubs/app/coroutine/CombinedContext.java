// Stand-in for kotlin's CombinedContext, completing the copy of kotlin.coroutines in app/coroutine: a
// context of several elements, kept as a left context plus one element.
package app.coroutine;

import kotlin.jvm.functions.Function2;

/**
 * No equals or hashCode here, unlike kotlin's CombinedContext, so two contexts with the same
 * elements are equal only when they are the same object.
 */
public final class CombinedContext implements CoroutineContext {
    private final CoroutineContext left;
    private final ContextElement element;

    public CombinedContext(CoroutineContext left, ContextElement element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public ContextElement get(ContextKey key) {
        CombinedContext current = this;
        while (true) {
            ContextElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            if (!(current.left instanceof CombinedContext)) {
                return current.left.get(key);
            }
            current = (CombinedContext) current.left;
        }
    }

    @Override
    public Object fold(Object acc, Function2 operation) {
        return operation.invoke(left.fold(acc, operation), element);
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        return newLeft == EmptyContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, ContextCombiner.COMBINE_OP);
    }

    @Override
    public String toString() {
        return "[" + fold("", ContextCombiner.TO_STRING_OP) + "]";
    }
}
