/*
 * One class stands in for many unrelated callback and builder objects. Each constructor stores a
 * kind number and a payload value, and most methods cast value to the type they need; where a
 * method switches on kind, kind picks the branch. The pairing of kind and value is the only
 * per-object state, so calling a method meant for another kind fails at its cast. Kinds set here
 * include 9 for analytics events, 11 for a content provider query, 19 for a content info builder,
 * 12 for an atomic timestamped value, and the library-version set read by LibraryVersionInfo.
 */
package analytics;

import compat.ContentInfoHelper;


import results.PendingResult;
import results.ResultListener;

import core.CodeCache;
import core.SmsAuthPresenter;

import app.rpc.BannerFragment;
import app.rpc.BarcodeFragment;
import app.rpc.TimestampedValue;

import app.dispatch.DispatchAdapter;

import app.barcode.DcStatusManager;

import app.auth.AuthToken;

import windowlayout.LayoutBackend;
import windowlayout.LayoutCallback;
import windowlayout.LayoutRegistration;

import startup.InitPresenter;

import viewcompat.ContentInfoBuilder;
import viewcompat.ContentPayload;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.WindowInsetsData;

import tabs.TabItem;

import network.RequestErrorListener;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import android.app.AlertDialog;

import app.smsauth.AuthCallback;
import app.smsauth.DialogClickHandler;

import binding.RequestQueueState;
import binding.ValueCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import tracking.AnalyticsEventSink;

import prefs.RpcPrefs;

import handlers.ResultHandler;

import listeners.CompletionListener;

import provider.ProviderQuery;

import async.TaskListener;

import session.SessionHandle;

import queue.QueuedTask;

import locationservice.LocationSource;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import geolocator.LocationTracker;
import geolocator.LocationUpdateHandler;

import locationerrors.ErrorCallback;

import connection.ConnectionOwner;
import connection.ConnectionState;

import runnables.DispatchRunnable;


import layout.LayoutInfo;

import maps.InfoWindowClickListener;
import markers.MapMarker;

import mapui.MapScreen;

import java.util.Collections;
import java.util.Objects;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.valvilio.pointpartner.barcode.api.model.MailMagazineResponse;
import jp.co.valvilio.pointpartner.partnersdk.DefaultRPCManager;
import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.api.model.AdBannerEntry;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeActivity;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeListener;
import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthViewPager;

import authmodel.AuthCheckParams;
import authmodel.SmsAuthView;

