/*
 * mark collects timestamped lines in memory, send later joins them and posts them, and flush
 * empties the list. mark, flush and the copy inside send share the object's lock, so steps can be
 * marked from several threads while a send builds its text.
 */
package player;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.player.HttpHelper;

/**
 * Breadcrumbs of the start screen: mark notes each step with its time; send uploads the notes
 * under a client id (client_logs.php) when the start takes too long; flush forgets them.
 */
public class ClientLogger {

    private final ArrayList<String> lines = new ArrayList<>();
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized mark.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public synchronized void mark(String step) {
        lines.add(format.format(new Date()) + " " + step);
    }

    /**
     * Posts the notes as one text, a line each; blocking, so it runs off the main thread.
     */
    public void send(String url, String clientId) {
        StringBuilder log = new StringBuilder();
        // Only the copy is locked, so the network post does not hold up mark; lines added during
        // the post wait for the next send.
        synchronized (this) {
            for (String line : lines)
                log.append(line).append('\n');
        }
        ContentValues values = new ContentValues();
        values.put("client_id", clientId);
        values.put("log", log.toString());
        HttpHelper.postForm(url, values, 10000);
    }

    public synchronized void flush() {
        lines.clear();
    }
}
