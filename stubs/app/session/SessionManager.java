// Stand-in for Firebase Sessions' dependency registry (not served on Maven Central): the suspending
// collection of subscribers that ResumableCall resumes.
package app.session;

public abstract class SessionManager {
    public abstract Object collectSubscribers(ResumableCall call);
}
