/*
 * Bridges a Kotlin coroutine to a Flutter method-channel reply. invoke creates a fresh instance
 * for the scope and runs invokeSuspend, which calls the subclass's call() once. That call either
 * returns the value at once or suspends. When it suspends, the resume re-enters invokeSuspend in
 * state 1 with the value. Either way, the final value is posted to the main looper, where a
 * Failure becomes result.error and anything else becomes result.success.
 */
package dalbenix;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import outcome.Failure;

/**
 * A plug-in call run as a coroutine: suspends in call(), then answers the Dart side with the value,
 * or with an error for a Failure. Flutter takes replies on the main thread only.
 */
abstract class ReplyAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   final DalbenixPlugin plugin;
   final MethodChannel.Result result;
   /**
    * State of the state machine: 0 before call() runs, 1 after it. It is set to 1 before calling,
    * so that a later resume lands in the right case.
    */
   int label;

   ReplyAction(DalbenixPlugin plugin, MethodChannel.Result result, Continuation<Object> completion) {
      super(2, completion);
      this.plugin = plugin;
      this.result = result;
   }

   /** Returns the value, or the suspension marker until it is resumed with one. */
   abstract Object call(Continuation<Object> continuation);

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      // create returns a new instance bound to completion, so each invocation keeps its own label
      // and starts from state 0.
      return ((ReplyAction) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   protected final Object invokeSuspend(Object outcome) {
      Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
      Object value;
      switch (label) {
      case 0:
         // Rethrows if the coroutine was started with a failed result, so call() never runs in
         // that case.
         ResultKt.throwOnFailure(outcome);
         label = 1;
         value = call(this);
         if (value == suspended) {
            return suspended;
         }
         break;
      case 1:
         // Resumed with the value; a cancellation arrives as a failure and ends here.
         ResultKt.throwOnFailure(outcome);
         value = outcome;
         break;
      default:
         throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
      }
      // Copied into an effectively final local so that the posted lambda can capture it.
      Object reply = value;
      new Handler(Looper.getMainLooper()).post(() -> {
         if (reply instanceof Failure) {
            PluginError error = ((Failure) reply).error;
            result.error(error.code, error.getMessage(), error.getCause());
         } else {
            result.success(reply);
         }
      });
      // Returning Unit rather than the suspension marker ends the coroutine at once; the reply
      // itself is sent later, on the main thread.
      return Unit.INSTANCE;
   }
}
