// Stand-in for Firebase Sessions' SessionEvent (not served on Maven Central): an event of a type with
// its data, sent as JSON.
package sessions;

import java.util.Map;

public final class SessionEvent {
    public final String eventType;
    public final Map<String, Object> data;

    public SessionEvent(String eventType, Map<String, Object> data) {
        this.eventType = eventType;
        this.data = data;
    }
}
