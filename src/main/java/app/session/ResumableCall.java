/*
 * Continuation object for SessionManager.collectSubscribers. When resumed, invokeSuspend stores
 * the result, marks the call and re-enters that method with this object. The other public fields
 * are left for collectSubscribers to keep its working values.
 */
package app.session;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

import java.util.Iterator;
import java.util.Map;

public final class ResumableCall extends ContinuationImpl {

    public int state;
    public Object result;

    public Map map;
    public Map results;
    public Iterator iterator;
    public Mutex key;
    public Object value;
    public Target target;

    public final SessionManager owner;

    public ResumableCall(SessionManager owner, Continuation continuation) {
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
