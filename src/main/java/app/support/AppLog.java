/*
 * Collects recent log lines in memory for a shared logger whose debug flag comes from the app
 * settings. The Companion's log methods each write to the one lazily built instance. append
 * prefixes every line with the level label, stamps it with the time, and keeps only the newest
 * lines, and only when the logger is enabled.
 */
package app.support;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import config.AppSettings;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppLog {
    private final boolean debugEnabled;
    public static final Companion Instance = new Companion((DefaultConstructorMarker) null);
    /**
     * Built on the first getInstance call; mask 1 reads the debug flag from AppSettings at that
     * moment. Kotlin's default lazy is synchronized, so one instance results.
     */
    private static final Lazy shared$delegate = LazyKt.lazy(() -> new AppLog(false, 1, null));
    private final Lazy messages$delegate;
    private final Lazy dateFormat$delegate;

    public static final Lazy getSharedDelegate() {
        return shared$delegate;
    }

    private final SimpleDateFormat getDateFormat() {
        return (SimpleDateFormat) this.dateFormat$delegate.getValue();
    }

    private final LinkedList<String> getMessages() {
        return (LinkedList<String>) this.messages$delegate.getValue();
    }

    // Keeps the last 100 lines of level I and above when enabled.
    private final void append(Object message, LogLevel level) {
        // The label line is built even when the level check below then discards it.
        String line = level.getLabel() + " " + message;
        // Enum compareTo follows declaration order, so I, W and E pass while V and D are dropped.
        if (this.debugEnabled && level.compareTo(LogLevel.I) >= 0) {
            this.getMessages().add(this.getDateFormat().format(new Date()) + " " + line);
            // poll removes the oldest line from the head. For example, the 101st add grows the
            // list to 101 and poll brings it back to 100.
            if (this.getMessages().size() > 100) {
                this.getMessages().poll();
            }
        }
    }

    public static final void writeLog(AppLog log, Object message, LogLevel level) {
        log.append(message, level);
    }

    public AppLog(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        // The list and date format are created on first use, so a disabled logger never allocates
        // them.
        this.messages$delegate = LazyKt.lazy(() -> new LinkedList<String>());
        this.dateFormat$delegate = LazyKt.lazy(() -> new SimpleDateFormat("MM-dd HH:mm:ss.SSS"));
    }

    // Bit 1 of the mask means debugEnabled was omitted and the app setting is used.
    public AppLog(boolean debugEnabled, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? AppSettings.Companion.isDebug() : debugEnabled);
    }

    public AppLog() {
        this(false, 1, (DefaultConstructorMarker) null);
    }

    public static final class Companion {
        public final void logInfo(Object message) {
            // Writes at level D, which is below I, so append never keeps these lines.
            writeLog(this.getInstance(), message, LogLevel.D);
        }

        public final AppLog getInstance() {
            return (AppLog) AppLog.getSharedDelegate().getValue();
        }

        public final void logDebug(Object message) {
            // Writes at level I, the lowest level append keeps.
            writeLog(this.getInstance(), message, LogLevel.I);
        }

        public final void logWarning(Object message) {
            writeLog(this.getInstance(), message, LogLevel.W);
        }

        public final void logError(Object message) {
            writeLog(this.getInstance(), message, LogLevel.E);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
