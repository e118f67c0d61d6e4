/*
 * The view, the pending-subscription prefs, the login manager and the barcode SDK must all be
 * assigned before start(). start() and every returning screen go through proceed(), which works
 * out the next step from stored state rather than from the last step. onResult ends the flow on
 * any result other than OK.
 */
package startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import analytics.TaggedDispatcher;

import app.barcode.BarcodeSdk;
import app.dispatch.DispatchAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

import login.LoginManagerImpl;

import prefs.RpcPrefs;

import util.ActivityUtils;

/**
 * Drives the login flow of RPCInitActivity: user guide (until shown once), web login, terms with
 * the SMS verification, then the mail-magazine subscription the terms asked for. A canceled step
 * ends the flow with RESULT_CANCELED.
 */
public final class InitPresenter implements Response.ErrorListener {
    public InitCallbacks view;
    /** The mail-magazine pending state (RpcPrefs(ctx, 2)). */
    public RpcPrefs prefs;
    public LoginManagerImpl loginManager;
    public BarcodeSdk barcodeSdk;

    /**
     * A user the SDK does not count as logged in starts from a clean logout; the logout's
     * callback (DispatchAdapter, default kind) calls proceed().
     */
    public void start() {
        if (RPCManager.INSTANCE.isLoggedIn()) {
            proceed();
        } else {
            ActivityUtils.dispatchLogout(new DispatchAdapter(17, view));
        }
    }

    /** Starts the first step not done yet, or ends the flow. */
    public void proceed() {
        Context context = view.getApplicationContext();
        // The checks run in order: guide, then login, then terms. For example, a user who is
        // logged in but has not accepted the terms goes straight to the terms screen.
        if (!RpcPrefs.preferences(context).getBoolean(".rpc.user_guide_shown", false)) {
            view.startUserGuide();
        } else if (!loginManager.isLoggedIn()) {
            view.startLoginWebView();
        } else if (!RPCManager.INSTANCE.isTermsAndConditionsAccepted()) {
            view.startTermsAndConditions();
        } else {
            complete();
        }
    }

    public void onResult(int step, int resultCode, Intent data) {
        // Any step that returns something other than RESULT_OK cancels the whole flow.
        if (resultCode != Activity.RESULT_OK) {
            view.setResult(Activity.RESULT_CANCELED);
            view.finish();
            return;
        }
        switch (step) {
            case 1:
                // The guide's button 2 asks to register, the other one to log in.
                RpcPrefs.preferences(view.getApplicationContext()).edit().putBoolean(".rpc.user_guide_shown", true).apply();
                // A missing extra counts as 1, which means login; a user who is already logged in
                // skips registration.
                if (data != null && data.getIntExtra("rakuten.pointcard.intent.extra.BUTTON", 1) == 2 && !loginManager.isLoggedIn()) {
                    view.startRegistration();
                } else {
                    proceed();
                }
                return;
            case 2:
                // Registered: the new member logs in.
                view.startLoginWebView();
                return;
            case 3:
                // The terms screen also ends OK when the verification service is down (503),
                // with the terms not recorded, so the terms are not asked again here.
                complete();
                return;
            // Step 0, the login, and any unknown step re-check state from the top.
            default:
                proceed();
        }
    }

    /**
     * Ends the flow with RESULT_OK; a subscription the terms asked for is sent first and its
     * answer (TaggedDispatcher) finishes the screen.
     */
    public void complete() {
        // Set first, so that the OK result stands when the subscription's success answer finishes
        // the screen.
        view.setResult(Activity.RESULT_OK);
        // Reloaded, because the stored flag may have changed since this object was made.
        prefs.refresh();
        if (prefs.isReady()) {
            // This presenter is the error listener; the screen stays open until one of the two
            // answers arrives.
            barcodeSdk.subscribeMailMagazine(new TaggedDispatcher(17, this), this);
        } else {
            view.finish();
        }
    }

    /** The subscription stays pending; the flow ends canceled so the card screen does not loop. */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Replaces the RESULT_OK that complete() set.
        view.setResult(Activity.RESULT_CANCELED);
        view.finish();
    }
}
