/*
 * Dialog fragment that builds a themed AlertDialog from its argument bundle each time the dialog
 * is created, so the text comes back whenever the fragment is recreated with its arguments.
 */
package authmodel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * An alert built from the arguments "title" (may be null), "message" and "action" (the label of
 * its one button, which dismisses it).
 */
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; without them args is null and the
        // first getString throws NullPointerException.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.RPCSDKSMSAuthTheme_Dialog_Alert);
        builder.setTitle(args.getString("title"));
        builder.setMessage(args.getString("message"));
        builder.setPositiveButton(args.getString("action"), (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}
