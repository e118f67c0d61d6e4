/*
 * Shows the member's point-card barcode, or else a spinner, a missing-barcode screen or a
 * blacklisted-device screen, chosen from state held by BarcodeSdk. onStart registers a
 * connectivity receiver and draws the current state. onNetworkChanged either schedules a renewal
 * task for the barcode's renewAfter time or, when the device status is -1, starts a compatibility
 * check; the refresh button starts the same check. handleError and showPointsNotUsableDialog show
 * alerts through one tracked dialog. onStop unregisters the receiver, drops pending handler work
 * and cancels the request.
 */
package app.rpc;

import app.barcode.BarcodeManager;
import app.barcode.BarcodeSdk;
import app.click.ClickListener;
import app.internal.EventReceiver;

import network.ConnectivityListener;

import runnable.ArgsTask;

import com.android.volley.Request;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCBarcodeView;
import jp.co.valvilio.pointpartner.partnersdk.RPCPointCardLayout;

public class BarcodeFragment extends Fragment implements View.OnClickListener, ConnectivityListener {

    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment.
     * The renewal task runs on it.
     */
    public final Handler handler;
    public RPCPointCardLayout pointCardLayout;
    public EventReceiver connectivityReceiver;
    /**
     * At most one alert is tracked, and each new one dismisses the previous one first.
     */
    public AlertDialog dialog;
    public BarcodeListener listener;
    public View spinnerView, missingView, blacklistedView;
    /**
     * The last compatibility check. Until it has delivered a response, updateViews shows the
     * spinner.
     */
    public Request request;
    public boolean refreshRequested;

    public BarcodeFragment() {
        super();
        this.handler = new Handler();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (connectivityReceiver == null) {
            connectivityReceiver = new EventReceiver(this, 5, false);
            requireContext().registerReceiver(
                connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        this.updateViews();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (connectivityReceiver != null) {
            requireContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        // A null token removes every pending callback and message, including a scheduled renewal.
        this.handler.removeCallbacksAndMessages(null);
        if (request != null) {
            request.cancel();
        }
    }

    public final void showErrorDialog(int errorID) {
        final String errorMessage = this.getString(errorID);
        final AlertDialog.Builder builder = new AlertDialog.Builder(
            requireContext(), R.style.RPCSDKTheme_Dialog_Alert);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.rpcsdk_close, null);
        final AlertDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
        // show() creates the dialog and returns it, so it can be dismissed when the next alert
        // appears.
        this.dialog = builder.show();
    }

    public final void handleError(String code) {
        // The clock and PERSONA_NON_GRATA codes clear the stored barcode before their dialog. Any
        // other code, null included, shows the system error and keeps the barcode.
        if ("CLIENT_CLOCK".equals(code)) {
            BarcodeSdk.instance.getBarcodeManager().clear();
            this.showErrorDialog(R.string.rpcsdk_barcode_dialog_clock_error);
        }
        else {
            if ("PERSONA_NON_GRATA".equals(code)) {
                BarcodeSdk.instance.getBarcodeManager().clear();
                final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert);
                final String message = this.getString(R.string.rpcsdk_barcode_dialog_persona_non_grata);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.rpcsdk_close, null);
                builder.setNegativeButton(R.string.rpcsdk_click_for_details, new DialogClickListener(this, 0));
                final AlertDialog current = this.dialog;
                if (current != null) {
                    current.dismiss();
                }
                this.dialog = builder.show();
            }
            else {
                this.showErrorDialog(R.string.rpcsdk_barcode_dialog_system_error);
            }
        }
        // Redraws after the dialog so that a cleared barcode shows at once.
        this.updateViews();
    }

