/*
 * Handles BarcodeFragment's alert buttons by firing an ACTION_VIEW intent for a fixed help address
 * through that fragment, so the system picks the app that opens it.
 */
package app.rpc;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button listener that opens the help page. Both kinds open the same address.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The PERSONA_NON_GRATA dialog passes 0 and the points-not-usable dialog passes 1; any value
     * other than 0 takes the default branch.
     */
    public final int kind;
    public final BarcodeFragment fragment;

    public DialogClickListener(BarcodeFragment fragment, int kind) {
        super();
        this.kind     = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                final Intent persona = new Intent("android.intent.action.VIEW");
                persona.setData(Uri.parse(
                    "https://help.example/link/help/ask3/?scid=wi_rpc_app_help_ppb_p"));
                // Starting through the fragment needs it attached to an activity when the button
                // is pressed.
                fragment.startActivity(persona);
                break;
            default:
                final Intent points = new Intent("android.intent.action.VIEW");
                points.setData(Uri.parse(
                    "https://help.example/link/help/ask3/?scid=wi_rpc_app_help_ppb_p"));
                fragment.startActivity(points);
                break;
        }
    }
}
