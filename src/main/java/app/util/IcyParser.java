/*
 * Decodes ICY metadata and fetches a stream's current title. open connects with the metadata
 * request header and reads icy-metaint, and readTitle must come after it. readTitle skips exactly
 * that many audio bytes, reads the length byte and the block, picks UTF-8 or EUC-KR by checking
 * the bytes, and takes StreamTitle out with parse. readTitle always closes the connection, so open
 * must run again before another read.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SHOUTcast/Icecast (ICY) stream metadata: the now-playing title a radio stream sends between its
 * audio bytes. The static helpers decode one metadata block ("StreamTitle='...';StreamUrl='...';");
 * an instance connects to a stream, asks for metadata and reads the first block's title.
 */
public class IcyParser {

    private final URL url;
    private HttpURLConnection connection;
    private InputStream stream;
    /**
     * Count of audio bytes between metadata blocks; 0 when the server sent no icy-metaint, and
     * readTitle then returns "".
     */
    private int metaInterval;

    public IcyParser(URL url) {
        this.url = url;
    }

    /**
     * True when the bytes are well-formed UTF-8 (a stream that sends another encoding, such as
     * EUC-KR, fails this check).
     */
    public static boolean isUtf8(byte[] bytes) {
        int i = 0;
        while (i < bytes.length) {
            // Masked to 0-255, since Java bytes are signed.
            int b = bytes[i] & 0xff;
            int follow;
            // A lead byte of 0xc2-0xdf starts a two-byte sequence, 0xe0-0xef a three-byte one and
            // 0xf0-0xf4 a four-byte one; 0x80-0xc1 and 0xf5 upward fall to false.
            if (b < 0x80)
                follow = 0;
            else if (b >= 0xc2 && b <= 0xdf)
                follow = 1;
            else if (b >= 0xe0 && b <= 0xef)
                follow = 2;
            else if (b >= 0xf0 && b <= 0xf4)
                follow = 3;
            else
                return false;
            // A sequence cut off by the end of the array fails: a lead byte 0xe0 at the last index
            // would need two bytes past the end.
            if (i + follow >= bytes.length && follow > 0)
                return false;
            for (int k = 1; k <= follow; k++) {
                // Each following byte must have the form 10xxxxxx.
                if ((bytes[i + k] & 0xc0) != 0x80)
                    return false;
            }
            i += follow + 1;
        }
        return true;
    }

    /**
     * The key='value' pairs of one metadata block, e.g. "StreamTitle" to the song title. A value
     * may hold quotes and semicolons; it ends at the "';" that closes it.
     */
    public static Map<String, String> parse(String metadata) {
        Map<String, String> map = new LinkedHashMap<>();
        if (metadata == null)
            return map;
        int pos = 0;
        while (pos < metadata.length()) {
            // With "StreamTitle='A';StreamUrl='';", the first pass finds "='" at 11 and reads the
            // value from 13 up to the "';" at 14, giving "A", then pos moves to 16. The second
            // pass gives StreamUrl "" and pos reaches the end at 29.
            int eq = metadata.indexOf("='", pos);
            if (eq < 0)
                break;
            String key = metadata.substring(pos, eq).trim();
            int start = eq + 2;
            int end = metadata.indexOf("';", start);
            if (end < 0) {
                // Without a closing "';" the value runs to the last quote, or to the end when that
                // quote is the opening one, so "StreamTitle='A" gives "A".
                end = metadata.lastIndexOf('\'');
                if (end < start)
                    end = metadata.length();
            }
            // A repeated key keeps its later value.
            map.put(key, metadata.substring(start, end));
            // Steps past the quote and semicolon; after the fallback this lands past the end and
            // ends the loop.
            pos = end + 2;
        }
        return map;
    }

    /**
     * Connects asking for metadata; the server tells in icy-metaint how many audio bytes come
     * before each metadata block.
     */
    public void open() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        // Without this header the server sends plain audio and no icy-metaint.
        connection.setRequestProperty("Icy-MetaData", "1");
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.connect();
        String interval = connection.getHeaderField("icy-metaint");
        // A header that is not a number makes parseInt throw NumberFormatException out of open.
        metaInterval = interval == null ? 0 : Integer.parseInt(interval.trim());
        stream = connection.getInputStream();
    }

    /**
     * Skips the audio up to the first metadata block and returns its StreamTitle, or "" when the
     * stream sends none. The connection is closed afterwards.
     */
    public String readTitle() throws IOException {
        try {
            if (stream == null || metaInterval <= 0)
                return "";
            skipFully(metaInterval);
            // The length byte counts 16-byte units, so 2 means a 32-byte block. At the end of the
            // stream read() gives -1, which makes -16, and 0 means no metadata this time; both
            // return "".
            int length = stream.read() * 16;
            if (length <= 0)
                return "";
            byte[] block = new byte[length];
            int read = 0;
            while (read < length) {
                int n = stream.read(block, read, length - read);
                if (n < 0)
                    break;
                read += n;
            }
            int end = read;
            // The block is padded with zero bytes up to its 16-byte size, and they are dropped
            // before decoding.
            while (end > 0 && block[end - 1] == 0)
                end--;
            byte[] bytes = new byte[end];
            System.arraycopy(block, 0, bytes, 0, end);
            // A block that fails the UTF-8 check is read as EUC-KR.
            String text = new String(bytes, isUtf8(bytes) ? Charset.forName("UTF-8") : Charset.forName("euc-kr"));
            String title = parse(text).get("StreamTitle");
            return title == null ? "" : title;
        } finally {
            // Runs on every path, including the early returns and an IOException from skipFully.
            close();
        }
    }

    private void skipFully(int count) throws IOException {
        byte[] buffer = new byte[4096];
        int left = count;
        while (left > 0) {
            int n = stream.read(buffer, 0, Math.min(buffer.length, left));
            // A read of -1 before the interval is skipped means no block can follow.
            if (n < 0)
                throw new IOException("The stream ended before its metadata.");
            left -= n;
        }
    }

    private void close() {
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            // Closing a dropped connection.
        }
        if (connection != null)
            connection.disconnect();
        // Both fields are nulled, so a second close only finds nothing to close.
        stream = null;
        connection = null;
    }
}
