// Stand-in name for kotlin's KClass (served): the class of the values DispatchAdapter's window-layout
// consumer passes on (window.ConsumerHandler).
package reflect;

import kotlin.reflect.KClass;

public interface TypeRef<T> extends KClass<T> {
}
