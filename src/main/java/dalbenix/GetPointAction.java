/*
 * Counterpart of the barcode step for getPoint: it calls getPointAsync and passes itself as the
 * continuation, as Kotlin's suspend-call convention requires.
 */
package dalbenix;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** getPoint: the user's points, or an error. */
final class GetPointAction extends ReplyAction {
   GetPointAction(DalbenixPlugin plugin, MethodChannel.Result result, Continuation<Object> completion) {
      super(plugin, result, completion);
   }

   @Override
   Object call(Continuation<Object> continuation) {
      return DalbenixPlugin.getPointAsync(plugin, continuation);
   }

   @Override
   public Continuation<Unit> create(Object value, Continuation<?> completion) {
      // Each create returns a new instance, so the starting step is never reused.
      return (Continuation) new GetPointAction(plugin, result, (Continuation<Object>) completion);
   }
}
