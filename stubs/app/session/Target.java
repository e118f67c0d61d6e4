// Stand-in for Firebase Sessions' subscriber name (not served on Maven Central), a local that
// ResumableCall carries across suspensions.
package app.session;

public interface Target {
}
