/*
 * Recursive JSON writer over android.util.JsonWriter. add dispatches on the runtime type and
 * recurses into map values and collection items, and close flushes. The encoder maps and fallback
 * encoder given to the constructor are ignored: only ignoreNullValues changes the output. Callers
 * add one or more values and then close.
 */
package encoding;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON: null, numbers, booleans, maps and collections as such, any other object
 * as its string (no class-specific encoder is registered in this app).
 */
public class JsonSerializer {
    public final JsonWriter jsonWriter;
    private final boolean ignoreNullValues;

    public JsonSerializer(Writer out, Map<Class<?>, Object> objectEncoders, Map<Class<?>, Object> valueEncoders,
            Object fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(out);
        // Lenient mode accepts top-level values of any type and numbers that are NaN or infinite,
        // which strict mode rejects.
        this.jsonWriter.setLenient(true);
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonSerializer add(Object o) throws IOException {
        if (o == null) {
            jsonWriter.nullValue();
        } else if (o instanceof Number) {
            jsonWriter.value((Number) o);
        } else if (o instanceof Boolean) {
            jsonWriter.value((Boolean) o);
        } else if (o instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                // Null entries are skipped only when ignoreNullValues is set; otherwise they are
                // written as "key": null. Keys go through String.valueOf, so a null key is written
                // as "null".
                if (entry.getValue() != null || !ignoreNullValues) {
                    jsonWriter.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            jsonWriter.endObject();
        } else if (o instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection<?>) o) {
                // A null item in a collection is always written as null, because the ignore flag
                // applies only to map entries.
                add(item);
            }
            jsonWriter.endArray();
        } else {
            // Every other type, including String and Character, is written as a JSON string of its
            // toString.
            jsonWriter.value(String.valueOf(o));
        }
        return this;
    }

    /** Completes the pending output. */
    public void close() throws IOException {
        jsonWriter.flush();
    }
}
