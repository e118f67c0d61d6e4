// Stand-in for androidx.activity's ActivityResult under the name DispatchAdapter reads (not served on
// Maven Central): the result code and data an activity started for a result returned.
package activityresult;

import android.content.Intent;

public final class ActivityResultData {
    public final int resultCode;
    public final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
