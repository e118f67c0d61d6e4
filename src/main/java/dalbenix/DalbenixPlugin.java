/*
 * A Flutter plugin that connects the method channel "com.example.storeapp.dalbenix/dalbenix" to
 * the RPCManager SDK. onMethodCall sends each call name to an SDK action. Most calls reply at
 * once, but two do not. startPSDK keeps its reply in pendingResult until onActivityResult sees
 * request code 1001. getBarcode and getPoint run as coroutines on the plugin's IO scope. The
 * activity-aware callbacks keep activity and binding current, so startPSDK can open the login
 * screen. onDetachedFromEngine cancels the scope's Job and drops the channel handler.
 */
package dalbenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import analytics.BarcodeNumberCallback;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.concurrent.CancellationException;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.RPCNotLoggedInException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import outcome.Failure;

public final class DalbenixPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware,
        PluginRegistry.ActivityResultListener {
   /**
    * Created in onAttachedToEngine; onDetachedFromEngine dereferences it without a check, so it
    * assumes attach ran first.
    */
   public MethodChannel channel;
   public Context context;
   /**
    * Non-null only while attached to an activity; it holds this plugin's registration as an
    * activity-result listener.
    */
   public ActivityPluginBinding binding;
   /**
    * Needed by startPSDK. If it is null, the call throws inside the try and replies with
    * "ErrorCode.androidError(startPSDK)".
    */
   public Activity activity;
   /**
    * Holds the startPSDK reply between launching the login screen and onActivityResult. At most
    * one call is held; a second startPSDK overwrites it.
    */
   public MethodChannel.Result pendingResult;
   /**
    * One scope for every getBarcode and getPoint coroutine. The CoroutineScope factory adds a Job,
    * so onDetachedFromEngine can cancel them all at once.
    */
   public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

   /**
    * Suspend-style bridge: the SDK callback object receives the continuation and resumes it with
    * the barcode result.
    */
   public static final Object getBarcodeAsync(DalbenixPlugin plugin, Continuation completion) {
      // Suspends until the SDK callback resumes the continuation (resume mode 1 = cancellable).
      CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
      // Must run before the continuation is handed out, so cancellation of the caller's Job
      // reaches this continuation.
      continuation.initCancellability();
      try {
         // If this throws synchronously, the catch below resumes with a Failure instead, so the
         // caller still gets exactly one value.
         RPCManager.INSTANCE.getCurrentBarcodeNumberWithoutCache(new BarcodeNumberCallback(continuation));
      } catch (Exception e) {
         Log.e("DalbenixPlugin", "getBarcodeAsync(): Exception occurred.", e);
         continuation.resume(new Failure(new PluginError(toErrorCode(e) + "(getBarcode)",
                 "getBarcodeAsync(): Exception occurred.", e)), CancellationHandlers.BARCODE);
      }
      // Returns the resumed value if the continuation already completed, such as after the catch
      // path; otherwise it returns the suspended marker and the caller waits for the callback.
      return continuation.getResult();
   }

   /**
    * Same pattern as getBarcodeAsync, but the SDK request is posted to the main looper.
    */
   public static final Object getPointAsync(DalbenixPlugin plugin, Continuation completion) {
      // Suspends until the SDK callback resumes the continuation (resume mode 1 = cancellable).
      CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
      continuation.initCancellability();
      // The points request is an AsyncTask, which must be created on the main thread; this
      // coroutine runs on the IO dispatcher.
      new Handler(Looper.getMainLooper()).post(() -> {
         try {
            // The exception is caught on the main thread inside the posted task, so getResult
            // below has usually already returned the suspended marker.
            RPCManager.INSTANCE.getPointInformationWithoutCache(new PointInfoCallback(continuation));
         } catch (Exception e) {
            Log.e("DalbenixPlugin", "getPointAsync(): Exception occurred.", e);
            continuation.resume(new Failure(new PluginError(toErrorCode(e) + "(getPoint)",
                    "getPointAsync(): Exception occurred.", e)), CancellationHandlers.POINT);
         }
      });
      return continuation.getResult();
   }

   /**
    * Checked in this order. For example, an IllegalStateException from logout becomes
    * "ErrorCode.psdkStateError", and the caller appends "(logout)". Any other exception maps to
    * "ErrorCode.androidError".
    */
   public static String toErrorCode(Exception e) {
      return e instanceof IllegalStateException ? "ErrorCode.psdkStateError"
              : (e instanceof RPCNotLoggedInException ? "ErrorCode.psdkNotLogin" : "ErrorCode.androidError");
   }

   @Override
   public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
      this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.example.storeapp.dalbenix/dalbenix");
      // From here on, calls on the channel reach onMethodCall; they can arrive before any activity
      // is attached.
      this.channel.setMethodCallHandler(this);
      this.context = flutterPluginBinding.getApplicationContext();
      Log.i("DalbenixPlugin", "onAttachedToEngine(): called, context=" + this.context);
   }

   @Override
   public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
      Log.i("DalbenixPlugin", "onMethodCall(): call=" + call.method);
      String method = call.method;
      if (method != null) {
         // The switch matches on the string's hash, and the equals check guards against
         // collisions. A mismatch breaks out to the notImplemented reply at the end, and so does a
         // null method name.
         switch (method.hashCode()) {
         case -2129436372:
            if (!method.equals("startPSDK")) {
               break;
            }

            try {
               // Stored before the activity starts, so onActivityResult can find it. Cleared in
               // the catch so a failed launch cannot be answered a second time.
               this.pendingResult = result;
               // Request code 1001 must match the check in onActivityResult.
               this.activity.startActivityForResult(RPCManager.INSTANCE.newLoginIntent(this.context), 1001, null);
               Log.i("DalbenixPlugin", "onMethodCall(startPSDK): called, context=" + this.context);
            } catch (Exception e) {
               this.pendingResult = null;
               String exceptionMessage = "onMethodCall(startPSDK): Exception occurred, context=" + this.context;
               Log.e("DalbenixPlugin", exceptionMessage, e);
               result.error(toErrorCode(e) + "(startPSDK)", exceptionMessage, e);
            }

            return;
         case -1097329270:
            if (!method.equals("logout")) {
               break;
            }

            try {
               RPCManager.INSTANCE.logout();
               Log.i("DalbenixPlugin", "onMethodCall(logout): Success, context=" + this.context);
               result.success(null);
            } catch (Exception e) {
               String exceptionMessage = "onMethodCall(logout): Exception occurred, context=" + this.context;
               Log.e("DalbenixPlugin", exceptionMessage, e);
               result.error(toErrorCode(e) + "(logout)", exceptionMessage, e);
            }

            return;
         case 268303066:
            if (!method.equals("initPSDK")) {
               break;
            }

            try {
               // A missing argument yields null, and a non-string value throws ClassCastException,
               // which the catch reports as "ErrorCode.androidError(initPSDK)".
               String appId = (String) call.argument("appId");
               String appKey = (String) call.argument("appKey");
               String clientId = (String) call.argument("clientId");
               String clientSecret = (String) call.argument("clientSecret");
               String serviceId = (String) call.argument("serviceId");
               // All builder settings are passed to the SDK in the final apply(); an exception
               // anywhere in the chain means no success reply is sent.
               RPCManager.initialize(this.context).appClient(clientId, clientSecret).barcodeClient(appId, appKey).serviceId(serviceId).apply();
               Log.i("DalbenixPlugin", "onMethodCall(initPSDK): Success, context=" + this.context);
               result.success(null);
            } catch (Exception e) {
               String exceptionMessage = "onMethodCall(initPSDK): Exception occurred, context=" + this.context;
               Log.e("DalbenixPlugin", exceptionMessage, e);
               result.error(toErrorCode(e) + "(initPSDK)", exceptionMessage, e);
            }

            return;
         case 703276106:
            if (!method.equals("getBarcode")) {
               break;
            }

            // Returns at once; GetBarcodeAction owns the result and replies from the IO scope.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new GetBarcodeAction(this, result, null));
            return;
         case 1227378065:
            if (!method.equals("isLoggedIn")) {
               break;
            }

            try {
               boolean isLoggedIn = RPCManager.INSTANCE.isLoggedIn();
               Log.i("DalbenixPlugin", "onMethodCall(isLoggedIn): isLoggedIn=" + isLoggedIn + ", context=" + this.context);
               result.success(isLoggedIn);
            } catch (Exception e) {
               String exceptionMessage = "onMethodCall(isLoggedIn): Exception occurred, context=" + this.context;
               Log.e("DalbenixPlugin", exceptionMessage, e);
               result.error(toErrorCode(e) + "(isLoggedIn)", exceptionMessage, e);
            }

            return;
         case 1385449135:
            if (!method.equals("getPlatformVersion")) {
               break;
            }

            // For example, a device on release 13 gets "Android 13".
            result.success("Android " + Build.VERSION.RELEASE);
            return;
         case 1962671066:
            if (!method.equals("getPoint")) {
               break;
            }

            // As with getBarcode, GetPointAction owns the reply, which arrives after getPointAsync
            // resumes.
            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new GetPointAction(this, result, null));
            return;
         default:
            break;
         }
      }

      Log.e("DalbenixPlugin", "onMethodCall(" + call.method + "): Not Implemented.");
      result.notImplemented();
   }

   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 1001) {
         String message = "onMethodCall(startPSDK): onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode;
         Log.i("DalbenixPlugin", message);
         MethodChannel.Result pendingResult = this.pendingResult;
         if (pendingResult != null) {
            // The reply is the login screen's resultCode (-1 when completed). Cleared so a later
            // result cannot reply to the same call twice.
            this.pendingResult = null;
            pendingResult.success(resultCode);
         }

         // True marks 1001 as handled by this plugin; other codes return false so other listeners
         // can take them.
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void onAttachedToActivity(ActivityPluginBinding binding) {
      this.activity = binding.getActivity();
      this.binding = binding;
      // Without this registration, the login screen's result never reaches onActivityResult, and
      // startPSDK never replies.
      binding.addActivityResultListener(this);
      String msg = "onAttachedToActivity(): binding=" + this.binding + " activity=" + this.activity
              + ", changingConfigurations=" + String.format("0x%08x", this.activity.getChangingConfigurations());
      Log.i("DalbenixPlugin", msg);
   }

   @Override
   public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
      Log.i("DalbenixPlugin", "onDetachedFromEngine(): called context=" + this.context);
      // Cancel every coroutine started by this plugin.
      // Cancelling the Job stops pending barcode and point requests, which resume through their
      // cancellation handlers.
      Job job = this.scope.getCoroutineContext().get(Job.Key);
      if (job == null) {
         // Cannot be reached for this scope, because the factory call at the field always supplies
         // a Job.
         throw new IllegalStateException("Scope cannot be cancelled because it does not have a job: " + this.scope);
      }
      job.cancel((CancellationException) null);
      // Dropped after cancelling, so a late activity result sends no reply after the engine
      // detaches.
      this.pendingResult = null;
      // Stops new calls reaching this plugin; the channel object itself is kept.
      this.channel.setMethodCallHandler(null);
   }

   @Override
   public final void onDetachedFromActivity() {
      ActivityPluginBinding binding = this.binding;
      if (binding != null) {
         binding.removeActivityResultListener(this);
      }

      // Cleared before the log line, so the message always shows binding=null.
      this.binding = null;
      String msg = "onDetachedFromActivity(): binding=" + this.binding + " activity=" + this.activity
              + ", changingConfigurations=" + String.format("0x%08x", this.activity.getChangingConfigurations());
      Log.i("DalbenixPlugin", msg);
      // Dropped so startPSDK cannot start the login screen from the destroyed activity.
      this.activity = null;
   }

   @Override
   public final void onDetachedFromActivityForConfigChanges() {
      ActivityPluginBinding binding = this.binding;
      if (binding != null) {
         binding.removeActivityResultListener(this);
      }

      this.binding = null;
      String msg = "onDetachedFromActivityForConfigChanges(): binding=" + this.binding + " activity=" + this.activity
              + ", changingConfigurations=" + String.format("0x%08x", this.activity.getChangingConfigurations());
      Log.i("DalbenixPlugin", msg);
   }

   @Override
   public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
      this.activity = binding.getActivity();
      this.binding = binding;
      // Registers on the new binding, since the old one was dropped during the configuration
      // change.
      binding.addActivityResultListener(this);
      String msg = "onReattachedToActivityForConfigChanges(): binding=" + this.binding + " activity=" + this.activity
              + ", changingConfigurations=" + String.format("0x%08x", this.activity.getChangingConfigurations());
      Log.i("DalbenixPlugin", msg);
   }
}