    public final void showPointsNotUsableDialog(boolean showCheckBox) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.RPCSDKTheme_Dialog_Alert);
        int titleId = R.string.rpcsdk_dialog_points_not_usable_title;
        builder.setTitle(titleId);
        builder.setPositiveButton(R.string.rpcsdk_option_close, null);
        builder.setNegativeButton(R.string.rpcsdk_option_contact_us,
            new DialogClickListener(this, 1));
        if (showCheckBox) {
            builder.setView(R.layout.rpcsdk_dialog_points_not_usable);
        }
        else {
            builder.setMessage(R.string.rpcsdk_dialog_points_not_usable_message);
        }
        final AlertDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
        final AlertDialog d = this.dialog = builder.show();
        // The dialog's content views exist only after show(), so the checkbox is looked up on the
        // shown dialog. The layout must contain that id.
        if (showCheckBox) {
            final View dontShow = d.findViewById(R.id.checkbox_points_not_usable_dont_show);
            dontShow.setOnClickListener(new ClickListener(4, this));
        }
    }

    public final void updateViews() {
        final Request request = this.request;
        // The spinner shows while the request is still pending; no request, or one that has
        // already answered, falls through to the barcode checks.
        if (request != null && !request.hasHadResponseDelivered()) {
            this.spinnerView.setVisibility(View.VISIBLE);
            this.missingView.setVisibility(View.GONE);
            this.pointCardLayout.setVisibility(View.GONE);
        }

        else {
            // The checks run in order: a stored number shows the card, device status 1 shows the
            // blacklisted screen, and anything else shows the missing screen.
            String barcodeNumber = BarcodeSdk.instance.getBarcodeManager().number;
            String blacklistMessage = "";
            if (barcodeNumber != null) {
                this.spinnerView.setVisibility(View.GONE);
                this.missingView.setVisibility(View.GONE);
                this.blacklistedView.setVisibility(View.GONE);
                this.pointCardLayout.setVisibility(View.VISIBLE);
                final BarcodeManager barcodeManager = BarcodeSdk.instance.getBarcodeManager();
                final String number = barcodeManager.number;

                final RPCPointCardLayout pointCardLayout = this.pointCardLayout;
                // For example, "12345678" becomes "1234    5678    " after the first replace and
                // "1234    5678" after the second. A tail shorter than four stays attached, so
                // "123456" becomes "1234    56".
                final String formattedNumber;
                if (number == null) {
                    formattedNumber = null;
                }
                else {
                    // groups of four digits separated by spaces, no trailing blanks
                    formattedNumber = number.replaceAll(".{4}", "$0    ")
                        .replaceAll("\\s+$", "");
                }
                pointCardLayout.barcodeNumberView.setText(formattedNumber);
                final RPCBarcodeView barcodeImage = pointCardLayout.barcodeImage;
                // The barcode view draws from its own field, so the field is set first; invalidate
                // then redraws it and requestLayout lets its size change.
                barcodeImage.barcodeNumber = number;
                barcodeImage.invalidate();
                barcodeImage.requestLayout();

                final boolean pointsUsable = barcodeManager.pointsUsable;
                // INVISIBLE rather than GONE keeps the warning's space, so the card does not
                // shift.
                pointCardLayout.warningView.setVisibility(pointsUsable ? View.INVISIBLE : View.VISIBLE);
                return;
            }
            this.spinnerView.setVisibility(View.GONE);
            this.missingView.setVisibility(View.GONE);
            this.pointCardLayout.setVisibility(View.GONE);
            if (BarcodeSdk.instance.getDcStatusManager().getDcStatus() == 1) {
                this.blacklistedView.setVisibility(View.VISIBLE);
                final Context context = BarcodeSdk.instance.getDcStatusManager().context;
                // the stored blacklist message is only shown for one day
                if (context.getSharedPreferences(context.getPackageName(), 0).getLong("rpc.barcode.dc.time", 0L)
                        + 86400000L > System.currentTimeMillis()) {
                    blacklistMessage = context.getSharedPreferences(context.getPackageName(), 0)
                        .getString("rpc.barcode.dc.message", "");
                }
                final TextView blacklistText = (TextView)this.blacklistedView.findViewById(R.id.blacklist_txt);
                final String lineSeparator = System.getProperty("line.separator");
                if (TextUtils.isEmpty(blacklistMessage)) {
                    blacklistText.setText(R.string.rpcsdk_barcode_device_black_message);
                    return;
                }
                // A message with line breaks is shown as plain text; any other message is read as
                // HTML so that its markup renders.
                if (blacklistMessage.contains(lineSeparator)) {
                    blacklistText.setText(blacklistMessage);
                    return;
                }
                blacklistText.setText(Html.fromHtml(blacklistMessage));
                return;
            }
            else {
                this.missingView.setVisibility(View.VISIBLE);
            }
        }
        // Reached only from the spinner and missing-barcode cases; the card and blacklisted
        // branches return before this line.
        this.blacklistedView.setVisibility(View.GONE);
    }

    @Override
    public final void onNetworkChanged(final boolean connected) {
        // Status 0 or 2 schedules renewal and -1 starts a check. Other values, such as 1, only
        // redraw the views.
        final int status = BarcodeSdk.instance.getDcStatusManager().getDcStatus();
        if (status != 0 && status != 2) {
            if (status == -1) {
                this.request = BarcodeSdk.instance.getDcStatusManager().checkCompatibility(this);
            }
        }
        else {
            // Clearing first keeps a single renewal pending however many connectivity events
            // arrive.
            this.handler.removeCallbacksAndMessages(null);
            // This is the delay until renewal. For example, renewAfter 60000 ms ahead of now waits
            // one minute. A time already past gives a negative delay, which Handler treats as
            // zero.
            final long currentTimeMillis = BarcodeSdk.instance.getBarcodeManager().renewAfter
                - System.currentTimeMillis();
            this.handler.postDelayed(new ArgsTask(10, this), currentTimeMillis);
        }
        this.updateViews();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.rpcsdk_btn_barcode_missing_refresh) {
            // The request is assigned before updateViews so the spinner shows while the check
            // runs.
            this.request = BarcodeSdk.instance.getDcStatusManager().checkCompatibility(this);
            this.updateViews();
            this.refreshRequested = true;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host activity acts as the listener; any other host fails at attach time.
        if ((context instanceof BarcodeListener)) {
            this.listener = (BarcodeListener)context;
        }
        else {
            throw new IllegalArgumentException(context.getClass().getName() + " does not " +
                    "implement " + BarcodeListener.class.getName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.rpcsdk_fragment_barcode,
            container, false);
        this.pointCardLayout = view.findViewById(R.id.barcode_card);
        // Gives the card layout a reference back to this fragment.
        this.pointCardLayout.pointCardFragment = this;
        this.spinnerView = view.findViewById(R.id.barcode_spinner);
        this.missingView = view.findViewById(R.id.barcode_missing);
        view.findViewById(R.id.rpcsdk_btn_barcode_missing_refresh).setOnClickListener(this);
        this.blacklistedView = view.findViewById(R.id.barcode_blacklisted);
        return view;
    }
}
