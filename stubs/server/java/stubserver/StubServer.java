package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server, on 127.0.0.1 (JDK HttpServer only). The app sends its calls
 * here when the system property app.server.origin (ORIGIN_PROPERTY) holds this server's origin;
 * the app's own class app.ads.ServerOrigin reads it. Paths are those of the URLs the app names:
 * /service/radio/*.php, /service/board/*.php, /service/lib/client_logs.php, /api/mklink.php and
 * /yplayer/yplayer_1.htm; besides them it serves /files/... (archives, icons, uploads) and
 * /stream/{id}.mp3 (generated audio, with ICY titles when asked for).
 *
 * Run alone: java -cp <classes> stubserver.StubServer [port] [data dir].
 */
public final class StubServer {

    public static final String ORIGIN_PROPERTY = "app.server.origin";

    /** Seconds of audio in one stream response. */
    static final int STREAM_SECONDS = 20;

    private final HttpServer http;
    private final ExecutorService executor;
    private final String origin;
    private final Api api;
    private final byte[] audio = Media.mp3(STREAM_SECONDS);

    private StubServer(int port, Path dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        api = new Api(origin, dataDir);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on port (0 picks a free one) with the data files in dataDir. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    /** Starts on a free port with stubs/server/data, and points the app at it. */
    public static StubServer startForApp() throws IOException {
        StubServer server = start(0, Paths.get("stubs", "server", "data"));
        System.setProperty(ORIGIN_PROPERTY, server.origin());
        return server;
    }

    public String origin() {
        return origin;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (origin.equals(System.getProperty(ORIGIN_PROPERTY)))
            System.clearProperty(ORIGIN_PROPERTY);
    }

    /** For a test only: makes verification.php (and login.php) accept this purchase token. */
    public void approvePurchase(String purchaseToken) {
        api.approvePurchase(purchaseToken);
    }

    /** How many calls a counter has seen, e.g. "hit_radio:1", "popup:7:1", "heartbeat". */
    public int count(String key) {
        return api.count(key);
    }

    /** Reports received (report_br.php, report_user.php), oldest first. */
    public List<Map<String, Object>> reports() {
        return api.reports();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/stream/")) {
                stream(ex, name.replaceFirst("\\.[^.]*$", ""));
            } else if (path.equals("/yplayer/yplayer_1.htm")) {
                send(ex, 200, "text/html; charset=utf-8", Media.playerPage(origin).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
            } else if (path.startsWith("/service/") || path.startsWith("/api/")) {
                byte[] body = readAll(ex.getRequestBody());
                Form form = Form.parse(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                String answer = api.handle(name, form);
                if (answer == null)
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String file) throws IOException {
        if (file.equals("radio_list.zip")) {
            send(ex, 200, "application/zip", api.radioListZip());
        } else if (file.equals("internal_ads.zip")) {
            send(ex, 200, "application/zip", api.internalAdsZip());
        } else if (file.startsWith("schedule/") && file.endsWith(".zip")) {
            String date = Api.normalDate(file.substring(9, file.length() - 4));
            if (date == null)
                send(ex, 404, "text/plain", new byte[0]);
            else
                send(ex, 200, "application/zip", api.scheduleZip(date));
        } else if (file.startsWith("icon/") && file.endsWith(".png")) {
            int seed;
            try {
                seed = Integer.parseInt(file.substring(5, file.length() - 4));
            } catch (NumberFormatException e) {
                seed = file.hashCode();
            }
            send(ex, 200, "image/png", Media.icon(seed));
        } else if (file.startsWith("upload/") && api.file(file.substring(7)) != null) {
            Form.Upload upload = api.file(file.substring(7));
            send(ex, 200, upload.contentType, upload.data);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Audio for any id; a station with titles in stations.json changes title every minute. */
    private void stream(HttpExchange ex, String id) throws IOException {
        List<String> titles = api.streamTitles(id);
        String title = titles.isEmpty() ? "Stream " + id
                : titles.get((int) ((System.currentTimeMillis() / 60000) % titles.size()));
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", "Stand-in stream " + id);
        ex.getResponseHeaders().set("icy-br", "64");
        if (icy)
            ex.getResponseHeaders().set("icy-metaint", Integer.toString(Media.ICY_METAINT));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            Media.writeStream(out, audio, icy ? title : null);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer server = start(port, data);
        System.out.println("Server stand-in at " + server.origin() + " (data " + data.toAbsolutePath() + ")");
        System.out.println("Point the app at it with -D" + ORIGIN_PROPERTY + "=" + server.origin());
    }
}
