/*
 * Routes calls from many unrelated interfaces to one wrapped delegate object, with an integer kind
 * set by a constructor choosing the role. Each interface method casts the delegate to the type it
 * expects, then forwards the call or adapts it. The roles include a Volley network wrapper that
 * attaches access tokens and logs failed requests, a response delivery, a bitmap cache,
 * content-provider queries, gson object constructors, binder calls for settings requests,
 * task-completion bridges and a dependency-graph builder. Several methods switch on kind, while
 * others ignore it and rely only on the delegate's runtime type. A delegate of the wrong type
 * therefore shows up only as a ClassCastException when a method is called.
 */
package app.dispatch;

import activityresult.ActivityResultData;
import activityresult.ResultCallback;


import api.ListenerNotifier;
import api.RemoteOperation;

import net.rentarex.TokenAware;

import app.barcode.BarcodeSdk;
import app.barcode.DcStatusManager;


import client.BaseClient;
import client.Checks;
import client.ParcelableRequest;

import clustering.ItemRenderer;
import clustering.MapItem;

import codec.BinderConstants;

import collection.CompactMap;

import common.PayloadTransformer;

import compat.BasicContentInfo;

import content.ContentInfoSource;

import core.BaseProxy;
import core.CachedProvider;

import kotlinx.coroutines.CancellableContinuation;

import di.AuthRequestFactory;
import di.ContributorModule;
import di.ModuleComponent;
import di.ModuleFactories;
import di.ProviderFactory;
import di.ProviderHolder;
import di.RepositoryFactory;
import di.RequestFactoryProvider;
import di.SmsAuthRequestFactory;
import di.ValueFactory;


import encoding.EncoderConfig;
import encoding.JsonValueEncoder;

import errors.RemoteCallException;

import kotlin.jvm.functions.Function1;

import handlers.ScheduleCallback;

import inject.Provider;

import inputcontent.FrameworkContentInfo;

import locating.ListenerEntry;

import location.LocationClient;
import location.ParcelCodec;
import location.SettingsCallback;
import location.SettingsRequest;

import app.login.AuthException;
import app.login.LoginServiceImpl;
import app.login.LoginManagerHolder;

import maps.MarkerClickListener;

import maps.ProjectionProxy;

import markers.MapMarker;
import model.SettingsResult;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import kotlin.ResultKt;

import parcel.ParcelHelper;

import provider.ProviderQuery;

import kotlin.reflect.KClass;

import app.rpc.BarcodeFragment;
import rpc.PointsPresenter;

import runnable.ArgsTask;

import runtime.TransportFactoryImpl;

import service.ServiceClient;
import service.ServiceProxy;

import sessions.SessionEvent;

import settings.LocationSettingsQuery;

import setup.PresenterFactory;

import status.StatusListener;

import tasks.PendingTask;
import tasks.PendingTaskImpl;
import tasks.TaskCompleteListener;
import tasks.TaskSource;

import transport.Encoding;
import transport.EventPayload;
import transport.Priority;
import transport.TransportFactory;

import ui.VisibilityListener;

import window.ConsumerHandler;
import window.ListenerSubscription;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStore;
import android.app.AlertDialog;

import location.LocationEnabledCheck;
import com.google.android.gms.location.LocationAvailability;
import di.ComponentFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import jp.co.valvilio.pointpartner.barcode.api.model.CompatibilityResponse;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCLogoutListener;
import jp.co.valvilio.pointpartner.partnersdk.api.model.GetPointResult;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;

/**
 * Implements many listener and provider interfaces so one class can stand in for each of them;
 * kind and delegate together decide which of its methods are meaningful for a given instance.
 */
