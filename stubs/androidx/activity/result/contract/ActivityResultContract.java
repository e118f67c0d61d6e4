// Stand-in for androidx.activity.result.contract.ActivityResultContract (not served on Maven
// Central): how an input becomes the intent to start, and how the result comes back.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
