// Stand-in for the Android data-transport TransportFactory (not served on Maven Central): makes the
// transport that sends one kind of event.
package transport;

import common.PayloadTransformer;

import handlers.ScheduleCallback;

public interface TransportFactory {
    /**
     * Takes no payload class, unlike the library's getTransport.
     */
    Transport getTransport(String name, Encoding encoding, PayloadTransformer transformer);

    /** Sends events, telling the callback when each one is handed over or failed. */
    interface Transport {
        void schedule(EventPayload event, ScheduleCallback callback);
    }
}
