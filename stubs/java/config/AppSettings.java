// Stand-in for the Kakao SDK's common settings (SDK not served), under the name app.support.AppLog
// (the SDK's log) reads. Nothing here turns the SDK's debug logging on, so it stays off.
package config;

public final class AppSettings {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** Whether the SDK keeps its debug log. */
        public boolean isDebug() {
            return false;
        }
    }
}
