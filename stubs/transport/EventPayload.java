// Stand-in for the data-transport Event (not served on Maven Central): a payload to send, its
// priority and optional product data.
package transport;

public final class EventPayload {
    public final Object payload;
    public final Priority priority;
    public final Object productData;

    public EventPayload(Object payload, Priority priority, Object productData) {
        this.payload = payload;
        this.priority = priority;
        this.productData = productData;
    }
}
