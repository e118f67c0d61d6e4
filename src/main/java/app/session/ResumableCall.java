package app.session;

import app.resume.Resumable;
import app.suspend.SuspendBlock;
import app.sync.MutexLock;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds the resume state of SessionManager.collectSubscribers; the remaining fields carry its
 * locals across suspensions.
 */
public final class ResumableCall extends SuspendBlock {

    /**
     * The sign bit marks a resumed call; the lower bits are left to collectSubscribers.
     */
    public int state;
    public Object result;

    public Map map;
    public Map results;
    public Iterator iterator;
    public MutexLock key;
    public Object value;
    public Target target;

    public final SessionManager owner;

    public ResumableCall(SessionManager owner, Resumable continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // flags the call as resumed before re-entering the suspending method
        state |= Integer.MIN_VALUE;
        return owner.collectSubscribers(this);
    }
}
