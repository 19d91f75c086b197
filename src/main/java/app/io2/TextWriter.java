/*
 * Chained writer of strings and booleans; each put may throw IOException.
 */
package app.io2;

import java.io.IOException;

public interface TextWriter {
    TextWriter putText(String value) throws IOException;
    TextWriter putFlag(boolean value) throws IOException;
}
