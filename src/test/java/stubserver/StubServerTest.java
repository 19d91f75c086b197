package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's rules the app depends on: purchases stay unpaid, sealed values, archives, ICY titles. */
public class StubServerTest {

    private static final String KEY = "PRIMARY_SECRET_KEY_PLACEHOLDER";

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0, Paths.get("stubs", "server", "data"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(server.origin() + path).openConnection();
    }

    private Map<?, ?> post(String path, String form) throws Exception {
        HttpURLConnection c = open(path);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return (Map<?, ?>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void purchaseIsUnpaidUntilATestApprovesIt() throws Exception {
        String login = "user_id=d1&user_id2=a1&purchase_token=t1&product_id=payment_monthly";
        Map<?, ?> user = post("/service/radio/login.php", login);
        assertEquals(Api.seal(KEY, "2"), user.get("pay_mode"));
        String verify = "product_id=payment_monthly&purchase_token=t1&developerPayload=" + user.get("user_seq");
        assertEquals(5001L, post("/service/radio/verification.php", verify).get("res_code"));

        server.approvePurchase("t1");
        Map<?, ?> paid = post("/service/radio/verification.php", verify);
        assertEquals(0L, paid.get("res_code"));
        assertEquals(Api.seal(KEY, "1"), paid.get("pay_mode"));
        assertEquals(Api.seal(KEY, "1"), post("/service/radio/login.php", login).get("pay_mode"));
    }

    @Test
    public void radioListArchiveNamesTheStandInsStreams() throws Exception {
        Map<?, ?> answer = post("/service/radio/radio_list.php", "update_key=");
        assertEquals(1L, answer.get("update"));
        try (ZipInputStream zip = new ZipInputStream(new URL((String) answer.get("list_url")).openStream())) {
            zip.getNextEntry();
            String text = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("\"ukey\":\"" + answer.get("update_key") + "\""));
            assertTrue(text.contains("\"link\":\"" + Api.seal(KEY, server.origin() + "/stream/1.mp3") + "\""));
        }
        assertEquals(0L, post("/service/radio/radio_list.php", "update_key=" + answer.get("update_key")).get("update"));
    }

    @Test
    public void streamSendsIcyTitleWhenAsked() throws Exception {
        HttpURLConnection c = open("/stream/1.mp3");
        c.setRequestProperty("Icy-MetaData", "1");
        int metaint = Integer.parseInt(c.getHeaderField("icy-metaint"));
        try (InputStream in = c.getInputStream()) {
            byte[] audio = in.readNBytes(metaint);
            assertEquals((byte) 0xFF, audio[0]);
            int length = in.read() * 16;
            String meta = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            assertTrue(meta, meta.startsWith("StreamTitle='"));
        }
    }
}