public class TaggedDispatcher
        implements InsetsListener, CompletionListener,
        ResultHandler, ProviderQuery,
        TaskListener, RequestErrorListener,
        LayoutCallback, Response.Listener, Response.ErrorListener, InfoWindowClickListener,
        ContentInfoBuilder, ResultListener,
        AuthCallback, ValueCallback, ObjectConstructor {
    public static volatile TaggedDispatcher instance;
    /**
     * Selects the branch in the methods that switch on it; methods without a switch ignore it and
     * rely on value having the right type.
     */
    public final int kind;
    /**
     * Per-kind payload that each method casts. It stays null for kind 3 and can be null for kind
     * 11 when no provider serves the URI.
     */
    public Object value;

    /**
     * Kind 9: events go through a sink that holds the context only through a weak reference, so
     * the sink alone does not keep the context alive.
     */
    public TaggedDispatcher(Context context) {
        this.kind = 9;
        AnalyticsEventSink sink = new AnalyticsEventSink();
        sink.contextRef = new WeakReference<>(context);
        this.value = sink;
    }

    /**
     * Maps an auth screen type to its analytics page name: 2 gives "rpc_auth_phone", 3 gives
     * "rpc_auth_pin", and any other value, such as 0, gives "unknown".
     */
    public static String authPageName(int type) {
        if (type != 2) {
            if (type != 3) {
                return "unknown";
            }
            return "rpc_auth_pin";
        }
        return "rpc_auth_phone";
    }

    /**
     * Kind 21 location delivery: value is the LocationResult, and arg is the handler whose client
     * owns the callbacks. The whole body holds the handler's lock, so it cannot interleave with
     * other code that locks the same handler.
     */
    private void onLocationResult(Object arg) {
        LocationUpdateHandler listener = (LocationUpdateHandler) arg;
        LocationResult result = (LocationResult) this.value;
        synchronized (listener) {
            // With no position callback registered, updates are stopped at the provider client,
            // and the error callback, if present, receives code 2 instead of a location.
            if (listener.client.positionChangedCallback == null) {
                Log.e("FlutterGeolocator", "LocationCallback was called with empty locationResult or no positionChangedCallback was registered.");
                LocationTracker client = listener.client;
                client.providerClient.removeLocationUpdates(client.locationCallback);
                ErrorCallback errorCallback = listener.client.errorCallback;
                if (errorCallback != null) {
                    errorCallback.onError(2);
                }
            } else {
                List<Location> locations = result.getLocations();
                // Takes the last location in the result. An empty list yields null, and then
                // nothing is delivered.
                Location loc = locations.isEmpty() ? null : locations.get(locations.size() - 1);
                if (loc != null) {
                    // getExtras() can return null, so an empty bundle is set first; without that
                    // step, putBoolean below would throw a NullPointerException.
                    if (loc.getExtras() == null) {
                        loc.setExtras(Bundle.EMPTY);
                    }
                    if (listener.options != null) {
                        loc.getExtras().putBoolean("geolocator_use_mslAltitude", listener.options.useMslAltitude);
                    }
                    // The general location listener is told before the position callback, and both
                    // receive the same Location object.
                    listener.client.locationListener.onLocation(loc);
                    listener.client.positionChangedCallback.onLocation(loc);
                }
            }
        }
    }

    /**
     * Both tracking methods need the kind 9 sink in value and send the same event name, differing
     * only in page name and error code. This one reports page "rpc_auth_phone".
     */
    public void trackInvalidPhone() {
        HashMap map = new HashMap<>();
        map.put("pgn", authPageName(2));
        map.put("error_code", "invalid_phone_number");
        ((AnalyticsEventSink) this.value).sendEvent("_rpc_auth_error", map);
    }

    public void trackInvalidPin() {
        HashMap map = new HashMap<>();
        map.put("pgn", authPageName(3));
        map.put("error_code", "invalid_pin_code");
        ((AnalyticsEventSink) this.value).sendEvent("_rpc_auth_error", map);
    }

    /**
     * Kind 14 navigates the barcode activity. Every other kind expects a DefaultRPCManager and
     * records the partner as logged out by writing false under the namespace followed by
     * ".rpc.partner_logged_in". apply() commits to memory at once and writes to disk
     * asynchronously.
     */
    @Override
    public void onFailure() {
        switch (this.kind) {
            case 14: {
                RPCBarcodeActivity.navigate((RPCBarcodeActivity) value);
                break;
            }
            default: {
                Context context = ((DefaultRPCManager) value).context;
                SharedPreferences.Editor editor = RpcPrefs.preferences(context).edit();
                StringBuilder sb = new StringBuilder();
                sb.append(RpcPrefs.namespace(context));
                sb.append(".rpc.partner_logged_in");
                editor.putBoolean(sb.toString(), false);
                editor.apply();
                break;
            }
        }
    }

    /**
     * Kind 19: turns the accumulated builder into a ContentInfo and wraps it. Any setFlags,
     * setExtras or setLinkUri calls must come before this to be included.
     */
    @Override
    public ContentPayload build() {
        return new ContentPayload(new DispatchAdapter(((ContentInfo.Builder) value).build()));
    }

    /**
     * Kind 11: runs the query with the fixed selection "query = ?", so args supplies the value
     * bound to that placeholder. A missing client and a RemoteException from the provider both
     * give null rather than an exception.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] args) {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", args, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Releases the client acquired by the kind 11 constructor, skipping a null client. Queries
     * should not be made after this.
     */
    @Override
    public void close() {
        ContentProviderClient client = (ContentProviderClient) this.value;
        if (client != null) {
            client.release();
        }
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) value, extras);
    }

    /**
     * Init presenter callback: the response contents are not read. The pending flag is cleared,
     * saved and refreshed in that order, then the init activity is finished.
     */
    @Override
    public void onResponse(Object result) {
        MailMagazineResponse response = (MailMagazineResponse) result;
        InitPresenter presenter = (InitPresenter) value;
        presenter.prefs.setPending(false);
        RpcPrefs rpcPrefs = presenter.prefs;
        rpcPrefs.save();
        rpcPrefs.refresh();
        ((RPCInitActivity) presenter.view).finish();
    }

    /**
     * A null activity throws NullPointerException with the message "activity". Each registration
     * whose activity equals this one stores the new info and receives it on its own executor, so
     * several registrations for one activity are all notified.
     */
    @Override
    public void onLayoutChanged(Activity activity, LayoutInfo info) {
        Objects.requireNonNull(activity, "activity");
        Iterator<LayoutRegistration> registrations = ((LayoutBackend) value).registrations.iterator();
        while (registrations.hasNext()) {
            LayoutRegistration registration = registrations.next();
            if (Objects.equals(registration.activity, activity)) {
                registration.lastInfo = info;
                registration.executor.execute(new DispatchRunnable(registration, info));
            }
        }
    }

    /**
     * Kind 2 copies the bottom, left and right insets into the bar's extra margins and recomputes
     * them. Both branches return the insets unchanged, so nothing is consumed here.
     */
    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData windowInsets) {
        switch (this.kind) {
            case 2: {
                int bottom = windowInsets.bottomInset();
                BaseTransientBottomBar insetsView = (BaseTransientBottomBar) this.value;
                insetsView.extraBottomMarginWindowInset = bottom;
                insetsView.extraLeftMarginWindowInset = windowInsets.leftInset();
                insetsView.extraRightMarginWindowInset = windowInsets.rightInset();
                insetsView.updateMargins();
                return windowInsets;
            }
            // Other kinds treat value as a CoordinatorLayout and act only when the insets differ
            // from the last ones seen, which avoids repeated layout for identical insets.
            default: {
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) value;
                if (!Objects.equals(coordinatorLayout.mLastInsets, windowInsets)) {
                    coordinatorLayout.mLastInsets = windowInsets;
                    int topInset = windowInsets.topInset();
                    boolean top = false;
                    // A positive top inset turns on the status bar background. For example, a top
                    // inset of 24 draws it, while 0 leaves it off.
                    if (topInset > 0) {
                        top = true;
                    }
                    coordinatorLayout.mDrawStatusBarBackground = top;
                    // willNotDraw is set only when there is neither a status bar background nor a
                    // background drawable, which lets the view skip its own drawing in that case.
                    coordinatorLayout.setWillNotDraw(!top && coordinatorLayout.getBackground() == null);
                    InsetsImpl impl = windowInsets.impl;
                    if (!impl.isConsumed()) {
                        int count = coordinatorLayout.getChildCount();
                        for (int index = 0; index < count; index++) {
                            View child = coordinatorLayout.getChildAt(index);
                            if (child.getFitsSystemWindows() && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).mBehavior != null && impl.isConsumed()) {
                                break;
                            }
                        }
                    }
                    // Layout is requested on every change of insets, even when the insets were
                    // already consumed.
                    coordinatorLayout.requestLayout();
                }
                return windowInsets;
            }
        }
    }

    /**
     * Kind 21 forwards to the location handler. Other kinds mark the owner's connection inactive
     * and read its pending result under the state lock, then deliver that result with code 2441
     * after releasing the lock, so the handler runs without holding it. With no pending result,
     * nothing is delivered.
     */
    @Override
    public void onResult(Object result) {
        switch (this.kind) {
            case 21: {
                onLocationResult(result);
                break;
            }
            default: {
                LocationUpdateHandler listener = (LocationUpdateHandler) result;
                ConnectionState state = ((ConnectionOwner) this.value).state;
                PendingResult pending = null;
                synchronized (state) {
                    state.active = false;
                    pending = state.holder.pending;
                }
                if (pending != null) {
                    state.handler.deliver(pending, 2441);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Hides the loading indicator before passing the checked params to the presenter, together
     * with 2.
     */
    @Override
    public void onSuccess(AuthCheckParams params) {
        SmsAuthPresenter presenter = (SmsAuthPresenter) value;
        ((SmsAuthActivity) presenter.view).showLoading(false);
        presenter.handleResult(params, 2);
    }

    /**
     * Removes cached programs that are no longer listed and whose stored version differs from the
     * current one. Example: with current version 5, an unlisted file at version 4 is deleted, an
     * unlisted file at version 5 is kept, and a listed name is kept whatever its version.
     */
    @Override
    public void onFileNames(Object result) {
        List<String> progs = (List<String>) result;
        CodeCache cache = (CodeCache) value;

        int currentVersion = cache.versionProvider.currentVersion();
        ArrayList<File> caches = cache.listFiles();

        for (File cachedProg : caches) {
            if (!progs.contains(cachedProg.getName())) {
                int codeVersion = CodeCache.readVersion(cachedProg);
                if (codeVersion != currentVersion) {
                    CodeCache.deleteFile(cachedProg);
                }
            }
        }
    }

    /**
     * Mirror of onFailure: kind 14 navigates the barcode activity whatever the token, and other
     * kinds mark the partner as logged in by writing true under the same preference key.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 14: {
                AuthToken token = (AuthToken) result;
                RPCBarcodeActivity.navigate((RPCBarcodeActivity) value);
                break;
            }
            default: {
                Void unused = (Void) result;
                Context context = ((DefaultRPCManager) value).context;
                SharedPreferences.Editor editor = RpcPrefs.preferences(context).edit();
                StringBuilder sb = new StringBuilder();
                sb.append(RpcPrefs.namespace(context));
                sb.append(".rpc.partner_logged_in");
                editor.putBoolean(sb.toString(), true);
                editor.apply();
                break;
            }
        }
    }

    @Override
    public void setLinkUri(Uri linkUri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) value, linkUri);
    }

    /**
     * Every failure ends by storing the built params and request type 2 on the presenter's static
     * active view. Before that, one of three displays is shown: no connection shows the
     * network-down dialog, HTTP 503 shows a server-down dialog built here, and anything else shows
     * the default error.
     */
    @Override
    public void onError(VolleyError error) {
        SmsAuthPresenter presenter = (SmsAuthPresenter) value;
        ((SmsAuthActivity) presenter.view).showLoading(false);
        AuthCheckParams authCheckParams = new AuthCheckParams();
        authCheckParams.setResultStatus("SUCCESS");
        boolean isNetworkError = (error instanceof NoConnectionError);
        SmsAuthView authView = presenter.view;
        if (isNetworkError) {
            authCheckParams.setAuthStatus("SYSTEM_ERROR");
            ((SmsAuthActivity) authView).showErrorDialog(null, ((SmsAuthActivity) authView).getString(R.string.rpcsdk_sms_auth_error_network_down), ((SmsAuthActivity) authView).getString(R.string.rpcsdk_sms_auth_option_ok), "ErrorNoNetworkDialog");
        } else {
            NetworkResponse networkResponse = error.networkResponse;
            // A missing network response skips both status checks and falls through to the default
            // error, with no auth status set here.
            if (networkResponse != null && networkResponse.statusCode == 503) {
                authCheckParams.setAuthStatus("SYSTEM_ERROR");
                SmsAuthActivity activity = (SmsAuthActivity) authView;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
                builder.setTitle(null);
                builder.setMessage(R.string.rpcsdk_sms_auth_error_server_down);
                builder.setPositiveButton(R.string.rpcsdk_sms_auth_option_ok, new DialogClickHandler(activity, 4));
                builder.show();
            } else {
                // Only 401 adds the invalid-token status; other codes, such as 500, show the
                // default error alone.
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    authCheckParams.setAuthStatus("RPSDKAUTHERROR_INVALID_TOKEN");
                }
                ((SmsAuthActivity) authView).showDefaultError();
            }
        }
        SmsAuthPresenter.activeView.authState = authCheckParams;
        SmsAuthPresenter.activeView.requestType = 2;
    }

    /**
     * The kind 19 setters, like this one, change the shared builder in place and return nothing,
     * so their effects accumulate until build is called.
     */
    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) value, flags);
    }

    public void onEvent(TabItem tabItem) {
    }

    /**
     * kind 13: a click on a banner page opens the banner's link, when it has one, from the
     * fragment's activity.
     */
    public void onBannerClick(AdBannerEntry banner) {
        String link = banner.getLink();
        if (link != null && !link.isEmpty()) {
            ((BannerFragment) value).requireActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Any info window tap is forwarded to the map screen; the marker itself is not inspected.
     */
    @Override
    public void onInfoWindowClick(MapMarker marker) {
        MapScreen.onInfoWindowTap((MapScreen) value);
    }

    /**
     * Kind 16 passes the error to the barcode listener. Other kinds mark the fragment's request as
     * delivered, show the no-network dialog unless the error is an authentication failure, and
     * refresh the views in both cases.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            case 16: {
                ((RPCBarcodeListener) value).onError();
                break;
            }
            default:
                BarcodeFragment activity = ((DcStatusManager) value).fragment;
                activity.request.markDelivered();
                if (!(error instanceof AuthFailureError)) {
                    activity.showErrorDialog(R.string.rpcsdk_barcode_dialog_no_network_error);
                }
                activity.updateViews();
                break;
        }
    }

    /**
     * Moves the pager to the selected tab's position; value must be the pager.
     */
    public void onTabSelected(TabItem tabItem) {
        ((SmsAuthViewPager) value).setCurrentItem(tabItem.position);
    }

    /**
     * Installs the new session first, so the waiting tasks already see it, then runs every waiting
     * task in queue order on the calling thread. Afterwards the waiting list and the pending entry
     * are cleared.
     */
    public void reset(SessionHandle session) {
        RequestQueueState queue = (RequestQueueState) value;
        queue.current = session;
        Iterator<QueuedTask> iterator = queue.waiting.iterator();
        while (iterator.hasNext()) {
            QueuedTask task = iterator.next();
            task.run();
        }
        queue.waiting.clear();
        queue.pending = null;
    }

    /**
     * Kind 19: the builder created here is what setFlags, setExtras, setLinkUri and build operate
     * on.
     */
    public TaggedDispatcher(ClipData clip, int flags) {
        this.kind = 19;
        this.value = ContentInfoHelper.newBuilder(clip, flags);
    }

    /**
     * Kind 11: the unstable client can be null when no provider serves the URL, and both query and
     * close handle that case.
     */
    public TaggedDispatcher(Context context, Uri url) {
        this.kind = 11;
        this.value = context.getContentResolver().acquireUnstableContentProviderClient(url);
    }

    public TaggedDispatcher(LocationSource listener, PendingResult pendingResult) {
        this.kind = 6;
        this.value = listener;
    }

    /**
     * Kind 3 leaves value null, and kind 12 starts with an atomic reference to a new timestamped
     * value. Every other kind gets an empty library-version set, which is the form snapshot and
     * LibraryVersionInfo expect.
     */
    public TaggedDispatcher(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                break;

            case 12: {
                this.value = new AtomicReference<>(new TimestampedValue());
                break;
            }
            default: {
                this.value = new HashSet<LibraryVersion>();
                break;
            }
        }
    }

    /**
     * General form for kinds whose payload is built by the caller. value must match what that
     * kind's methods cast it to.
     */
    public TaggedDispatcher(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Locks the set while wrapping it. The result is a read-only view of the same set, not a copy,
     * so later additions show through it.
     */
    public Set<LibraryVersion> snapshot() {
        Set<LibraryVersion> snapshot;
        synchronized ((HashSet<LibraryVersion>) this.value) {
            snapshot = Collections.unmodifiableSet((HashSet<LibraryVersion>) this.value);
        }
        return snapshot;
    }

    /**
     * Gson constructor for EnumSet fields, with value holding the declared type. For
     * EnumSet<Color>, the argument Color is a Class, and an empty EnumSet of it is returned. A raw
     * EnumSet, or one whose argument is a type variable or wildcard, throws JsonIOException.
     */
    @Override
    public Object construct() {
        Type type = (Type) this.value;
        if (type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                return EnumSet.noneOf((Class) elementType);
            }
            throw new JsonIOException("Invalid EnumSet type: " + type.toString());
        }
        throw new JsonIOException("Invalid EnumSet type: " + type.toString());
    }
}
