/*
 * Sends form requests to the app's server, either through static helpers called directly or as an
 * AsyncTask that picks its endpoint from a numeric code. Every request starts with the shared
 * fields from putCommonValues, then adds per-task params collected with addParam before execute.
 * doInBackground maps the code to a URL through the endpoints table and posts it. onPostExecute
 * hands the text either to an owning HttpTaskManager, which then calls the listener, or straight
 * to the listener when no manager was given.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.player.HttpHelper;

import app.prefs.ConfigPrefs;

import app.util.AppUtils;

public class HttpTask extends AsyncTask<String, Void, String> {

    /**
     * Holds one extra request field as text; int values are converted to strings in addParam.
     */
    public class Param {
        public String name;
        public String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * The text delivered here is never null: it is an empty string after a failure or for an
     * unknown code.
     */
    public interface Callback {
        void onResult(HttpTask task, int code, String resultText);
    }

    Context context;
    int code;
    /**
     * Filled by addParam before execute and read on the background thread by post and get.
     */
    ArrayList<Param> params = new ArrayList<>();
    Callback listener;
    /**
     * Weak, so a pending task does not keep its manager reachable. When it is set, results go
     * through the manager instead of straight to the listener.
     */
    WeakReference<HttpTaskManager> callbackRef;

    /**
     * postById and getById look up entries by id with a linear scan, so entry order does not
     * matter and ids need not be contiguous (13 is absent, and 117 sits before 109). The static
     * helpers index the array directly instead, for example endpoints[2] holds id 3, so inserting
     * an entry earlier in the array shifts what they send to.
     */
    private static Endpoint[] endpoints = {
            new Endpoint(1, "https://api.example/service/radio/login.php"),
            new Endpoint(2, "https://api.example/service/radio/reg_gcm.php"),
            new Endpoint(3, "https://api.example/service/radio/del_gcm.php"),
            new Endpoint(4, "https://api.example/service/radio/heartbeat.php"),
            new Endpoint(5, "https://api.example/service/radio/line_notice.php"),
            new Endpoint(6, "https://api.example/service/radio/radio_list.php"),
            new Endpoint(7, "https://api.example/service/radio/hit_radio.php"),
            new Endpoint(8, "https://api.example/service/radio/notice_list.php"),
            new Endpoint(9, "https://api.example/service/radio/get_pop_notice.php"),
            new Endpoint(10, "https://api.example/service/radio/hit_popup_notice.php"),
            new Endpoint(11, "https://api.example/service/radio/get_notice.php"),
            new Endpoint(12, "https://api.example/service/radio/set_qna.php"),
            new Endpoint(14, "https://api.example/service/radio/verification.php"),
            new Endpoint(15, "https://api.example/service/radio/get_qna.php"),
            new Endpoint(16, "https://api.example/service/radio/get_schedules.php"),
            new Endpoint(201, "https://api.example/service/radio/get_internal_ads_list.php"),

            new Endpoint(101, "https://api.example/service/board/social_login.php"),
            new Endpoint(102, "https://api.example/service/board/social_logout.php"),
            new Endpoint(103, "https://api.example/service/board/social_update.php"),
            new Endpoint(104, "https://api.example/service/board/write_br_borard.php"),
            new Endpoint(105, "https://api.example/service/board/get_br_board_list.php"),
            new Endpoint(107, "https://api.example/service/board/get_br_board_view.php"),
            new Endpoint(108, "https://api.example/service/board/update_br_board.php"),
            new Endpoint(117, "https://api.example/service/board/del_br_borard.php"),
            new Endpoint(109, "https://api.example/service/board/hit_br_count.php"),
            new Endpoint(110, "https://api.example/service/board/get_comment.php"),
            new Endpoint(111, "https://api.example/service/board/write_comment.php"),
            new Endpoint(112, "https://api.example/service/board/del_comment.php"),
            new Endpoint(113, "https://api.example/service/board/social_secession.php"),
            new Endpoint(114, "https://api.example/service/board/report_br.php"),
            new Endpoint(115, "https://api.example/service/board/report_user.php"),

            new Endpoint(116, "https://shortlink.example/api/mklink.php"),
    };

    public HttpTask(Context ctx, int code, Callback listener, HttpTaskManager callback) {
        super();
        this.context = ctx;
        this.code = code;
        this.listener = listener;
        if (null != callback)
            callbackRef = new WeakReference<>(callback);
    }

    public static String unregisterGcm(Context ctx) {
        ContentValues v = new ContentValues();
        putCommonValues(ctx, v);
        return postValues(endpoints[2].url, v);
    }

    public static String sendHeartbeat(Context ctx) {
        ContentValues v = new ContentValues();
        putCommonValues(ctx, v);

        // FCM SEQ 전달
        String seq = ConfigPrefs.getFcmSeq(ctx);
        // Cleared before sending, so a stored sequence is sent at most once even if the post below
        // fails.
        ConfigPrefs.setFcmSeq(ctx, "");
        if (AppUtils.isNonEmpty(seq)) {
            String encoded = AppUtils.decryptPrimary(seq);
            v.put("seq", encoded);
            // type and market_type are sent only together with seq.
            v.put("type", 1);
            v.put("market_type", 1);
        }

        // 전송
        String result = HttpHelper.postForm(ServerOrigin.of(endpoints[3].url), v, 10000);
        return result;
    }

    public static String registerGcm(Context ctx, String gcmId) {
        ContentValues v = new ContentValues();
        putCommonValues(ctx, v);
        v.put("gcm_id", gcmId);
        return postValues(endpoints[1].url, v);
    }

    /**
     * Any exception or null reply becomes an empty string, so callers cannot tell a failed request
     * from an empty response.
     */
    public static String postValues(String url, ContentValues v) {
        String str = "";
        try {
            str = HttpHelper.postForm(ServerOrigin.of(url), v, 10000);
        } catch (Exception e) {
        }
        return str != null ? str : "";
    }

    /**
     * Same contract as postValues, but sends a multipart body with a 15-second timeout instead of
     * 10.
     */
    public static String postValuesLong(String url, ContentValues v) {
        String str = "";
        try {
            str = HttpHelper.postMultipart(ServerOrigin.of(url), v, 15000);
        } catch (Exception e) {
        }
        return str != null ? str : "";
    }

    public static String hitRadio(Context ctx, int radioNo) {
        ContentValues v = new ContentValues();
        putCommonValues(ctx, v);
        v.put("radio_no", radioNo);
        // Not wrapped in a try block, so exceptions reach the caller; HitRadioTask catches them.
        String result = HttpHelper.postForm(ServerOrigin.of(endpoints[6].url), v, 10000);
        return result;
    }

    /**
     * Runs first in every request builder, so any later put with the same key replaces one of
     * these common fields.
     */
    public static void putCommonValues(Context ctx, ContentValues v) {
        v.put("app_key", AppUtils.decryptPrimary("YOUR_APP_KEY"));
        v.put("user_key", AppUtils.decryptPrimary(ConfigPrefs.getUserKey(ctx)));
        v.put("version", Integer.toString(AppUtils.getAppVersionCode(ctx)));
        String languageCode = AppUtils.getLanguageCode(ctx);
        v.put("lang", languageCode);
        String countryCode = AppUtils.getCountryCode(ctx);
        v.put("country", countryCode);
    }

    public void addParam(String name, int value) {
        Param param = new Param(name, Integer.toString(value));
        params.add(param);
    }

    public void addParam(String name, String value) {
        Param param = new Param(name, value);
        params.add(param);
    }

    /**
     * Returns an empty string without sending anything when no endpoint has this id.
     */
    public String postById(int id) {
        for (int i = 0; i < endpoints.length; i++) {
            Endpoint ep = endpoints[i];
            if (ep.id == id)
                return post(ep.url);
        }
        return "";
    }

    public String post(String url) {
        ContentValues v = new ContentValues();
        putCommonValues(context, v);
        // Params are applied in order after the common fields. ContentValues.put replaces an
        // existing key, so a repeated name keeps its last value and a param named like a common
        // field, such as lang, overrides it.
        for (int i = 0; i < params.size(); i++) {
            Param param = params.get(i);
            v.put(param.name, param.value);
        }
        return postValues(url, v);
    }

    public String getById(int id) {
        for (int i = 0; i < endpoints.length; i++) {
            Endpoint ep = endpoints[i];
            if (ep.id == id)
                return get(ep.url);
        }
        return "";
    }

    /**
     * Builds the same fields as post but sends them as multipart through postValuesLong.
     */
    public String get(String url) {
        ContentValues v = new ContentValues();
        putCommonValues(context, v);
        for (int i = 0; i < params.size(); i++) {
            Param param = params.get(i);
            v.put(param.name, param.value);
        }
        return postValuesLong(url, v);
    }

    @Override
    protected String doInBackground(String... args) {
        // The args passed to execute are ignored; the code given to the constructor selects the
        // endpoint.
        if (isCancelled())
            return "";

        String result = "";
        try {
            int id = this.code;
            switch (id) {
                // These four codes go through getById, which sends a multipart body with the
                // longer timeout; every other code uses a form post.
                case 12: // set_qna
                case 108: // update_br_board
                case 103: // social_update
                case 104: // write_br_borard
                    result = getById(id);
                    break;
                default:
                    result = postById(id);
                    break;
            }
        } catch (Exception e) {
            // NOP
        }
        return result;
    }

    @Override
    protected void onPostExecute(String text) {
        // A cancelled task reports nothing, so a manager's cancelAll also suppresses listener
        // calls.
        if (isCancelled())
            return;

        // With a manager, the listener is called only from onTaskDone; if the manager has already
        // been collected, the result is dropped.
        if (callbackRef != null) {
            HttpTaskManager c = callbackRef.get();
            if (null != c)
                c.onTaskDone(this, text);
        } else if (null != listener) {
            try {
                if (null == text)
                    text = "";
                listener.onResult(this, code, text);
            } catch (Exception e) {
            }
        }
    }

}
