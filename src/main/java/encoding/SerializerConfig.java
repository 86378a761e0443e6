/*
 * Plain mutable bundle of the four values the JsonSerializer constructor takes; nothing here
 * checks or copies them.
 */
package encoding;

import java.util.Map;

/**
 * Encoders by class and the options of the JSON serializer.
 */
public class SerializerConfig {
    public Map<Class<?>, Object> objectEncoders;
    public Map<Class<?>, Object> valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
