// Stand-in for androidx.activity's ActivityResultCallback under the name DispatchAdapter implements
// (not served on Maven Central): told the result of an activity started for one.
package activityresult;

public interface ResultCallback {
    void onResult(Object result);
}
