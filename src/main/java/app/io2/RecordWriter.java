/*
 * Chained writer of labeled long or arbitrary values; each put may throw IOException.
 */
package app.io2;

import java.io.IOException;

public interface RecordWriter {
    RecordWriter putLong(Key label, long value) throws IOException;
    RecordWriter putValue(Key label, Object value) throws IOException;
}
