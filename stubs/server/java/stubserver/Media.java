package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * What the stand-in serves besides JSON: station audio (generated MPEG audio frames, with ICY
 * metadata on request), station icons (one solid square each), zip archives, and the web player
 * page the app's TubeWebPlayer loads.
 */
final class Media {

    /** Bytes of audio between two ICY metadata blocks. */
    static final int ICY_METAINT = 8192;

    // MPEG-1 Layer III, 64 kbit/s, 44.1 kHz, mono: 144 * 64000 / 44100 = 208 bytes a frame, 1152
    // samples (about 26 ms). Header, then all-zero side information and main data: silence.
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x50, (byte) 0xC4};
    private static final int FRAME_BYTES = 208;
    private static final double FRAME_SECONDS = 1152.0 / 44100.0;

    private Media() {
    }

    static byte[] mp3(int seconds) {
        int frames = (int) Math.ceil(seconds / FRAME_SECONDS);
        byte[] out = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < frames; i++)
            System.arraycopy(FRAME_HEADER, 0, out, i * FRAME_BYTES, FRAME_HEADER.length);
        return out;
    }

    /** Writes the audio, with a StreamTitle block after every ICY_METAINT bytes when title is set. */
    static void writeStream(OutputStream out, byte[] audio, String title) throws IOException {
        if (title == null) {
            out.write(audio);
            return;
        }
        byte[] meta = icyBlock(title);
        for (int at = 0; at < audio.length; at += ICY_METAINT) {
            int n = Math.min(ICY_METAINT, audio.length - at);
            out.write(audio, at, n);
            if (n == ICY_METAINT)
                out.write(meta);
        }
    }

    static byte[] icyBlock(String title) {
        byte[] text = ("StreamTitle='" + title.replace("'", "") + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] out = new byte[1 + blocks * 16];
        out[0] = (byte) blocks;
        System.arraycopy(text, 0, out, 1, text.length);
        return out;
    }

    static byte[] icon(int seed) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((seed * 0.137f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < 96; y++)
            for (int x = 0; x < 96; x++)
                image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static byte[] zip(String entryName, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * The page behind PlayerController's yplayer URL. The app calls loadYt, playTube, pauseTube,
     * seekTube and stopTube on it and hears back through the "MyApp" bridge. There is no video
     * service here: the page plays the stand-in's own stream for the id it is given.
     */
    static String playerPage(String origin) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>player</title></head>\n"
                + "<body style=\"margin:0;background:#000\">\n"
                + "<audio id=\"a\" preload=\"none\"></audio>\n<script>\n"
                + "var a = document.getElementById('a');\n"
                + "function app() { return window.MyApp || null; }\n"
                + "function state(s) { var m = app(); if (m) m.onYtPlayerStateChange(s, Math.floor(a.duration || 0), Math.floor(a.currentTime || 0)); }\n"
                + "function loadYt(id) { a.src = '" + origin + "/stream/' + encodeURIComponent(id) + '.mp3'; a.play(); state(1); }\n"
                + "function playTube() { a.play(); state(1); }\n"
                + "function pauseTube() { a.pause(); state(2); }\n"
                + "function stopTube() { a.pause(); a.currentTime = 0; state(0); }\n"
                + "function seekTube(s) { a.currentTime = s; var m = app(); if (m) m.onYtPosition(s); }\n"
                + "a.addEventListener('durationchange', function () { var m = app(); if (m) m.onYtDuration(Math.floor(a.duration || 0)); });\n"
                + "a.addEventListener('timeupdate', function () { var m = app(); if (m) m.getCurrentTime(Math.floor(a.currentTime)); });\n"
                + "a.addEventListener('ended', function () { state(0); });\n"
                + "a.addEventListener('error', function () { var m = app(); if (m) m.onYtPlayerError('' + (a.error ? a.error.code : 0)); });\n"
                + "window.onload = function () { var m = app(); if (m) m.onYtPlayerReady(); };\n"
                + "</script>\n</body></html>\n";
    }
}
