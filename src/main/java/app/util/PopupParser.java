/*
 * Turns the line-notice reply into resCode, text and url; parse returns a filled instance, or null
 * on empty or unparsable input, so callers check for null before reading it.
 */
package app.util;

import org.json.JSONObject;

/**
 * Reply of the line-notice request (5): {"res_code": int, "res_msg": String, "text": String,
 * "url": String}. text is the one-line notice shown under the tabs (empty for none) and url what
 * a tap on it opens (a web address or an app scheme link).
 */
public class PopupParser {

    public int resCode = -1;
    public String text = "";
    public String url = "";

    /**
     * Returns null when the text is empty or is not a JSON object with res_code.
     */
    public static PopupParser parse(String result) {
        if (result == null || result.isEmpty())
            return null;
        try {
            JSONObject json = new JSONObject(result);
            PopupParser parser = new PopupParser();
            // A missing res_code throws and yields null; a missing text or url only falls back to
            // empty.
            parser.resCode = json.getInt("res_code");
            parser.text = json.optString("text", "");
            parser.url = json.optString("url", "");
            return parser;
        } catch (Exception e) {
            return null;
        }
    }
}
