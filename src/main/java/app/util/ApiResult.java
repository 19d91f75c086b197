/*
 * Turns a reply text into its code and message, or into null when the text cannot be read.
 */
package app.util;

import org.json.JSONObject;

/**
 * The common reply of the service: {"res_code": int, "res_msg": String}. A code of 0 is success;
 * otherwise the message is the text shown to the user. Some requests carry their answer in
 * res_msg (the short-link request 116 returns the share id there).
 */
public class ApiResult {

    /**
     * -1 until parse fills it, so a new instance never reads as success.
     */
    public int resultCode = -1;
    public String message = "";

    /**
     * Returns null when the text is empty or is not a JSON object with res_code.
     */
    public static ApiResult parse(String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            JSONObject json = new JSONObject(text);
            ApiResult result = new ApiResult();
            // getInt throws when res_code is missing or is not a number, and the catch turns that
            // into null.
            result.resultCode = json.getInt("res_code");
            // A missing res_msg becomes "".
            result.message = json.optString("res_msg", "");
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
