// Stand-in for Google's User Messaging Platform (UMP) SDK's com.google.android.ump.FormError
// (SDK not served). The stand-in never fails, so it makes none; the type is what the callbacks carry.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
