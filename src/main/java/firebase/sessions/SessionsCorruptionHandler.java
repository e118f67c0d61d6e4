/*
 * Recovers from a corrupted sessions DataStore. It takes the CorruptionException, logs a warning
 * naming the current process, and returns a new MutablePreferences instead of letting the
 * exception propagate.
 */
package firebase.sessions;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.core.MutablePreferences;

import com.google.android.gms.common.util.ProcessUtils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionsCorruptionHandler extends Lambda<Object> implements Function1<Object, Object> {
    /**
     * Shared stateless instance; arity 1 matches the single argument of invoke.
     */
    public static final SessionsCorruptionHandler INSTANCE = new SessionsCorruptionHandler(1);

    @Override
    public final Object invoke(Object obj) {
        // Any argument that is not a CorruptionException fails the cast, and null fails the next
        // check.
        CorruptionException ex = (CorruptionException) obj;
        Intrinsics.checkNotNullParameter(ex, "ex");
        StringBuilder sb = new StringBuilder("CorruptionException in sessions DataStore in ");
        int sdkInt = Build.VERSION.SDK_INT;
        String myProcessName;
        // API 33+ asks Process, API 28–32 asks Application. Below 28, or when that returns null,
        // ProcessUtils.getMyProcessName() is used, and an empty string if that is null too.
        if (sdkInt >= 33) {
            myProcessName = android.os.Process.myProcessName();
            Intrinsics.checkNotNullExpressionValue(myProcessName, "myProcessName()");
        } else if (sdkInt < 28 || (myProcessName = Application.getProcessName()) == null) {
            myProcessName = ProcessUtils.getMyProcessName();
            if (myProcessName == null) {
                myProcessName = "";
            }
        }
        sb.append(myProcessName);
        sb.append('.');
        Log.w("FirebaseSessionsRepo", sb.toString(), ex);
        // Returning a value ends the failure here, after logging, so the caller receives this
        // object rather than an exception.
        return new MutablePreferences(true);
    }

    public SessionsCorruptionHandler(int arity) {
        super(arity);
    }
}
