// Stand-in for the Play-services measurement task class that EventReceiver mode 2 posts (not served
// on Maven Central): a task of a given kind that runs its target.
package runnables;

public final class DelegatingRunnable implements Runnable {
    public final int kind;
    public Object target;

    public DelegatingRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Runnable) target).run();
    }
}
