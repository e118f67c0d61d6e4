// Stand-in for the data-transport runtime's TransportFactory (not served on Maven Central): its
// transports encode each event with the given transformer and keep the bytes, by transport name, in
// place of the upload the runtime schedules.
package runtime;

import common.PayloadTransformer;

import handlers.ScheduleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transport.Encoding;
import transport.EventPayload;
import transport.TransportFactory;

public final class TransportFactoryImpl implements TransportFactory {
    public final Map<String, List<byte[]>> sent = new HashMap<>();

    @Override
    public Transport getTransport(String name, Encoding encoding, PayloadTransformer transformer) {
        return (EventPayload event, ScheduleCallback callback) -> {
            try {
                byte[] bytes = transformer.apply(event.payload);
                synchronized (sent) {
                    sent.computeIfAbsent(name, key -> new ArrayList<>()).add(bytes);
                }
                callback.onSchedule(null);
            } catch (RuntimeException e) {
                callback.onSchedule(e);
            }
        };
    }
}
