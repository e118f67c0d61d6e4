// Stand-in for Play Core's task completion callback (not served on Maven Central): told when a call to
// a Play service fails.
package callbacks;

public interface CompletionCallback {
    void onFailure(Exception e);
}
