package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request: the query string, a form-urlencoded body (HttpHelper.postForm,
 * Retrofit) or a multipart body (HttpHelper.postMultipart, whose file parts are kept as uploads).
 */
final class Form {

    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();

    static Form parse(String query, String contentType, byte[] body) {
        Form form = new Form();
        if (query != null)
            form.addEncoded(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) {
                String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
                form.addMultipart(boundary, body);
            }
        } else if (body.length > 0) {
            form.addEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return form;
    }

    String get(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void addEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void addMultipart(String boundary, byte[] body) {
        // Byte offsets are found in a one-byte-per-char copy of the body.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = raw.indexOf(delimiter);
        while (at >= 0) {
            int partStart = at + delimiter.length();
            if (raw.startsWith("--", partStart))
                break;
            partStart = raw.indexOf("\r\n", partStart) + 2;
            int next = raw.indexOf("\r\n" + delimiter, partStart);
            if (partStart < 2 || next < 0)
                break;
            int headerEnd = raw.indexOf("\r\n\r\n", partStart);
            if (headerEnd < 0 || headerEnd > next)
                break;
            String headers = raw.substring(partStart, headerEnd);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    String partType = "application/octet-stream";
                    for (String line : headers.split("\r\n"))
                        if (line.toLowerCase().startsWith("content-type:"))
                            partType = line.substring(13).trim();
                    uploads.put(name, new Upload(fileName, partType, data));
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int i = headers.indexOf(key);
        if (i < 0)
            i = headers.indexOf(";" + param + "=\"");
        if (i < 0)
            return null;
        int start = i + key.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : new String(headers.substring(start, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
