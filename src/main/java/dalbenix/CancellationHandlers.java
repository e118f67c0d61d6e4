/*
 * Kotlin cancellation callback passed along with a resumed value: when the coroutine was cancelled
 * before the value arrived, it logs the call name and the cause at info level.
 */
package dalbenix;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Told when a call's value arrives after its coroutine was cancelled; the value is dropped. */
public final class CancellationHandlers implements Function1<Throwable, Unit> {
   /**
    * One shared instance per call name; the constructor is private, so these two are the only
    * ones.
    */
   public static final CancellationHandlers BARCODE = new CancellationHandlers("getBarcode");
   public static final CancellationHandlers POINT = new CancellationHandlers("getPoint");

   private final String call;

   private CancellationHandlers(String call) {
      this.call = call;
   }

   @Override
   public Unit invoke(Throwable cause) {
      Log.i("DalbenixPlugin", call + ": cancelled, result dropped: " + cause);
      return Unit.INSTANCE;
   }
}
