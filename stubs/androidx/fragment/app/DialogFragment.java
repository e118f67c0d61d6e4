// Stand-in for androidx.fragment.app.DialogFragment (not served on Maven Central): a fragment that
// shows the dialog it makes while it is started. Dismissing the dialog removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    private Dialog dialog;
    private boolean removed;

    /** Makes the dialog to show; asked once, when the fragment is created. */
    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is made in onCreate here; androidx makes it when the layout inflater is first
        // needed, and its onCreateDialog gives a default dialog.
        dialog = onCreateDialog(savedInstanceState);
        dialog.setOnDismissListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        dialog.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removed = true;
        dialog.dismiss();
    }

    /** The dialog was closed (a button, back, or outside touch): the fragment goes too. */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!removed) {
            removed = true;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
