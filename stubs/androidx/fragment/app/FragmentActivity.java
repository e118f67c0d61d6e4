// Stand-in for androidx.fragment.app.FragmentActivity (not served on Maven Central) and the parts of
// androidx.activity.ComponentActivity it inherits there: the support fragment manager (the
// framework's), the back-press dispatcher and the activity-result launchers, built on the framework
// Activity (onBackPressed, startActivityForResult, onActivityResult).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class FragmentActivity extends Activity {
    /** Request codes of the launchers start here, clear of codes an activity picks itself. */
    private static final int FIRST_LAUNCHER_CODE = 0x10000;

    private FragmentManager supportFragmentManager;
    private OnBackPressedDispatcher onBackPressedDispatcher;
    private final SparseArray<Registration<?>> registrations = new SparseArray<>();
    private int nextRequestCode = FIRST_LAUNCHER_CODE;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /** Back presses go to its enabled callbacks first; with none, the activity's own handling. */
    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        if (onBackPressedDispatcher == null) {
            onBackPressedDispatcher = new OnBackPressedDispatcher(() -> super.onBackPressed());
        }
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * A launcher that starts the contract's intent for a result; the result comes back to the
     * callback, parsed by the contract, until the launcher is unregistered.
     */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Codes here count up from the first launcher code and are not saved, so a recreated
        // activity cannot match results of launches made before; androidx picks random codes and
        // restores them.
        int requestCode = nextRequestCode++;
        registrations.put(requestCode, new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                // Launching after unregister still starts the activity here, and its result falls
                // through to the activity; androidx throws instead.
                startActivityForResult(contract.createIntent(FragmentActivity.this, input), requestCode);
            }

            @Override
            public void unregister() {
                registrations.remove(requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration != null) {
            registration.deliver(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** A registered launcher's contract and callback. */
    private static final class Registration<O> {
        final ActivityResultContract<?, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<?, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
