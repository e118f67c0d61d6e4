/*
 * Turns the point listener's two callbacks into the result of a suspended call: success resumes
 * with the count, error with a Failure carrying a PluginError.
 */
package dalbenix;

import jp.co.valvilio.pointpartner.partnersdk.RPCPointRequest;

import kotlinx.coroutines.CancellableContinuation;

import outcome.Failure;

/** Resumes getPointAsync with the points, or with a Failure; only the first answer counts. */
public final class PointInfoCallback implements RPCPointRequest.OnPointListener {
   public final CancellableContinuation continuation;

   public PointInfoCallback(CancellableContinuation continuation) {
      this.continuation = continuation;
   }

   @Override
   public void onSuccess(int points) {
      // After the first resume or a cancellation isActive is false, so a second answer is dropped
      // here.
      if (continuation.isActive()) {
         // The int is boxed to an Integer as the resumed value.
         continuation.resume(points, CancellationHandlers.POINT);
      }
   }

   @Override
   public void onError() {
      if (continuation.isActive()) {
         continuation.resume(new Failure(new PluginError("ErrorCode.androidError(getPoint)",
                 "getPointAsync(): onError() called.", null)), CancellationHandlers.POINT);
      }
   }
}
