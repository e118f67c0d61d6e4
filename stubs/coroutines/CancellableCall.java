// Stand-in name for kotlinx.coroutines' CancellableContinuation (served), as DispatchAdapter's
// Play-task role (default onComplete) resumes or cancels it.
package coroutines;

import kotlinx.coroutines.CancellableContinuation;

public interface CancellableCall<T> extends CancellableContinuation<T> {
}
