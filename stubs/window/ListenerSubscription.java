// Stand-in for androidx.window's ConsumerAdapter subscription (not served on Maven Central): a
// consumer added to a window-layout source, removed again on dispose.
package window;

import java.lang.reflect.Method;

public final class ListenerSubscription {
    private final Method removeMethod;
    private final Object source;
    private final Object consumer;

    public ListenerSubscription(Method removeMethod, Object source, Object consumer) {
        this.removeMethod = removeMethod;
        this.source = source;
        this.consumer = consumer;
    }

    public void dispose() throws ReflectiveOperationException {
        removeMethod.invoke(source, consumer);
    }
}
