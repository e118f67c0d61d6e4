/*
 * Shows the member barcode screen, deciding on creation whether to show it directly or to run the
 * init flow through RPCInitActivity first. onCreate marks the window secure, registers the result
 * launcher and hides the main content. When the user is logged in it starts a SessionTask;
 * otherwise a fresh launch opens the init activity. navigate and showMainScreen then reveal the
 * content, load the points, banner and barcode fragments and may post an indefinite snackbar. Taps
 * toggle full brightness for 20 seconds, and onStop, loss of focus and finish undo that state and
 * reset the cached points.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import callbacks.ResultCallback;

import runnable.ArgsTask;

import snackbar.ActionListener;

import app.login.LoginServiceImpl;
import app.login.LoginManagerHolder;

import session.SessionTask;

import analytics.TaggedDispatcher;

import app.rpc.BannerFragment;
import app.rpc.BarcodeFragment;
import app.rpc.BarcodeListener;
import ui.PointsFragment;
import ui.PointsHost;
import ui.SnackbarContainerCallback;
import app.rpc.TimestampedValue;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;

import prefs.RpcPrefs;

import androidx.activity.result.ActivityResultLauncher;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.valvilio.pointpartner.partnersdk.init.RPCInitActivity;
import jp.co.valvilio.sdtd.analytics.AnalyticsEvent;
import jp.co.valvilio.sdtd.analytics.AnalyticsManager;

public class RPCBarcodeActivity extends AppCompatActivity implements View.OnClickListener, BarcodeListener, PointsHost {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * True for a launch without saved state; navigate opens the init activity only while this is
     * true.
     */
    public boolean launchPending = false;
    /**
     * Records whether brightness is boosted; onClick flips it, and onStop or loss of focus clear
     * it.
     */
    public boolean barcodeVisible;
    public final Handler handler = new Handler();
    /**
     * Posted 20 seconds after a brightness boost, and removed by every setBrightnessBoost call and
     * by onStop.
     */
    public final ArgsTask brightnessResetTask = new ArgsTask(8, this);

    /**
     * Registered in onCreate and unregistered in onDestroy; its results go to a ResultCallback
     * bound to this activity.
     */
    public ActivityResultLauncher<Intent> initLauncher;

    /**
     * Shows the main screen only when the user is logged in, the terms flag is set and the
     * register-permission flag is unset, with both flags read under the RpcPrefs namespace.
     * Otherwise it launches the init activity on a fresh launch and does nothing after recreation.
     */
    public static void navigate(RPCBarcodeActivity barcodeActivity) {
        if (LoginManagerHolder.instance.isLoggedIn() && barcodeActivity.getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE)
                .getBoolean(RpcPrefs.namespace(barcodeActivity) + ".rpc.terms_conditions", false)
                && !barcodeActivity.getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE)
                .getBoolean(RpcPrefs.namespace(barcodeActivity) + ".rpc.register_permission", false)) {
            barcodeActivity.showMainScreen();
        } else if (barcodeActivity.launchPending) {
            barcodeActivity.initLauncher.launch(new Intent(barcodeActivity, RPCInitActivity.class));
        }
    }

    /**
     * After finishing, resets the shared point cache to a new default TimestampedValue. This needs
     * the SDK to be initialized, because the base RPCManager's getPointCache throws.
     */
    @Override
    public final void finish() {
        super.finish();
        ((AtomicReference)RPCManager.INSTANCE.getPointCache().value).set(new TimestampedValue());
    }

    /**
     * Always starts from BRIGHTNESS_OVERRIDE_NONE, so turning the boost off restores the system
     * brightness. The reset task is removed and then reposted only for a boost, so each boost
     * restarts the 20-second timer.
     */
    public final void setBrightnessBoost(boolean brightnessBoost) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        if (brightnessBoost) {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        }
        getWindow().setAttributes(layoutParams);

        handler.removeCallbacks(brightnessResetTask);

        if (brightnessBoost) {
            handler.postDelayed(brightnessResetTask, 20000L);
        }
    }

    /**
     * The guide flag key carries no RpcPrefs namespace, unlike the keys in navigate; without the
     * flag, the init activity is launched and nothing here is shown.
     */
    public final void showMainScreen() {
        boolean guideShown = getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE).getBoolean(".rpc.user_guide_shown", false);
        if (guideShown) {
            findViewById(R.id.rpcsdk_main_activity).setVisibility(View.VISIBLE);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frag_points, new PointsFragment(), null);
            transaction.replace(R.id.rpcsdk_banner_container, new BannerFragment(), null);
            // commitAllowingStateLoss lets this run even after state has been saved, for example
            // from an activity result callback, but the change is lost if the activity is
            // restored.
            transaction.commitAllowingStateLoss();

            // A flag in the preferences named after the package, true by default, decides whether
            // the info snackbar appears.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("rpc.barcode.rakuten.cash.info", true)) {
                FrameLayout snackbarContainer = (FrameLayout) findViewById(R.id.snackbar_rakuten_cash);
                snackbarContainer.setVisibility(View.VISIBLE);
                CharSequence text = snackbarContainer.getResources().getText(R.string.rpcsdk_rakuten_cash_snackbar);

                // walk up to the nearest CoordinatorLayout or content frame to host the snackbar
                View view = snackbarContainer;
                ViewGroup parentGroup = null;
                do {
                    // A CoordinatorLayout ends the walk at once. Each FrameLayout passed is kept
                    // as a fallback while the walk goes on, and the window content frame stops it;
                    // for example, container, then LinearLayout, then content frame ends on the
                    // content frame.
                    if (view instanceof CoordinatorLayout) {
                        parentGroup = (ViewGroup) view;
                        break;
                    }
                    if (view instanceof FrameLayout) {
                        if (view.getId() == android.R.id.content) {
                            parentGroup = (ViewGroup) view;
                            break;
                        }
                        parentGroup = (ViewGroup) view;
                    }
                    ViewParent parent = view.getParent();
                    view = parent instanceof View ? (View) parent : null;
                } while (view != null);
                if (parentGroup == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                }

                Context context = parentGroup.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                // The Material layout is inflated only when both styled-button attributes resolve
                // (neither is -1); otherwise the design layout is used.
                TypedArray styleAttrs = context.obtainStyledAttributes(Snackbar.SNACKBAR_BUTTON_STYLE_ATTRS);
                int buttonStyle = styleAttrs.getResourceId(0, -1);
                int textViewStyle = styleAttrs.getResourceId(1, -1);
                styleAttrs.recycle();
                // snackbar content layout, with or without the styled button variant
                SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(buttonStyle != -1
                        && textViewStyle != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
                Snackbar bar = new Snackbar(context, parentGroup, content);
                ((SnackbarContentLayout) bar.view.getChildAt(0)).getMessageView().setText(text);
                // An indefinite duration gives the bar no timeout.
                bar.duration = Snackbar.LENGTH_INDEFINITE;
                // The callback is given the container view that was made visible above.
                SnackbarContainerCallback containerCallback = new SnackbarContainerCallback(snackbarContainer);
                if (bar.callbacks == null) {
                    bar.callbacks = new ArrayList<>();
                }
                bar.callbacks.add(containerCallback);
                TextView messageView = (TextView) bar.view.findViewById(R.id.snackbar_text);
                // The message may use up to four lines of 11 dp text; the action label below is 13
                // dp and bold.
                messageView.setMaxLines(4);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
                TextView actionTextView = (TextView) bar.view.findViewById(R.id.snackbar_action);
                actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
                actionTextView.setTypeface(actionTextView.getTypeface(), Typeface.BOLD);
                ActionListener closeListener = new ActionListener(this, 2, bar);
                CharSequence closeText = context.getText(R.string.rpcsdk_close);
                Button actionView = ((SnackbarContentLayout) bar.view.getChildAt(0)).getActionView();
                // The close action is shown only when the close string is non-empty; otherwise the
                // button is hidden and hasAction is cleared, which also changes the accessibility
                // flags below.
                if (!TextUtils.isEmpty(closeText)) {
                    bar.hasAction = true;
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(closeText);
                    actionView.setOnClickListener(new ActionListener(bar, closeListener));
                } else {
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                    bar.hasAction = false;
                }
                int white = getResources().getColor(R.color.rpcsdk_white);
                ((SnackbarContentLayout) bar.view.getChildAt(0)).getActionView().setTextColor(white);

                SnackbarManager snackbarManager = SnackbarManager.getInstance();
                int duration = bar.duration;
                int timeout = Snackbar.LENGTH_INDEFINITE;
                // Because duration was set to LENGTH_INDEFINITE above, this branch is skipped and
                // timeout stays LENGTH_INDEFINITE. For other durations, API 29 and up asks
                // accessibility for a recommended timeout. Older versions keep the duration unless
                // the bar has an action while touch exploration is on.
                if (duration != Snackbar.LENGTH_INDEFINITE) {
                    AccessibilityManager accessibilityManager = bar.accessibilityManager;
                    if (Build.VERSION.SDK_INT >= 29) {
                        timeout = accessibilityManager.getRecommendedTimeoutMillis(duration, (bar.hasAction ? AccessibilityManager.FLAG_CONTENT_CONTROLS : 0) | 3);
                    } else if (!bar.hasAction || !accessibilityManager.isTouchExplorationEnabled()) {
                        timeout = duration;
                    }
                }
                SnackbarManager.Callback managerCallback = bar.managerCallback;
                // All reads and writes of the manager's current and next records happen under its
                // lock.
                synchronized (snackbarManager.lock) {
                    // If this bar is already the current one, only its duration changes and its
                    // timeout is scheduled again.
                    if (snackbarManager.isCurrentSnackbarLocked(managerCallback)) {
                        SnackbarManager.SnackbarRecord current = snackbarManager.currentSnackbar;
                        current.duration = timeout;
                        snackbarManager.handler.removeCallbacksAndMessages(current);
                        snackbarManager.scheduleTimeoutLocked(snackbarManager.currentSnackbar);
                    } else {
                        SnackbarManager.SnackbarRecord next = snackbarManager.nextSnackbar;
                        // A bar already queued as next keeps its record and gets the new timeout;
                        // otherwise a new record replaces whatever was queued.
                        if (next != null && managerCallback != null && next.callback.get() == managerCallback) {
                            snackbarManager.nextSnackbar.duration = timeout;
                        } else {
                            snackbarManager.nextSnackbar = new SnackbarManager.SnackbarRecord(timeout, managerCallback);
                        }
                        SnackbarManager.SnackbarRecord current = snackbarManager.currentSnackbar;
                        // When another bar is showing and its dismissal starts, this bar follows
                        // after that dismissal. With no current bar, or when the dismissal does
                        // not start, the next bar is shown now.
                        if (current == null || !snackbarManager.cancelSnackbarLocked(current, 4)) {
                            snackbarManager.currentSnackbar = null;
                            snackbarManager.showNextSnackbarLocked();
                        }
                    }
                }
            }
            FragmentManager barcodeManager = getSupportFragmentManager();
            // The tag check keeps a restored or already added barcode fragment from being
            // replaced, and the page-view event is tracked only when the fragment is added.
            if (barcodeManager.findFragmentByTag("barcode") == null) {
                FragmentTransaction barcodeTransaction = barcodeManager.beginTransaction();
                barcodeTransaction.replace(R.id.frag_barcode, new BarcodeFragment(), "barcode");
                barcodeTransaction.commitAllowingStateLoss();

                HashMap<String, Object> params = new HashMap<>();
                params.put("pgn", "barcode");
                AnalyticsEvent event = new AnalyticsEvent("rat.".concat("pv"), params);
                AnalyticsManager.instance.track(event);
            }
            // RESULT_OK is set whenever the main screen is shown.
            setResult(RESULT_OK);
            return;
        }

        initLauncher.launch(new Intent(RPCBarcodeActivity.this, RPCInitActivity.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate and setContentView, so the window content is
        // kept out of screenshots and non-secure displays from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_mycard);
        setFinishOnTouchOutside(false);
        findViewById(R.id.rpcsdk_main_activity).setOnClickListener(this);
        findViewById(R.id.rpcsdk_barcode_container).setOnClickListener(this);
        findViewById(R.id.rpcsdk_btn_main_close).setOnClickListener(this);
        // Saved state means the activity was recreated, so the launch event is not tracked and
        // launchPending stays false.
        if (savedInstanceState == null) {
            launchPending = true;
            HashMap<String, Object> params = new HashMap<>();
            params.put("cp.target", "launch");
            AnalyticsEvent event = new AnalyticsEvent("rat.".concat("click"), params);
            AnalyticsManager.instance.track(event);
        } else {
            launchPending = false;
        }
        // Registration runs on every onCreate, before the activity starts, as the result API
        // requires.
        initLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(4, this));
        // The main content stays hidden until showMainScreen reveals it.
        findViewById(R.id.rpcsdk_main_activity).setVisibility(View.GONE);
        if (LoginManagerHolder.instance.isLoggedIn()) {
            TaggedDispatcher dispatcher = new TaggedDispatcher(14, this);
            LoginServiceImpl session = LoginManagerHolder.instance.getSession();
            new SessionTask(session, dispatcher, 0).execute(new Void[0]);
        } else if (LoginManagerHolder.instance.isLoggedIn() && getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE)
                .getBoolean(RpcPrefs.namespace(this) + ".rpc.terms_conditions", false)
                && !getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE)
                .getBoolean(RpcPrefs.namespace(this) + ".rpc.register_permission", false)) {
            showMainScreen();
        } else if (launchPending) {
            initLauncher.launch(new Intent(this, RPCInitActivity.class));
        }
    }

    /**
     * The main area and the barcode container both toggle the brightness boost, the close button
     * finishes the activity, and any other id is ignored.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id != R.id.rpcsdk_main_activity) {
            if (id != R.id.rpcsdk_barcode_container) {
                if (id == R.id.rpcsdk_btn_main_close) {
                    finish();
                }
                return;
            }
        }

        // Example: a tap while not boosted sets full brightness and starts the 20-second timer,
        // and the next tap clears both.
        boolean barcodeVisible = !this.barcodeVisible;
        setBrightnessBoost(barcodeVisible);
        this.barcodeVisible = barcodeVisible;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering stops the launcher from holding a reference to this destroyed activity.
        initLauncher.unregister();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Clearing every handler message drops the pending reset task; the boost flag and the
        // window brightness are then reset.
        handler.removeCallbacksAndMessages(null);
        barcodeVisible = false;
        setBrightnessBoost(false);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example to a dialog, ends the boost; regaining focus leaves it off
        // until the next tap.
        if (!hasFocus) {
            barcodeVisible = false;
            setBrightnessBoost(false);
        }
    }
}
