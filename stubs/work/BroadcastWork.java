// Stand-in for the work-scheduling library's broadcast-driven job behind EventReceiver mode 4 (not
// served on Maven Central): told of each broadcast the receiver gets.
package work;

public interface BroadcastWork {
    void onBroadcast();
}
