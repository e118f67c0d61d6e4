// Stand-in name for kotlin's Function1 (served): the window-layout callback DispatchAdapter hands to
// window.ConsumerHandler.
package functions;

import kotlin.jvm.functions.Function1;

public interface Callback<P, R> extends Function1<P, R> {
}
