/*
 * Log severities, lowest V to highest E, each with a bracketed label prefix; AppLog compares them
 * by declaration order.
 */
package app.support;

public enum LogLevel {
    V(0, "[\uD83D\uDCAC]"),
    D(1, "[\u2139\uFE0F]"),
    I(2, "[\uD83D\uDD2C]"),
    W(3, "[\u26A0\uFE0F]"),
    E(4, "[\u203C\uFE0F]");

    private final int code;
    private final String label;

    public final String getLabel() {
        return this.label;
    }

    private LogLevel(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
