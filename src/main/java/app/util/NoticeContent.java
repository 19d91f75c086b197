/*
 * Turns the notice/FAQ post reply text into a plain holder: parse fills a new instance from the
 * JSON, and the fields keep their defaults (code -1, empty strings) only on instances not made by
 * parse.
 */
package app.util;

import org.json.JSONObject;

/**
 * Reply of the notice/FAQ post request (11): {"res_code": int, "res_msg": String,
 * "title": String, "date": String, "contents": String (HTML)}. An empty date is not shown.
 */
public class NoticeContent {

    public int code = -1;
    public String message = "";
    public String title = "";
    public String date = "";
    public String contents = "";

    /**
     * Returns null when the text is not a JSON object with res_code.
     */
    public static NoticeContent parse(String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            JSONObject json = new JSONObject(text);
            NoticeContent result = new NoticeContent();
            // getInt throws when res_code is missing or not a number, which falls to the catch and
            // returns null; the other keys only fall back to empty strings.
            result.code = json.getInt("res_code");
            result.message = json.optString("res_msg", "");
            result.title = json.optString("title", "");
            result.date = json.optString("date", "");
            result.contents = json.optString("contents", "");
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
