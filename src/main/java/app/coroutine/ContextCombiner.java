/*
 * Two fold operations in one class, chosen by mode: TO_STRING_OP joins element texts into a
 * comma-separated string, and COMBINE_OP adds one element to an accumulated context for
 * AbstractContextElement.plus.
 */
package app.coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextCombiner extends Lambda implements Function2 {
    public static final ContextCombiner TO_STRING_OP = new ContextCombiner(2, 0);
    public static final ContextCombiner COMBINE_OP = new ContextCombiner(2, 1);
    /**
     * 0 selects string joining; any other value selects context combining.
     */
    public final int mode;

    public ContextCombiner(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override // functions.Function2
    public final Object invoke(Object acc, Object contextElement) {
        switch (this.mode) {
            case 0: {
                String str = (String)acc;
                ContextElement element = (ContextElement)contextElement;
                Intrinsics.checkNotNullParameter(str, "");
                Intrinsics.checkNotNullParameter(element, "element");
                // Folding elements A then B from an empty accumulator gives "A" first and then "A,
                // B", so no leading separator appears.
                return str.length() == 0 ? element.toString() : str + ", " + element;
            }
            default: {
                CoroutineContext coroutineContext = (CoroutineContext)acc;
                ContextElement element = (ContextElement)contextElement;
                Intrinsics.checkNotNullParameter(coroutineContext, "");
                Intrinsics.checkNotNullParameter(element, "element");
                // Removing the element's key first makes the new element replace an existing one
                // with the same key instead of sitting beside it.
                CoroutineContext minusKey = coroutineContext.minusKey(element.getKey());
                CoroutineContext folded = EmptyContext.INSTANCE;
                if (minusKey == folded) {
                    return element;
                }
                // the interceptor is always moved to the end of the combined context
                ContinuationInterceptorKey key = ContinuationInterceptorKey.INSTANCE;
                ContinuationInterceptor interceptor = (ContinuationInterceptor)minusKey.get(key);
                if (interceptor == null) {
                    return new CombinedContext(minusKey, element);
                }
                minusKey = minusKey.minusKey(key);
                if (minusKey == folded) {
                    return new CombinedContext(element, interceptor);
                }
                return new CombinedContext(new CombinedContext(minusKey, element), interceptor);
            }
        }
    }
}
