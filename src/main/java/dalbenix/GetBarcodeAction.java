/*
 * One step of the coroutine behind getBarcode: it runs getBarcodeAsync with itself as
 * continuation, and create makes a fresh step that keeps the same plugin and channel result with
 * the new completion.
 */
package dalbenix;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** getBarcode: the one-time barcode number, or an error. */
final class GetBarcodeAction extends ReplyAction {
   GetBarcodeAction(DalbenixPlugin plugin, MethodChannel.Result result, Continuation<Object> completion) {
      super(plugin, result, completion);
   }

   @Override
   Object call(Continuation<Object> continuation) {
      return DalbenixPlugin.getBarcodeAsync(plugin, continuation);
   }

   @Override
   public Continuation<Unit> create(Object value, Continuation<?> completion) {
      // The value argument is ignored; only completion changes between copies.
      return (Continuation) new GetBarcodeAction(plugin, result, (Continuation<Object>) completion);
   }
}
