/*
 * Checks IcyParser's static parsing of metadata text and its UTF-8 test, then opens the parser
 * against the stub server to read a live stream's first title and the empty result of a response
 * without metadata.
 */
package app.util;

import static org.junit.Assert.*;

import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;

import stubserver.StubServer;

/** The ICY title rules: a metadata block's pairs, its encoding, and the first title of a live stream. */
public class IcyParserTest {
    @Test public void metadataBlockGivesItsPairsAndAValueMayHoldQuotesAndSemicolons() {
        // The title value contains an apostrophe and a semicolon, yet it must come back whole, so
        // a pair may end only where a quote is followed by a semicolon.
        Map<String, String> m = IcyParser.parse("StreamTitle='Tom's Band; Live - Song';StreamUrl='http://x/';");
        assertEquals("Tom's Band; Live - Song", m.get("StreamTitle"));
        assertEquals("http://x/", m.get("StreamUrl"));
        // An unterminated value still gives its text, and empty input gives no StreamTitle key at
        // all.
        assertEquals("Open", IcyParser.parse("StreamTitle='Open").get("StreamTitle"));
        assertNull(IcyParser.parse("").get("StreamTitle"));
    }

    @Test public void utf8IsToldFromOtherEncodings() {
        assertTrue(IcyParser.isUtf8("Morning 뉴스".getBytes(StandardCharsets.UTF_8)));
        assertFalse(IcyParser.isUtf8("뉴스".getBytes(Charset.forName("euc-kr"))));
        // A 0xe0 lead byte must be followed by a byte from 0xa0 to 0xbf, and the sequence is also
        // cut short, so these bytes must be rejected as UTF-8.
        assertFalse(IcyParser.isUtf8(new byte[] {(byte) 0xe0, (byte) 0x80}));
    }

    @Test public void liveStreamGivesItsFirstTitleAndAStreamWithoutMetadataGivesNone() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            IcyParser parser = new IcyParser(new URL(server.origin() + "/stream/11.mp3"));
            parser.open();
            // The stand-in changes the station's title every minute.
            String title = parser.readTitle();
            assertTrue(title, title.equals("Web Jazz Quartet - Blue Take") || title.equals("Web Jazz Quartet - Late Set"));
            parser = new IcyParser(new URL(server.origin() + "/files/icon/1.png"));
            parser.open();
            // A PNG response carries no ICY metadata, so readTitle must return an empty string,
            // not null.
            assertEquals("", parser.readTitle());
        } finally {
            // Placed in finally so that the server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
