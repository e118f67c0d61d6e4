// Stand-in for androidx.window's ConsumerAdapter.ConsumerHandler (not served on Maven Central): the
// handler behind a java.util.function.Consumer proxy, passing each accepted value, cast to the
// expected class, to a kotlin callback.
package window;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public final class ConsumerHandler implements InvocationHandler {
    private final KClass<?> type;
    private final Function1<Object, ?> callback;

    public ConsumerHandler(KClass<?> type, Function1<Object, ?> callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Matches on the method name alone, unlike androidx.window's handler, which also checks
        // each method's argument count and return type.
        switch (method.getName()) {
            case "accept":
                callback.invoke(JvmClassMappingKt.getJavaClass(type).cast(args[0]));
                return null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return callback.hashCode();
            case "toString":
                return callback.toString();
            default:
                throw new UnsupportedOperationException("Unexpected method call on a consumer: " + method);
        }
    }
}
