// Stand-in for Firebase encoders' JsonDataEncoderBuilder settings (not served on Maven Central): per
// class, a function giving the value to write for an object (objectEncoders) or a plain value
// (valueEncoders), the function for any other class, and whether null fields are left out.
package encoding;

import java.util.Map;
import java.util.function.Function;

public final class EncoderConfig {
    public final Map<Class<?>, Function<Object, Object>> objectEncoders;
    public final Map<Class<?>, Function<Object, Object>> valueEncoders;
    public final Function<Object, Object> fallbackEncoder;
    public final boolean ignoreNullValues;

    public EncoderConfig(Map<Class<?>, Function<Object, Object>> objectEncoders, Map<Class<?>, Function<Object, Object>> valueEncoders,
            Function<Object, Object> fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
