/*
 * Runs a three-page SMS authentication screen: phone-number entry, PIN entry and a completion
 * page, shown in a pager with a matching tab strip. onCreate builds the pages and tabs by hand,
 * then creates a presenter with this activity as its view and starts it with the AuthCheckParams
 * from the launching intent. requestSmsCode and submitPinCode check the digit count, show a
 * loading dialog, queue a POST through the presenter's client and send a click event. A
 * connectivity receiver, registered only between onResume and onPause, swaps the pages for an
 * error container while offline. onStop writes the auth status, result status and requestType to
 * the "SMS_AUTH_PREF" preferences.
 */
package jp.co.valvilio.pointpartner.sms_auth;

import core.SmsAuthPresenter;

import app.internal.EventReceiver;

import analytics.TaggedDispatcher;

import net.rentarex.CacheableRequest;

import app.rpc.PageListener;

import app.rpc.web.BackPressCallback;

import app.smsauth.AuthCompletedFragment;
import app.smsauth.AuthRequest;
import app.smsauth.ButtonClickHandler;
import app.smsauth.Config;
import app.smsauth.ErrorListener;
import app.smsauth.NavigationListener;
import app.smsauth.PhoneNumberInputFragment;
import app.smsauth.PhoneNumberListener;
import app.smsauth.PinInputFragment;
import app.smsauth.RequestParams;
import app.smsauth.SmsAuthListener;
import app.smsauth.SmsResultCallbackImpl;
import app.smsauth.SuccessListener;
import app.smsauth.TabIndicatorUpdater;
import app.smsauth.TabPagerAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.smsauth.SmsAuthClient;

import prefs.RpcPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthTabLayout;
import jp.co.valvilio.pointpartner.sms_auth.widget.SmsAuthViewPager;

import androidx.appcompat.app.AppCompatActivity;

import authmodel.AuthCheckParams;
import authmodel.DialogListener;
import authmodel.ErrorDialogFragment;
import authmodel.SmsAuthView;

import app.smsauth.AuthStateListener;
import network.ConnectivityListener;
import tracking.AnalyticsEventSink;
import util.ActivityUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.Request;
import tabs.TabClickListener;
import tabs.TabItem;
import tabs.TabView;

/**
 * Serves as the presenter's view, and its methods cast presenter.view back to SmsAuthActivity, so
 * the view given to the presenter must be this activity. Page indices 0, 1 and 2 (phone, PIN,
 * completion) are fixed by the fragment order set in onCreate.
 */
public class SmsAuthActivity extends AppCompatActivity implements SmsAuthView, PhoneNumberListener, NavigationListener, SmsAuthListener, AuthStateListener, DialogListener, ConnectivityListener {
    public FrameLayout errorContainer;
    public Toolbar toolbar;
    public TextView titleView;
    public ImageView closeButton;
    public SmsAuthViewPager viewPager;
    public SmsAuthTabLayout tabLayout;
    /**
     * Non-null only while the activity is resumed; null marks it as unregistered, so onResume
     * never registers a second receiver.
     */
    public EventReceiver connectivityReceiver;
    public SmsAuthPresenter presenter;
    public TabPagerAdapter pagerAdapter;
    /**
     * Each showLoading(true) stores a new dialog here, so showLoading(false) dismisses only the
     * most recently shown one.
     */
    public ProgressDialog loadingDialog;
    public AuthCheckParams authState;
    public boolean authSucceeded;
    /**
     * A single intent, reused for every local broadcast sent when the partner is not logged in.
     */
    public final Intent completeIntent = new Intent("rakuten.intent.action.AUTHENTICATION_COMPLETE");
    /**
     * Written to "SMS_AUTH_PREF" under "RequestType" in onStop; it stays 0 unless assigned
     * elsewhere.
     */
    public int requestType;