public final class DispatchAdapter implements TaskCompleteListener, RemoteOperation, ProviderQuery, Network, Response.Listener,
        ResponseDelivery, ContentInfoSource, ListenerNotifier, ResultCallback, MarkerClickListener,
        com.google.gson.internal.ObjectConstructor, ImageLoader.ImageCache, LogoutCallback {
    // Selects which role this adapter plays for the wrapped delegate.
    public final int kind;
    /**
     * The wrapped object; its runtime type must match the cast in whichever method is called, for
     * example a Network for performRequest or a CompactMap for the bitmap cache. It is public and
     * not final, so it can be assigned after construction.
     */
    public Object delegate;

    /**
     * Only kind 13 gets a delegate here: a CompactMap built with the argument 5, which backs
     * getBitmap and putBitmap. Any other kind leaves delegate null until a caller assigns it.
     */
    public DispatchAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                this.delegate = new CompactMap(5);
                break;
        }
    }

    /**
     * Returns true only when the request is TokenAware and a token was set on it; any other
     * request passes untouched and gives false. The login check runs before authRequest, so a
     * logged-out state throws AuthException without asking for a token. performRequest uses the
     * return value to decide whether an auth rejection is logged.
     */
    public static boolean applyAuthToken(Request request) throws AuthException {
        if (request instanceof TokenAware) {
            LoginServiceImpl loginService = (LoginServiceImpl) LoginManagerHolder.instance.getLoginService();
            if (!LoginManagerHolder.instance.isLoggedIn()) {
                throw new AuthException("Not logged in.");
            }
            // The token is fetched from the login service on every call and copied into the
            // request; nothing here keeps it between requests.
            String accessToken = loginService.authRequest().accessToken;
            ((TokenAware) request).setToken(accessToken);
            return true;
        }
        return false;
    }

    @Override
    public void onError() {
        // Kind 15 forwards to an optional logout listener and skips it when null; every other kind
        // treats delegate as an RPCInitActivity and continues its presenter. This makes an error
        // and a finished logout lead to the same proceed call, as in onLoggedOut.
        switch (this.kind) {
            case 15: {
                RPCLogoutListener logoutListener = (RPCLogoutListener) this.delegate;
                if (logoutListener != null) {
                    logoutListener.onError();
                }
                return;
            }
            default:
                ((RPCInitActivity) this.delegate).presenter.proceed();
                return;
        }
    }

    @Override
    public void onResult(Object obj) {
        // Takes and removes the newest launch record. If none exists, or its fragment is no longer
        // active, the result is dropped with a warning instead of throwing.
        ActivityResultData result = (ActivityResultData) obj;
        FragmentManager fragmentManager = (FragmentManager) this.delegate;
        FragmentManager.LaunchedFragmentInfo launchInfo = fragmentManager.mLaunchedFragments.pollLast();
        if (launchInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
        } else {
            FragmentStore fragmentStore = fragmentManager.mFragmentStore;
            String who = launchInfo.mWho;
            Fragment fragment = fragmentStore.findActiveFragment(who);
            if (fragment == null) {
                Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            } else {
                int resultCode = result.resultCode;
                // The request code comes from the launch record rather than from the result, so
                // the fragment sees the same code it launched with.
                fragment.onActivityResult(launchInfo.mRequestCode, resultCode, result.data);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        // The selection is fixed to "query = ?", so selectionArgs should hold exactly the one
        // value for that placeholder. A null client and a RemoteException both give null, so
        // callers must handle a null cursor.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.delegate;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    @Override
    public void close() {
        // Releases the provider client acquired by the Context and Uri constructor; a null client
        // is skipped.
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.delegate;
        if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    @Override
    public NetworkResponse performRequest(Request request) throws VolleyError {
        boolean tokenApplied;
        // Kind 12 attaches an access token before delegating and logs only auth rejections of
        // requests that carry a token. Every other kind delegates directly and logs any
        // VolleyError. In both paths the original error is rethrown after logging, so logging does
        // not change which error the caller sees.
        switch (this.kind) {
            case 12:
                // Requests tagged with exactly this string skip token injection; tokenApplied then
                // stays false, so a later 401 or 403 is rethrown without the auth log.
                boolean ignoreAuth = "user__ignoreAuthRequest".equals(request.getTag());
                if (!ignoreAuth) {
                    try {
                        tokenApplied = applyAuthToken(request);
                    } catch (AuthException e) {
                        // The login failure is rethrown as an AuthFailureError before the delegate sees
                        // the request.
                        throw new AuthFailureError(e.getMessage(), e);
                    }
                } else {
                    tokenApplied = false;
                }
                try {
                    // The wrapped Network does the actual transport; this wrapper only adds the
                    // token beforehand and the logging afterwards.
                    return ((Network) this.delegate).performRequest(request);
                } catch (VolleyError error) {
                    // Example: a token-carrying request answered with 403 is logged and then
                    // rethrown; a 500, or a 401 for a request that got no token, is rethrown at
                    // once without logging.
                    boolean authRejected = error.networkResponse != null
                            && (error.networkResponse.statusCode == 401 || error.networkResponse.statusCode == 403);
                    if (!tokenApplied || !authRejected) {
                        throw error;
                    }
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Request fails with Auth-Error\n");
                        sb.append("--- REQUEST ---\n");
                        sb.append("Class:  ");
                        sb.append(request.getClass().getName());
                        sb.append("\n");
                        sb.append("Url:    ");
                        sb.append(request.getUrl());
                        sb.append("\n");
                        sb.append("Header: ");
                        // Only header names are logged, through headerNames, so the token value
                        // set by applyAuthToken does not appear in the log text.
                        sb.append(headerNames(request.getHeaders()));
                        sb.append("\n");
                        sb.append("--- ERROR ---\n");
                        sb.append("Class:  ");
                        sb.append(error.getClass().getName());
                        sb.append("\n");
                        sb.append("Message:");
                        sb.append(error.getMessage());
                        if (error.networkResponse != null) {
                            sb.append("\n");
                            sb.append("--- RESPONSE ---\n");
                            sb.append("Status: ");
                            sb.append(error.networkResponse.statusCode);
                            sb.append("\n");
                            sb.append("Header: ");
                            sb.append(error.networkResponse.headers);
                            sb.append("\n");
                            sb.append("Body:   ");
                            byte[] authErrorBody = error.networkResponse.data;
                            // The body is decoded as UTF-8; a missing body appends an empty
                            // string.
                            sb.append(authErrorBody == null ? "" : new String(authErrorBody, "UTF-8"));
                        }
                        Log.e("BaseAuthNetwork", sb.toString());
                    } catch (UnsupportedEncodingException | AuthFailureError unused) {
                    }
                    throw error;
                }
            default:
                // Stays empty when the response has no body, so the Body line is then blank.
                String responseText = "";
                try {
                    return ((Network) this.delegate).performRequest(request);
                } catch (VolleyError error) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Network request failed\n");
                        sb.append("-------------- REQUEST -------------\n");
                        sb.append("Class:  ");
                        sb.append(request.getClass().getName());
                        sb.append("\n");
                        sb.append("Type:   ");
                        String methodName = "UNKNOWN";
                        // Maps Volley's numeric method constants to readable names for the log;
                        // any value outside -1 to 7 prints UNKNOWN.
                        switch (request.getMethod()) {
                            case -1:
                                methodName = "DEPRECATED_GET_OR_POST";
                                break;
                            case 0:
                                methodName = "GET";
                                break;
                            case 1:
                                methodName = "POST";
                                break;
                            case 2:
                                methodName = "PUT";
                                break;
                            case 3:
                                methodName = "DELETE";
                                break;
                            case 4:
                                methodName = "HEAD";
                                break;
                            case 5:
                                methodName = "OPTIONS";
                                break;
                            case 6:
                                methodName = "TRACE";
                                break;
                            case 7:
                                methodName = "PATCH";
                                break;
                        }
                        sb.append(methodName);
                        sb.append("\n");
                        sb.append("Url:    ");
                        sb.append(request.getUrl());
                        sb.append("\n");
                        sb.append("Header: ");
                        sb.append(headerNames(request.getHeaders()));
                        sb.append("\n");
                        sb.append("-------------- ERROR ---------------\n");
                        sb.append("Class:  ");
                        sb.append(error.getClass().getName());
                        sb.append("\n");
                        sb.append("Message:");
                        sb.append(error.getMessage());
                        if (error.networkResponse != null) {
                            sb.append("\n");
                            sb.append("------------- RESPONSE -------------\n");
                            sb.append("Status: ");
                            sb.append(error.networkResponse.statusCode);
                            sb.append("\n");
                            sb.append("Header: ");
                            sb.append(error.networkResponse.headers);
                            sb.append("\n");
                            sb.append("Body:   ");
                            byte[] errorBody = error.networkResponse.data;
                            if (errorBody != null) {
                                responseText = new String(errorBody, "UTF-8");
                            }
                            sb.append(responseText);
                        }
                        // This general failure is logged at warning level, while the kind 12 auth
                        // rejection above is logged at error level.
                        Log.w("RPCLogNetwork", sb.toString());
                    } catch (UnsupportedEncodingException e) {
                        Log.e("RPCLogNetwork", "Unable to log network error", e);
                    }
                    throw error;
                }
        }
    }

    @Override
    public void onResponse(Object value) {
        // Kind 16 hands a point result to the presenter. Every other kind treats the value as a
        // compatibility response for the barcode screen. A SUCCESS response with a status other
        // than -1 is stored and acted on. A null response, a non-success response or status -1
        // falls through to the network-error path at the end.
        switch (this.kind) {
            case 16: {
                GetPointResult getPointResult = (GetPointResult) value;
                ((PointsPresenter) this.delegate).showPointResult(getPointResult);
                return;
            }
            default: {
                CompatibilityResponse response = (CompatibilityResponse) value;
                DcStatusManager manager = (DcStatusManager) this.delegate;
                if (response != null && "SUCCESS".equals(response.getResultStatus())) {
                    int status = response.getCompatibilityStatus();
                    if (status != -1) {
                        String message = response.getCompatibilityMessage();
                        Context statusContext = manager.context;
                        // Status, message and time each use their own editor and apply on the
                        // preferences file named after the package, so the three keys are written
                        // one after another and asynchronously.
                        SharedPreferences.Editor statusEditor = statusContext
                                .getSharedPreferences(statusContext.getPackageName(), 0).edit();
                        statusEditor.putInt("rpc.barcode.dc.status", status);
                        statusEditor.apply();
                        Context messageContext = manager.context;
                        SharedPreferences.Editor messageEditor = messageContext
                                .getSharedPreferences(messageContext.getPackageName(), 0).edit();
                        messageEditor.putString("rpc.barcode.dc.message", message);
                        messageEditor.apply();
                        Context timeContext = manager.context;
                        // The stored time is when this response was handled, not a value from the
                        // server.
                        long currentTimeMillis = System.currentTimeMillis();
                        SharedPreferences.Editor timeEditor = timeContext
                                .getSharedPreferences(timeContext.getPackageName(), 0).edit();
                        timeEditor.putLong("rpc.barcode.dc.time", currentTimeMillis);
                        timeEditor.apply();
                        BarcodeFragment barcodeFragment = manager.fragment;
                        // Status 0 goes straight to the barcode fetch or renewal below. Status 2
                        // first shows a dialog and then does the same. Any other status clears the
                        // barcode manager, refreshes the views and returns. Example: status 2 with
                        // an empty message shows the default message resource as the dialog text.
                        if (status != 0) {
                            if (status != 2) {
                                BarcodeSdk.instance.getBarcodeManager().clear();
                                barcodeFragment.updateViews();
                                return;
                            }
                            String title = barcodeFragment.getString(R.string.rpcsdk_barcode_dialog_device_gray_title);
                            String content = TextUtils.isEmpty(message)
                                    ? barcodeFragment.getString(R.string.rpcsdk_barcode_dialog_device_gray_message)
                                    : message;
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(barcodeFragment.requireContext(), R.style.RPCSDKTheme_Dialog_Alert);
                            dialogBuilder.setTitle(title);
                            dialogBuilder.setMessage(content);
                            dialogBuilder.setPositiveButton(R.string.rpcsdk_close, null);
                            // Any dialog already showing is dismissed first, so the fragment keeps
                            // a reference only to the newly shown one.
                            AlertDialog dialog = barcodeFragment.dialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            barcodeFragment.dialog = dialogBuilder.show();
                        }
                        // With no barcode number yet, a new request starts: a fetch when a stored
                        // status exists, otherwise another compatibility check. With a number,
                        // every pending callback on the fragment's handler is dropped and one
                        // renewal task is posted for renewAfter. A renewAfter already in the past
                        // gives a negative delay, which Handler treats as zero.
                        if (BarcodeSdk.instance.getBarcodeManager().number == null) {
                            barcodeFragment.request = BarcodeSdk.instance.getDcStatusManager().getDcStatus() != -1
                                    ? BarcodeSdk.instance.getBarcodeManager().fetch(barcodeFragment)
                                    : BarcodeSdk.instance.getDcStatusManager().checkCompatibility(barcodeFragment);
                        } else {
                            barcodeFragment.handler.removeCallbacksAndMessages(null);
                            long delay = BarcodeSdk.instance.getBarcodeManager().renewAfter - System.currentTimeMillis();
                            barcodeFragment.handler.postDelayed(new ArgsTask(10, barcodeFragment), delay);
                        }
                        barcodeFragment.updateViews();
                        return;
                    }
                }
                // Reached for a null, unsuccessful or -1 response: the outstanding request is
                // marked delivered, a no-network error dialog is shown and the views refresh.
                BarcodeFragment fragment = manager.fragment;
                fragment.request.markDelivered();
                fragment.showErrorDialog(R.string.rpcsdk_barcode_dialog_no_network_error);
                fragment.updateViews();
                return;
            }
        }
    }

    /**
     * Registers a listener through reflection. A dynamic proxy implementing Consumer, defined in
     * the delegate class loader, wraps the callback in a ConsumerHandler and is passed to obj's
     * addWindowLayoutInfoListener. The returned subscription holds the matching remove method, obj
     * and that same proxy, so unregistering passes the identical instance. Any reflection failure
     * is rethrown unchecked through sneakyThrow.
     */
    public ListenerSubscription createWindowLayoutListener(Object obj, KClass valueClass, Activity activity, Function1 callback) {
        try {
            ConsumerHandler handler = new ConsumerHandler(valueClass, callback);
            // The proxy's interface and the parameter type in both method lookups come from the
            // delegate loader, so they must be the same Consumer type that obj's methods declare.
            Class[] classes = {consumerClass()};
            Object proxy = Proxy.newProxyInstance((ClassLoader) this.delegate, classes, handler);
            Class objClass = obj.getClass();
            Class consumer = consumerClass();
            objClass.getMethod("addWindowLayoutInfoListener", Activity.class, consumer).invoke(obj, activity, proxy);
            Method method = obj.getClass().getMethod("removeWindowLayoutInfoListener", consumerClass());
            return new ListenerSubscription(method, obj, proxy);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public void notifyListener(Object obj) {
        // Reads the entry while holding its lock. The tracker listener gets status 3 only when the
        // delegate's availability status is at least 1000 and location is off for the entry's
        // context; otherwise nothing is sent.
        ListenerEntry entry = (ListenerEntry) obj;
        LocationAvailability availability = (LocationAvailability) this.delegate;
        synchronized (entry) {
            if (availability.locationStatus >= 1000) {
                Context context = entry.context;
                if (!LocationEnabledCheck.isLocationEnabled(context)) {
                    StatusListener statusListener = entry.tracker.listener;
                    if (statusListener != null) {
                        statusListener.onStatusChanged(3);
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh JSON encoder over a StringWriter, using the encoders and null handling from
     * the delegate config. It writes obj, then closes the encoder and flushes the writer. An
     * IOException is ignored, and whatever text was written so far is returned, possibly empty.
     */
    public String serializeToString(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            EncoderConfig config = (EncoderConfig) this.delegate;
            JsonValueEncoder encoder = new JsonValueEncoder(stringWriter, config.objectEncoders, config.valueEncoders,
                    config.fallbackEncoder, config.ignoreNullValues);
            encoder.add(obj);
            encoder.close();
            encoder.writer.flush();
        } catch (IOException unused) {
        }
        return stringWriter.toString();
    }

    public SettingsResult fetchResult() {
        try {
            BaseProxy proxy = (ProjectionProxy) this.delegate;
            // Sends transaction code 3 with the parcel from obtainData and reads a SettingsResult
            // from the reply; a RemoteException is wrapped in the unchecked RemoteCallException.
            Parcel reply = proxy.transactAndReadReply(proxy.obtainData(), 3);
            SettingsResult settingsResult = (SettingsResult) ParcelHelper.readParcelable(reply, SettingsResult.CREATOR);
            // The reply is recycled only after the result has been read out of it.
            reply.recycle();
            return settingsResult;
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    @Override
    public void onLoggedOut(Object obj) {
        // Matches onError: kind 15 notifies the optional logout listener, and other kinds continue
        // the init presenter. The Void argument carries no data.
        switch (this.kind) {
            case 15: {
                Void result = (Void) obj;
                RPCLogoutListener logoutListener = (RPCLogoutListener) this.delegate;
                if (logoutListener != null) {
                    logoutListener.onLoggedOut();
                }
                return;
            }
            default: {
                Void result = (Void) obj;
                ((RPCInitActivity) this.delegate).presenter.proceed();
                return;
            }
        }
    }

    @Override
    public void sendSettingsRequest(Object clientObj, Object sourceObj) {
        try {
            // Kind 7 writes an interface token, a presence flag and the optional request into a
            // fresh parcel, sends transaction 1 on the service binder, and then completes the task
            // source with null right away. Other kinds require a non-null settings query and send
            // it with a callback binder and a null string as one-way transaction 63. Completion is
            // then left to the SettingsCallback.
            switch (this.kind) {
                case 7: {
                    BaseClient client = (ServiceClient) clientObj;
                    TaskSource source = (TaskSource) sourceObj;
                    BaseProxy proxy = (ServiceProxy) client.getService();
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(proxy.descriptor);
                    int flag = BinderConstants.flag;
                    Parcelable parcelableRequest = (ParcelableRequest) this.delegate;
                    // The int 0 or 1 tells the receiver whether a parcelable follows, so a null
                    // request still gives a well-formed parcel.
                    if (parcelableRequest == null) {
                        parcel.writeInt(0);
                    } else {
                        parcel.writeInt(1);
                        parcelableRequest.writeToParcel(parcel, 0);
                    }
                    try {
                        // The flag makes the call one-way, so there is no reply parcel. The parcel
                        // is recycled in the finally block even when transact throws.
                        proxy.remote.transact(1, parcel, null, flag);
                    } finally {
                        parcel.recycle();
                    }
                    // The task completes as soon as transact returns, since a one-way call gives
                    // no result to wait for.
                    source.setValue(null);
                    return;
                }
                default: {
                    TaskSource source = (TaskSource) sourceObj;
                    BaseClient client = (LocationClient) clientObj;
                    LocationSettingsQuery settingsQuery = (LocationSettingsQuery) this.delegate;
                    // Fails with this message before any parcel is built when no query was
                    // supplied.
                    Checks.checkArgument("locationSettingsRequest can't be null", settingsQuery != null);
                    BaseProxy proxy = (SettingsRequest) client.getService();
                    SettingsCallback settingsCallback = new SettingsCallback(source);
                    Parcel parcel = proxy.obtainData();
                    ParcelCodec.writeParcelable(parcel, settingsQuery);
                    // The callback binder is what later sets the task source's value; this branch
                    // never touches source directly.
                    parcel.writeStrongBinder(settingsCallback);
                    parcel.writeString(null);
                    proxy.transactOneway(parcel, 63);
                    return;
                }
            }
        } catch (Throwable th) {
            // Checked exceptions such as RemoteException leave through sneakyThrow without being
            // wrapped.
            throw sneakyThrow(th);
        }
    }

    public void sendSessionEvent(SessionEvent sessionEvent) {
        // Gets the transport factory from the delegate provider on every call. It asks for the
        // transport named by the constant, with JSON encoding and a PayloadTransformer built
        // around this adapter, and schedules the event at default priority. The outcome goes to
        // the ScheduleCallback rather than being returned.
        TransportFactory transportFactory = (TransportFactory) ((Provider) this.delegate).get();
        Encoding encoding = new Encoding("json");
        PayloadTransformer transformer = new PayloadTransformer(3, this);
        ((TransportFactoryImpl) transportFactory).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
                .schedule(new EventPayload(sessionEvent, Priority.DEFAULT, null), new ScheduleCallback(9));
    }

    public void hideView(View view) {
        if (view.getParent() != null) {
            // The view is hidden only while it has a parent, but the listener is notified with 0
            // in every case.
            view.setVisibility(View.GONE);
        }
        ((VisibilityListener) this.delegate).onVisibilityChanged(0);
    }

    @Override
    public void postResponse(Request request, Response response) {
        // Delegates to the three-argument overload with no follow-up Runnable.
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(Request request, Response response, Runnable action) {
        // Volley's delivery marks the request delivered on the calling thread, before the
        // response runs on the handler's thread.
        ((ExecutorDelivery) this.delegate).postResponse(request, response, action);
    }

    @Override
    public void postError(Request request, VolleyError error) {
        ((ExecutorDelivery) this.delegate).postError(request, error);
    }

    @Override
    public Bitmap getBitmap(String url) {
        // Serves as Volley's ImageCache: lookups and stores both go to the CompactMap created for
        // kind 13, keyed by the url string exactly as passed in.
        return (Bitmap) ((CompactMap) this.delegate).get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        ((CompactMap) this.delegate).put(url, bitmap);
    }

    @Override
    public void onComplete(PendingTask task) {
        // Kind 1 only releases a waiting latch. Otherwise the task resumes a coroutine: an error
        // resumes it with a failure, a canceled task without an error cancels it, and a successful
        // task resumes with its value. The error is checked first, so a task with both an error
        // and the canceled flag resumes with the failure.
        switch (this.kind) {
            case 1:
                ((CountDownLatch) this.delegate).countDown();
                return;
            default: {
                Exception error = task.getError();
                if (error == null) {
                    if (((PendingTaskImpl) task).canceled) {
                        ((CancellableContinuation) this.delegate).cancel(null);
                    } else {
                        ((CancellableContinuation) this.delegate).resumeWith(task.getValue());
                    }
                } else {
                    ((CancellableContinuation) this.delegate).resumeWith(ResultKt.createFailure(error));
                }
                return;
            }
        }
    }

    @Override
    public boolean onMarkerClick(MapMarker marker) {
        // Returns false when no item click listener is set. Otherwise the clicked marker is mapped
        // back to its item through the marker cache, and the listener's answer is returned.
        ItemRenderer renderer = (ItemRenderer) this.delegate;
        return renderer.mItemClickListener != null
                && renderer.mItemClickListener.onClusterItemClick((MapItem) renderer.mMarkerCache.markerToItem.get(marker));
    }

    public Class consumerClass() throws ClassNotFoundException {
        // Loads Consumer by name through the delegate class loader so createWindowLayoutListener
        // can build a proxy for it; a missing class surfaces as ClassNotFoundException.
        Class<?> loadClass = ((ClassLoader) this.delegate).loadClass("java.util.function.Consumer");
        return loadClass;
    }

    @Override
    public int getFlags() {
        // getFlags, getClip and getSource all forward to the framework ContentInfo stored by the
        // ContentInfo constructor, and getContentInfo returns that same object.
        return ((ContentInfo) this.delegate).getFlags();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.delegate).getClip();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.delegate;
    }

    @Override
    public String toString() {
        // Only kind 18 formats the wrapped ContentInfo; every other kind uses Object's default
        // text.
        switch (this.kind) {
            case 18:
                return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.delegate).getSource();
    }

    @Override
    public Object construct() {
        // Kind 28 allocates an instance of the delegate class without calling any constructor, and
        // wraps a failure with advice on registering a creator. Other kinds build an empty EnumMap
        // from a parameterized type whose first type argument is a Class. For example,
        // EnumMap<Color, String> gives new EnumMap(Color.class), while a raw EnumMap or a wildcard
        // key throws JsonIOException.
        switch (this.kind) {
            case 28: {
                Class cls = (Class) this.delegate;
                try {
                    return com.google.gson.internal.UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls
                            + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                            e);
                }
            }
            default: {
                Type type = (Type) this.delegate;
                if (!(type instanceof ParameterizedType)) {
                    throw new com.google.gson.JsonIOException("Invalid EnumMap type: " + type.toString());
                }
                Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(keyType instanceof Class)) {
                    throw new com.google.gson.JsonIOException("Invalid EnumMap type: " + type.toString());
                }
                return new EnumMap((Class) keyType);
            }
        }
    }

    /**
     * Stores the delegate as given; the caller must pair kind with a delegate of the type that the
     * used methods cast to.
     */
    public DispatchAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    // Wires the provider graph; the two holders are filled in afterwards to close its cycles.
    public DispatchAdapter(ModuleComponent moduleComponent) {
        this.kind = 6;
        // Providers are created in dependency order, each built from a factory over providers made
        // earlier in this constructor.
        ContributorModule module = new ContributorModule(moduleComponent);
        CachedProvider contextProvider = CachedProvider.of(new ProviderHolder(module, 2));
        CachedProvider gsonProvider = CachedProvider.of(new ProviderFactory(module, contextProvider, 0));
        CachedProvider oauth2ClientProvider = CachedProvider.of(ModuleFactories.oauth2Client);
        CachedProvider requestQueueProvider = CachedProvider.of(new ProviderFactory(gsonProvider, contextProvider, 1));
        CachedProvider requestFactoryProvider = CachedProvider.of(new RequestFactoryProvider(module, oauth2ClientProvider, requestQueueProvider, 0));
        CachedProvider partnerApiInfoProvider = CachedProvider.of(new ProviderHolder(module, 3));
        // This holder and the presenter holder below are handed to factories while still empty;
        // their targets are set further down, once the providers they stand for exist.
        ProviderHolder repositoryHolder = new ProviderHolder();
        CachedProvider oauth2RequestFactoryProvider = CachedProvider.of(ModuleFactories.oauth2RequestFactory);
        CachedProvider accessTokenRequestProvider = CachedProvider.of(new RequestFactoryProvider(gsonProvider, repositoryHolder, oauth2ClientProvider, oauth2RequestFactoryProvider));
        ProviderHolder presenterHolder = new ProviderHolder();
        CachedProvider authRequestProvider = CachedProvider.of(new AuthRequestFactory(gsonProvider, repositoryHolder, presenterHolder, oauth2ClientProvider, requestQueueProvider, 0));
        CachedProvider rpcAuthRequestProvider = CachedProvider.of(new ValueFactory(gsonProvider, 1));
        CachedProvider partnerOptChangeRequestProvider = CachedProvider.of(new ValueFactory(gsonProvider, 0));
        CachedProvider smsAuthRequestProvider = CachedProvider.of(new SmsAuthRequestFactory(gsonProvider, repositoryHolder, accessTokenRequestProvider, oauth2RequestFactoryProvider, oauth2ClientProvider, requestQueueProvider));
        CachedProvider rpcOptChangeRequestProvider = CachedProvider.of(new ProviderFactory(gsonProvider, repositoryHolder, 2));
        CachedProvider transactionInsertRequestProvider = CachedProvider.of(new AuthRequestFactory(gsonProvider, repositoryHolder, accessTokenRequestProvider, oauth2RequestFactoryProvider, oauth2ClientProvider, 1));
        CachedProvider repositoryValueProvider = CachedProvider.of(new ProviderHolder(repositoryHolder, 0));
        CachedProvider tokenRequestProvider = CachedProvider.of(new RequestFactoryProvider(accessTokenRequestProvider, gsonProvider, repositoryValueProvider, 2));
        CachedProvider repositoryImplProvider = CachedProvider.of(new RepositoryFactory(accessTokenRequestProvider, repositoryHolder, authRequestProvider, rpcAuthRequestProvider, partnerOptChangeRequestProvider, smsAuthRequestProvider, rpcOptChangeRequestProvider, transactionInsertRequestProvider, tokenRequestProvider, 1));
        CachedProvider schedulerProvider = CachedProvider.of(ModuleFactories.scheduler);
        CachedProvider clockProvider = CachedProvider.of(ModuleFactories.clock);
        CachedProvider presenterImplProvider = CachedProvider.of(new RepositoryFactory(module, accessTokenRequestProvider, repositoryImplProvider, repositoryHolder, oauth2ClientProvider, schedulerProvider, oauth2RequestFactoryProvider, clockProvider, requestQueueProvider, 0));
        // Each holder can be filled only once; a target that is already set fails construction
        // with IllegalStateException.
        if (presenterHolder.target != null) {
            throw new IllegalStateException();
        }
        presenterHolder.target = presenterImplProvider;
        CachedProvider initPresenterProvider = CachedProvider.of(new PresenterFactory(partnerApiInfoProvider, presenterHolder, oauth2ClientProvider, module, contextProvider, oauth2RequestFactoryProvider, requestQueueProvider));
        CachedProvider repositoryProvider = CachedProvider.of(new RequestFactoryProvider(module, requestFactoryProvider, initPresenterProvider, 3));
        if (repositoryHolder.target != null) {
            throw new IllegalStateException();
        }
        repositoryHolder.target = repositoryProvider;
        CachedProvider applicationProvider = CachedProvider.of(new ValueFactory(module, 2));
        CachedProvider initComponentProvider = CachedProvider.of(new RepositoryFactory(gsonProvider, repositoryHolder, presenterHolder, applicationProvider, accessTokenRequestProvider, oauth2ClientProvider, schedulerProvider, oauth2RequestFactoryProvider, requestQueueProvider, 2));
        CachedProvider.of(new ProviderFactory(initComponentProvider, module, 3));
        CachedProvider screenRouterProvider = CachedProvider.of(new ProviderHolder(module, 1));
        // The component provider becomes the delegate, so this instance acts as the entry point to
        // the wired graph.
        this.delegate = CachedProvider.of(new ComponentFactory(module, gsonProvider, initComponentProvider, screenRouterProvider));
    }

    public DispatchAdapter(Context context, Uri uri) {
        this.kind = 11;
        // Acquires an unstable client for the uri's provider. The delegate is null when no
        // provider matches, a case that query and close both handle.
        this.delegate = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public DispatchAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 22;
        // Uses the framework-backed content info from API 25 (N_MR1) on, and the basic
        // implementation, built with the argument 13, below that.
        this.delegate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                ? new FrameworkContentInfo(contentUri, description, linkUri)
                : new BasicContentInfo(contentUri, description, linkUri, 13);
    }

    public DispatchAdapter(Handler handler) {
        this.kind = 23;
        // Wraps the handler in a Volley ExecutorDelivery, so every response and error passed
        // through this adapter is posted to that handler's thread.
        this.delegate = new ExecutorDelivery(handler);
    }

    public DispatchAdapter(ContentInfo info) {
        this.kind = 18;
        // Backs the ContentInfoSource methods; kind 18 is also the value toString checks before
        // formatting.
        this.delegate = info;
    }

    // Lists only the header names of a request for diagnostic output.
    private static String headerNames(Object headers) {
        // A null or non-Map value gives an empty string. A map with the keys Accept and
        // Authorization gives those two names in brackets, in the map's iteration order.
        return headers instanceof Map ? ((Map<?, ?>) headers).keySet().toString() : "";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(th) so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
