/*
 * Turns the notice/FAQ list reply into a code, a message and the items in the order the reply
 * lists them; parse returns a new filled instance, or null on any parse failure.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of the notice/FAQ list request (8): {"res_code": int, "res_msg": String,
 * "list": [{"seq": int, "number": int, "title": String}, ...]}.
 */
public class NoticeList {

    public static class NoticeItem {
        public int seq;
        public int number;
        public String title = "";
    }

    public int code = -1;
    public String message = "";
    public ArrayList<NoticeItem> items = new ArrayList<>();

    /**
     * Returns null when the text is not a JSON object with res_code; a missing list is empty.
     */
    public static NoticeList parse(String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            JSONObject json = new JSONObject(text);
            NoticeList result = new NoticeList();
            result.code = json.getInt("res_code");
            result.message = json.optString("res_msg", "");
            // optJSONArray gives null when list is missing or is not an array, which leaves items
            // empty.
            JSONArray list = json.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    NoticeItem item = new NoticeItem();
                    // seq is required: one entry without it makes getInt throw, and the whole
                    // reply parses to null rather than that entry being skipped. number falls back
                    // to 0.
                    item.seq = obj.getInt("seq");
                    item.number = obj.optInt("number", 0);
                    item.title = obj.optString("title", "");
                    result.items.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