    @Override
    public final void setAuthSucceeded(boolean authSucceeded) {
        this.authSucceeded = authSucceeded;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.connectivityReceiver != null) {
            // Unregistered through the application context, the same context used to register it
            // in onResume; pairing any other context would throw.
            this.getApplicationContext().unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new EventReceiver(this, 5, false);
            // Registered on the application context for connectivity changes; the receiver reports
            // back through onNetworkChanged.
            this.getApplicationContext().registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * Counts the digits left after stripping every non-digit: "090-1234-5678" leaves 11 digits and
     * is sent as "09012345678", while "+81 90 1234 5678" leaves 12 and is rejected.
     */
    public final void requestSmsCode(String phoneNumber) {
        SmsAuthPresenter presenter = this.presenter;
        int length = phoneNumber.replaceAll("[^0-9]", "").trim().length();
        TaggedDispatcher tracker = presenter.tracker;
        SmsAuthView view = presenter.view;
        // Only 11-digit phone numbers are sent to the server
        if (length == 11) {
            ((SmsAuthActivity) view).showLoading(true);
            String number = phoneNumber.replaceAll("[^0-9]", "").trim();
            SmsAuthClient client = presenter.requestClient;
            TaggedDispatcher phoneHandler = presenter.phoneHandler;
            // Success and error listeners both wrap the presenter's phoneHandler with tag 1; the
            // PIN request below uses pinHandler with tag 2, so one listener type serves both
            // steps.
            SuccessListener onSuccess = new SuccessListener(phoneHandler, 1);
            ErrorListener onError = new ErrorListener(phoneHandler, 1);
            RequestParams params = client.params;
            // The request starts from the client's shared params; method, path and body are set
            // before queue.add, which is what sends it.
            CacheableRequest request = new AuthRequest(params, onSuccess, onError);
            request.setMethod(Request.Method.POST);
            request.setUrlPath("/engine/api/PointPartner/RequestSMSAuthCode/20181024");
            request.setBodyParam("tel_no", number);
            client.queue.add(request);
            // The click event (page "rpc_auth_phone", target "auth_send") is sent only after the
            // request has been queued, never for a rejected number.
            HashMap map = new HashMap<>();
            map.put("pgn", "rpc_auth_phone");
            map.put("target", "auth_send");
            ((AnalyticsEventSink) tracker.value).sendEvent("_rpc_click", map);
        } else {
            // Wrong length: no loading dialog and no request; an error dialog tagged
            // "ErrorPhoneNumberDialog" is shown and the invalid number is tracked.
            SmsAuthActivity activity = (SmsAuthActivity) view;
            activity.showErrorDialog(activity.getString(R.string.rpcsdk_sms_auth_error_phone_number_title),
                    activity.getString(R.string.rpcsdk_sms_auth_error_phone_number_message),
                    activity.getString(R.string.rpcsdk_sms_auth_option_ok), "ErrorPhoneNumberDialog");
            tracker.trackInvalidPhone();
        }
    }

    /**
     * The check uses only the digits: "12 34 56" becomes "123456" (6 digits) and is sent, while
     * "12345" (5 digits) opens the PIN error dialog.
     */
    public final void submitPinCode(String pinCode) {
        SmsAuthPresenter presenter = this.presenter;
        String digits = pinCode.replaceAll("[^0-9]", "").trim();
        int length = digits.length();
        TaggedDispatcher tracker = presenter.tracker;
        SmsAuthView view = presenter.view;
        // Pin codes have either 4 or 6 digits
        if (length != 4 && digits.length() != 6) {
            SmsAuthActivity activity = (SmsAuthActivity) view;
            activity.showErrorDialog(activity.getString(R.string.rpcsdk_sms_auth_error_pin_code_title),
                    activity.getString(R.string.rpcsdk_sms_auth_error_pin_code_message),
                    activity.getString(R.string.rpcsdk_sms_auth_option_ok), "ErrorPinCodeDialog");
            tracker.trackInvalidPin();
        } else {
            ((SmsAuthActivity) view).showLoading(true);
            String code = pinCode.replaceAll("[^0-9]", "").trim();
            SmsAuthClient client = presenter.requestClient;
            SmsResultCallbackImpl pinHandler = presenter.pinHandler;
            // Tag 2 routes this request's replies to the presenter's pinHandler, apart from the
            // phone step's tag 1.
            SuccessListener onSuccess = new SuccessListener(pinHandler, 2);
            ErrorListener onError = new ErrorListener(pinHandler, 2);
            RequestParams params = client.params;
            CacheableRequest request = new AuthRequest(params, onSuccess, onError);
            request.setMethod(Request.Method.POST);
            request.setUrlPath("/engine/api/PointPartner/VerifySMSAuthCode/20181024");
            request.setBodyParam("code", code);
            client.queue.add(request);
            // Same click event as the phone step, with page name "rpc_auth_pin".
            HashMap map = new HashMap<>();
            map.put("pgn", "rpc_auth_pin");
            map.put("target", "auth_send");
            ((AnalyticsEventSink) tracker.value).sendEvent("_rpc_click", map);
        }
    }

    /**
     * true always creates a new indeterminate dialog with the loading text; false dismisses the
     * stored dialog and does nothing if none was ever shown.
     */
    public final void showLoading(boolean show) {
        if (show) {
            this.loadingDialog = ProgressDialog.show(this, null, this.getString(R.string.rpcsdk_sms_auth_loading), true);
        } else if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Returns to page 0 and clears its phone input; the input is null until the fragment has built
     * its view, hence the check.
     */
    public final void showPhoneTab() {
        this.showMainContent();
        PhoneNumberInputFragment phoneFragment = (PhoneNumberInputFragment)this.pagerAdapter.fragments[0];
        TextView phoneInput = phoneFragment.phoneInput;
        if (phoneInput != null) {
            phoneInput.setText("");
        }

        // Both the tab and the pager are moved so the highlighted tab matches the visible page.
        this.tabLayout.tabs.get(0).select();
        this.viewPager.setCurrentItem(0);
    }

    /**
     * Same as showPhoneTab for page 1, clearing the PIN input.
     */
    public final void showPinTab() {
        this.showMainContent();
        PinInputFragment pinFragment = (PinInputFragment)this.pagerAdapter.fragments[1];
        TextView pinInput = pinFragment.pinInput;
        if (pinInput != null) {
            pinInput.setText("");
        }

        this.tabLayout.tabs.get(1).select();
        this.viewPager.setCurrentItem(1);
    }

    /**
     * Undoes the offline layout from onNetworkChanged by making every flow view visible again;
     * each show-tab method calls it first, so a page switch also clears the offline state.
     */
    public final void showMainContent() {
        ActivityUtils.prepare(this);
        // The error container is collapsed while the flow pages are shown.
        this.errorContainer.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        this.viewPager.setVisibility(View.VISIBLE);
        this.tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Told by the connectivity receiver: while offline the error container takes the place of the
     * pages (the toolbar stays, so the screen can still be closed); back online the pages return.
     */
    @Override
    public final void onNetworkChanged(boolean connected) {
        // Restores the pages only if the error container is showing, so a connect event while
        // already online leaves the current layout alone.
        if (connected) {
            if (this.errorContainer.getVisibility() == View.VISIBLE) {
                this.showMainContent();
            }
        } else {
            this.errorContainer.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            this.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes the flow: if the partner is logged in, it records terms acceptance; otherwise it
     * broadcasts completeIntent locally. Then it returns RESULT_OK and closes the activity.
     */
    public final void completeAuthentication() {
        ActivityUtils.prepare(this);
        // The flag key is the namespace plus ".rpc.partner_logged_in"; a missing key reads as
        // false and leads to the broadcast branch.
        if (this.getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE).getBoolean(RpcPrefs.namespace(this) + ".rpc.partner_logged_in", false)) {
            Context appContext = this.getApplicationContext();
            SharedPreferences.Editor editor = RpcPrefs.preferences(appContext).edit();
            editor.putBoolean(RpcPrefs.namespace(appContext) + ".rpc.terms_conditions", true);
            editor.apply();
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(this.completeIntent);
        }

        // The result must be set before finish() for the caller to receive RESULT_OK.
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Shows page 2 after success and applies the same logged-in or broadcast branch as
     * completeAuthentication, but leaves the activity open.
     */
    public final void showCompletionTab() {
        InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view no keyboard is attached to hide, and the input service can be
        // unavailable, so both must be non-null.
        if (this.getCurrentFocus() != null && inputMgr != null) {
            inputMgr.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }

        this.showMainContent();
        // INVISIBLE hides the close button but keeps its space, so the toolbar layout does not
        // shift on the last page.
        this.closeButton.setVisibility(View.INVISIBLE);
        this.tabLayout.tabs.get(2).select();
        this.viewPager.setCurrentItem(2);
        if (this.getSharedPreferences("rpcsdk_preferences", MODE_PRIVATE).getBoolean(RpcPrefs.namespace(this) + ".rpc.partner_logged_in", false)) {
            Context appContext = this.getApplicationContext();
            SharedPreferences.Editor editor = RpcPrefs.preferences(appContext).edit();
            editor.putBoolean(RpcPrefs.namespace(appContext) + ".rpc.terms_conditions", true);
            editor.apply();
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(this.completeIntent);
        }

    }

    /**
     * Passes title, message and button text as fragment arguments under "title", "message" and
     * "action"; the title may be null, as showDefaultError passes. The tag lets each error kind be
     * added under its own name.
     */
    public final void showErrorDialog(String title, String message, String action, String tag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("action", action);
        dialog.setArguments(args);
        transaction.add(dialog, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, where commit() would throw; the dialog may then be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Generic fallback with no title, the catch-all API error message and an OK button.
     */
    public final void showDefaultError() {
        this.showErrorDialog(null, this.getString(R.string.rpcsdk_sms_auth_error_api_other_errors), this.getString(R.string.rpcsdk_sms_auth_option_ok), "ErrorDefaultDialog");
    }

    /**
     * The order matters: views are looked up first, the adapter gets its pages before the pager
     * uses it, the tabs are linked to the pager, and only then is the presenter created and
     * started.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rpcsdk_sms_auth_activity_main);
        TabPagerAdapter adapterInstance = new TabPagerAdapter(this.getSupportFragmentManager());
        // Starts with empty arrays; the real pages and titles are set below, once the views have
        // been looked up.
        adapterInstance.fragments = new Fragment[0];
        adapterInstance.titles = new String[0];
        this.pagerAdapter = adapterInstance;
        this.viewPager = (SmsAuthViewPager)this.findViewById(R.id.sms_auth_viewpager);
        this.tabLayout = (SmsAuthTabLayout)this.findViewById(R.id.sms_auth_tabs);
        this.closeButton = (ImageView)this.findViewById(R.id.sms_auth_img_close);
        this.toolbar = (Toolbar)this.findViewById(R.id.sms_auth_toolbar);
        this.titleView = (TextView)this.findViewById(R.id.sms_auth_page_title);
        this.errorContainer = (FrameLayout)this.findViewById(R.id.sms_auth_error_fragment_container);
        PhoneNumberInputFragment phoneFragment = new PhoneNumberInputFragment();
        PinInputFragment pinFragment = new PinInputFragment();
        AuthCompletedFragment completedFragment = new AuthCompletedFragment();
        // Tab titles come from a string array resource and must line up with the three fragments
        // set just below.
        this.pagerAdapter.titles = this.getResources().getStringArray(R.array.rpcsdk_sms_auth_tab_title);
        TabPagerAdapter tabAdapter = this.pagerAdapter;
        tabAdapter.fragments = new Fragment[]{phoneFragment, pinFragment, completedFragment};
        // The adapter is notified of its three pages before being attached, so the pager sees them
        // on its first layout.
        tabAdapter.notifyDataSetChanged();
        this.viewPager.setAdapter(this.pagerAdapter);

        // Create one tab per adapter page and link the tab layout with the pager
        SmsAuthTabLayout layout = this.tabLayout;
        ViewPager pager = this.viewPager;
        PagerAdapter adapter = pager.getAdapter();
        // Tab linking needs an adapter for page count and titles, so it stops at once if the pager
        // has none.
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        int pageCount = adapter.getCount();
        // Builds one tab per page: set its title, create its view, add the view to the strip and
        // append the tab to the list.
        for (int i = 0; i < pageCount; i++) {
            TabItem tab = new TabItem(layout);
            tab.text = adapter.getPageTitle(i);
            int position = tab.position;
            ViewGroup tabStrip = layout.tabStrip;
            if (position >= 0) {
                TabView existingView = (TabView) tabStrip.getChildAt(position);
                if (existingView != null) {
                    existingView.update();
                }
            }
            ArrayList<TabItem> tabs = layout.tabs;
            boolean firstTab = tabs.isEmpty();
            TabView tabView = new TabView(layout, layout.getContext(), tab);
            tabView.setFocusable(true);
            if (layout.tabClickListener == null) {
                layout.tabClickListener = new TabClickListener();
            }
            tabView.setOnClickListener(layout.tabClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            float weight;
            // With tabMode 1 and tabGravity 0, each tab gets width 0 and weight 1, so the strip
            // splits its width evenly; in every other case a tab wraps its content.
            if (layout.tabMode == 1 && layout.tabGravity == 0) {
                params.width = 0;
                weight = 1.0F;
            } else {
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                weight = 0.0F;
            }
            params.weight = weight;
            tabStrip.addView(tabView, params);
            // Only the first tab added is selected, both as a view and as a TabItem, so exactly
            // one tab starts selected.
            if (firstTab) {
                tabView.setSelected(true);
            }
            // Each tab goes in at index equal to the current list size, so the three pages get
            // positions 0, 1 and 2.
            int index = tabs.size();
            tab.position = index;
            tabs.add(index, tab);
            int tabCount = tabs.size();
            while (++index < tabCount) {
                tabs.get(index).position = index;
            }
            if (firstTab) {
                tab.select();
            }
        }
        // Keeps the selected tab in step when the user swipes between pages.
        pager.setOnPageChangeListener(new PageListener(layout));
        layout.tabListener = new TaggedDispatcher(24, pager);
        TabItem selectedTab = layout.selectedTab;
        // If the selected tab does not match the pager's current page, the tab at the current page
        // is selected so the two agree.
        if (selectedTab == null || selectedTab.position != pager.getCurrentItem()) {
            int currentItem = pager.getCurrentItem();
            layout.tabs.get(currentItem).select();
        }

        // Replaces the tab listener set while linking with one bound to this activity and the
        // pager.
        this.tabLayout.tabListener = new TabIndicatorUpdater(this, this.viewPager);
        // The presenter class keeps this activity in a static field, set before the presenter is
        // constructed.
        SmsAuthPresenter.activeView = this;
        // The client and analytics both come from the shared Config instance; this activity is
        // passed as the presenter's view.
        this.presenter = new SmsAuthPresenter(Config.instance.createClient(), this, Config.instance.getAnalytics());
        // getSerializableExtra returns null when the launching intent has no "checkSmsAuthExtra"
        // extra, and that null is passed to start.
        AuthCheckParams checkParams = (AuthCheckParams)this.getIntent().getSerializableExtra("checkSmsAuthExtra");
        this.presenter.start(checkParams, 1);
        this.closeButton.setOnClickListener(new ButtonClickHandler(0, this));
        BackPressCallback backPressCallback = new BackPressCallback(this, 1);
        // Registered with this activity as lifecycle owner, so the back-press callback is removed
        // when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, backPressCallback);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Results go to their own "SMS_AUTH_PREF" file on every stop, including when the user
        // leaves before finishing.
        SharedPreferences.Editor editor = this.getSharedPreferences("SMS_AUTH_PREF", MODE_PRIVATE).edit();
        // The real result status is stored when the partner is logged in (its terms screen reports
        // it) or authentication succeeded, else SYSTEM_ERROR. authState is read in both branches, so
        // it must be set before the activity stops.
        if (RpcPrefs.preferences(this).getBoolean(RpcPrefs.namespace(this) + ".rpc.partner_logged_in", false) || this.authSucceeded) {
            editor.putString("AuthStatus", this.authState.getAuthStatus());
            editor.putString("ResultStatus", this.authState.getResultStatus());
        } else {
            editor.putString("AuthStatus", this.authState.getAuthStatus());
            editor.putString("ResultStatus", "SYSTEM_ERROR");
        }

        // requestType is written in both branches; apply() saves the values in the background
        // without blocking onStop.
        editor.putInt("RequestType", this.requestType);
        editor.apply();
    }
}
