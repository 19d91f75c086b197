/*
 * Answers the app's API calls from in-memory maps and from JSON files read once at construction,
 * with each {origin} replaced by the server's address. handle dispatches on the path's last part
 * and returns JSON with res_code 0 on success, a nonzero code and message on refusal, or null for
 * an unknown name; it and the synchronized test methods hold the same lock. Values the server
 * makes, such as board ids and pay modes, are sealed with AES keyed by SHA-256 of seal_key, and
 * sealed ids are matched by sealing its own. The radio list's CRC32 is its update key.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The endpoints of the app's server, answered the way the app's callers read them. Users,
 * accounts, board posts, comments, likes, favourites, reports, questions and hit counts live in
 * memory while the server runs; stations, notices, the popup, the schedule and the internal ads
 * come from the data files.
 *
 * Values the app opens with AppUtils.encryptPrimary (user key, pay mode, nickname, photo and
 * icon addresses, station links, board ids, popup texts) travel sealed the way app.util.CryptoHelper
 * seals them (seal() below, with config.json's seal_key). What the app sent sealed is kept and
 * answered as it came; the server seals only values it makes, and compares sealed ids by sealing
 * its own, never opening what it receives.
 */
final class Api {

    static final class User {
        int seq;
        String userKey;
        String payMode = "2";
        String paySeq = "";
        String pushId = "";
        final Set<Integer> favorites = new LinkedHashSet<>();
    }

    static final class Account {
        String loginKey;
        String loginType;
        String loginId;
        String nickname;
        String photoUrl;
        String userSeq;
    }

    static final class Board {
        int id;
        String loginKey;
        String nickname;
        String photoUrl;
        String title;
        String contents;
        String broadcastName;
        String broadcastUrl;
        String iconUrl = "";
        int playerType;
        int playType;
        int minVer;
        int maxVer;
        int revision = 1;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        int seq;
        String loginKey;
        String nickname;
        String photoUrl;
        String text;
        String date;
    }

    static final class Question {
        int seq;
        String userKey;
        String kind;
        String title;
        String contents;
        String date;
        final List<String> images = new ArrayList<>();
    }

    private final String origin;
    private final Map<String, Object> config;
    private final String stationsText;
    private final Map<String, Object> stations;
    private final Map<String, Object> notices;
    private final Map<String, Object> schedule;
    private final String internalAdsText;
    private final String sealKey;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> usersByDevice = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> accountsByLogin = new HashMap<>();
    private final Map<Integer, Board> boards = new LinkedHashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Set<String>> blocks = new HashMap<>();
    private final Map<String, String> shortLinks = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, Form.Upload> files = new HashMap<>();
    private final Set<String> validPurchases = new LinkedHashSet<>();
    private int nextUserSeq = 1;
    private int nextBoardId = 1;
    private int nextCommentSeq = 1;
    private int nextQuestionSeq = 1;
    private int nextFileId = 1;
    private int nextPaySeq = 1;

    @SuppressWarnings("unchecked")
    Api(String origin, Path dataDir) throws IOException {
        this.origin = origin;
        config = (Map<String, Object>) Json.parse(read(dataDir, "config.json"));
        stationsText = read(dataDir, "stations.json");
        stations = (Map<String, Object>) Json.parse(stationsText);
        notices = (Map<String, Object>) Json.parse(read(dataDir, "notices.json"));
        schedule = (Map<String, Object>) Json.parse(read(dataDir, "schedule.json"));
        internalAdsText = read(dataDir, "internal_ads.json");
        sealKey = (String) config.get("seal_key");
    }

    /** AES-256/CBC/PKCS5 with key SHA-256(key) and IV its first 16 bytes, in Base64. */
    static String seal(String key, String plain) {
        if (plain.isEmpty())
            return "";
        try {
            return Base64.getEncoder().encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(String key, int mode) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hash, "AES"), new IvParameterSpec(hash, 0, 16));
        return cipher;
    }

    private String seal(String plain) {
        return seal(sealKey, plain);
    }

    /**
     * A value the app sent sealed, as plain text: the board list's and the comments' rows are shown
     * as they come (BoardAdapter, CommentAdapter), where the post's view is opened by the app.
     * Anything not sealed comes back as it is.
     */
    private String open(String value) {
        try {
            return new String(cipher(sealKey, Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    /** A copy of a data row with the named fields sealed. */
    private Map<String, Object> sealed(Object row, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>(castMap(row));
        for (String field : fields)
            out.put(field, seal(String.valueOf(out.get(field))));
        return out;
    }

    private String read(Path dir, String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8).replace("{origin}", origin);
    }

    // ------------------------------------------------------------------ state a test may read

    synchronized void approvePurchase(String purchaseToken) {
        validPurchases.add(purchaseToken);
        validPurchases.add(seal(purchaseToken));
    }

    synchronized int count(String key) {
        Integer n = counters.get(key);
        return n == null ? 0 : n;
    }

    synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    synchronized Form.Upload file(String id) {
        return files.get(id);
    }

    List<String> streamTitles(String id) {
        Object titles = ((Map<?, ?>) stations.get("streams")).get(id);
        List<String> out = new ArrayList<>();
        if (titles instanceof List)
            for (Object t : (List<?>) titles)
                out.add(t.toString());
        return out;
    }

    // ------------------------------------------------------------------ archives

    String radioListKey() {
        return crc(stationsText);
    }

    byte[] radioListZip() throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ukey", radioListKey());
        List<Object> list = new ArrayList<>();
        for (Object station : (List<?>) stations.get("list"))
            list.add(sealed(station, "link"));
        out.put("list", list);
        return Media.zip("radio_list.json", Json.write(out));
    }

    byte[] internalAdsZip() throws IOException {
        return Media.zip("internal_ads.json", internalAdsText);
    }

    /** The day's programmes for date (yyyy-MM-dd), stamped as ScheduleData's parser reads them. */
    byte[] scheduleZip(String date) throws IOException {
        List<Object> data = new ArrayList<>();
        for (Object o : (List<?>) schedule.get("programs")) {
            Map<?, ?> p = (Map<?, ?>) o;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("broadcast_type", p.get("broadcast_type"));
            row.put("program_id", p.get("program_id") + "-" + date);
            row.put("title", p.get("title"));
            row.put("air_date", date);
            row.put("start_time", date + " " + p.get("start"));
            row.put("running_time", p.get("running_time"));
            row.put("channel_id", p.get("channel_id"));
            data.add(row);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", data);
        return Media.zip("schedule.json", Json.write(out));
    }

    // ------------------------------------------------------------------ endpoints

    /** Answers one API call; name is the path's last part, e.g. "login.php". */
    synchronized String handle(String name, Form f) {
        switch (name) {
            case "login.php": return login(f);
            case "reg_gcm.php": return registerPush(f, f.get("gcm_id"));
            case "reg_fcm.php": return registerPush(f, f.get("token"));
            case "del_gcm.php": return registerPush(f, "");
            case "heartbeat.php": return heartbeat(f);
            case "line_notice.php": return lineNotice();
            case "radio_list.php": return radioList(f);
            case "hit_radio.php": return hitRadio(f);
            case "notice_list.php": return noticeList(f);
            case "get_pop_notice.php": return popup();
            case "hit_popup_notice.php": return counted("popup:" + f.get("seq") + ":" + f.get("type"));
            case "get_notice.php": return notice(f);
            case "set_qna.php": return setQna(f);
            case "verification.php": return verify(f);
            case "get_qna.php": return qnaList(f);
            case "get_schedules.php": return schedules(f);
            case "get_internal_ads_list.php": return internalAds();
            case "ads_hit.php": return counted("ads_hit:" + f.get("ad_type") + ":" + f.get("ad_flag") + ":" + f.get("ad_position"));
            case "internal_ads_hit.php": return counted("internal_ads_hit:" + f.get("ad_id") + ":" + f.get("ad_flag"));
            case "client_logs.php": return counted("client_logs");
            case "mklink.php": return shortLink(f);
            case "social_login.php": return socialLogin(f);
            case "social_logout.php": return socialLogout(f);
            case "social_update.php": return socialUpdate(f);
            case "social_secession.php": return secession(f);
            case "write_br_borard.php": return writeBoard(f);
            case "update_br_board.php": return updateBoard(f);
            case "del_br_borard.php": return deleteBoard(f);
            case "get_br_board_list.php": return boardList(f);
            case "get_br_board_view.php": return boardView(f);
            case "hit_br_count.php": return boardHit(f);
            case "get_comment.php": return commentList(f);
            case "write_comment.php": return writeComment(f);
            case "del_comment.php": return deleteComment(f);
            case "report_br.php": return report("board", f);
            case "report_user.php": return reportUser(f);
            default: return null;
        }
    }

    private String login(Form f) {
        User user = usersByKey.get(f.get("user_key"));
        String device = f.get("user_id") + "|" + f.get("user_id2");
        if (user == null && !device.equals("|"))
            user = usersByDevice.get(device);
        boolean first = user == null;
        if (first) {
            user = new User();
            user.seq = nextUserSeq++;
            user.userKey = seal(token());
            usersByKey.put(user.userKey, user);
        }
        if (!device.equals("|"))
            usersByDevice.put(device, user);
        // An unverified purchase token changes nothing: only verification.php with an approved
        // token makes a paid user.
        if (validPurchases.contains(f.get("purchase_token")) && !user.payMode.equals("1")) {
            user.payMode = "1";
            user.paySeq = Integer.toString(nextPaySeq++);
        }
        Map<String, Object> out = ok();
        out.putAll(castMap(config.get("login")));
        out.put("user_key", user.userKey);
        out.put("user_seq", Integer.toString(user.seq));
        out.put("first_login", first ? 1 : 0);
        // login.php carries no login key: the account is the one last signed in with this
        // user's seq (social_login.php's user_seq), until social_logout.php.
        Account account = null;
        for (Account a : accounts.values())
            if (Integer.toString(user.seq).equals(a.userSeq))
                account = a;
        out.put("login_type", account == null ? "" : account.loginType);
        out.put("login_key", account == null ? "" : account.loginKey);
        out.put("nickname", account == null ? "" : account.nickname);
        out.put("photo_url", account == null ? "" : account.photoUrl);
        out.put("pay_mode", seal(user.payMode));
        out.put("pay_seq", user.paySeq);
        return Json.write(out);
    }

    private String verify(Form f) {
        String token = f.get("purchase_token");
        if (token.isEmpty() || f.get("product_id").isEmpty() || !validPurchases.contains(token))
            return result(5001, "inactive");
        User user = userBySeq(f.get("developerPayload"));
        String paySeq = user != null && user.payMode.equals("1") ? user.paySeq : Integer.toString(nextPaySeq++);
        if (user != null) {
            user.payMode = "1";
            user.paySeq = paySeq;
        }
        Map<String, Object> out = ok();
        out.put("pay_mode", seal("1"));
        out.put("pay_seq", paySeq);
        return Json.write(out);
    }

    private String registerPush(Form f, String id) {
        User user = usersByKey.get(f.get("user_key"));
        if (user != null)
            user.pushId = id;
        return counted(id.isEmpty() ? "push_unregister" : "push_register");
    }

    private String heartbeat(Form f) {
        if (!f.get("seq").isEmpty())
            bump("push_open:" + f.get("seq"));
        return counted("heartbeat");
    }

    private String lineNotice() {
        Map<String, Object> out = ok();
        out.putAll(castMap(notices.get("line")));
        return Json.write(out);
    }

    private String radioList(Form f) {
        Map<String, Object> out = ok();
        String key = radioListKey();
        boolean current = key.equals(f.get("update_key"));
        out.put("update", current ? 0 : 1);
        out.put("update_key", key);
        out.put("list_url", origin + "/files/radio_list.zip");
        return Json.write(out);
    }

    private String hitRadio(Form f) {
        int radioNo = f.getInt("radio_no", 0);
        int type = f.getInt("type", 1);
        // type 2 adds a favourite, 3 removes it; without a type the call counts a play.
        if (type == 2 || type == 3) {
            User user = usersByKey.computeIfAbsent(f.get("user_key"), k -> {
                User u = new User();
                u.seq = nextUserSeq++;
                u.userKey = k;
                return u;
            });
            if (type == 2)
                user.favorites.add(radioNo);
            else
                user.favorites.remove(radioNo);
            return counted("favorite:" + radioNo + ":" + type);
        }
        return counted("hit_radio:" + radioNo);
    }

    private String noticeList(Form f) {
        Object board = castMap(notices.get("boards")).get(f.get("bd_name"));
        if (board == null)
            return result(2001, "unknown board");
        List<Object> list = new ArrayList<>();
        List<?> items = (List<?>) board;
        for (int i = 0; i < items.size(); i++) {
            Map<?, ?> n = (Map<?, ?>) items.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seq", n.get("seq"));
            row.put("number", items.size() - i);
            row.put("title", n.get("title"));
            list.add(row);
        }
        Map<String, Object> out = ok();
        out.put("list", list);
        return Json.write(out);
    }

    private String notice(Form f) {
        Object board = castMap(notices.get("boards")).get(f.get("bd_name"));
        if (board != null) {
            for (Object o : (List<?>) board) {
                Map<?, ?> n = (Map<?, ?>) o;
                if (n.get("seq").toString().equals(f.get("seq"))) {
                    Map<String, Object> out = ok();
                    out.put("seq", n.get("seq"));
                    out.put("title", n.get("title"));
                    out.put("date", n.get("reg_date"));
                    out.put("contents", n.get("contents"));
                    return Json.write(out);
                }
            }
        }
        return result(2002, "notice not found");
    }

    private String popup() {
        Map<String, Object> out = ok();
        out.putAll(sealed(notices.get("popup"), "title", "msg", "url"));
        return Json.write(out);
    }

    private String setQna(Form f) {
        Question q = new Question();
        q.seq = nextQuestionSeq++;
        q.userKey = f.get("user_key");
        q.kind = f.get("kind");
        q.title = f.get("title");
        q.contents = f.get("contents");
        q.date = now();
        for (int n = 1; n <= 3; n++) {
            Form.Upload image = f.uploads.get("img_url_" + n);
            q.images.add(image == null ? "" : store(image));
        }
        questions.add(q);
        return Json.write(ok());
    }

    private String qnaList(Form f) {
        List<Object> list = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question q = questions.get(i);
            if (!q.userKey.equals(f.get("user_key")))
                continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Integer.toString(q.seq));
            row.put("kind", q.kind);
            row.put("title", q.title);
            row.put("contents", q.contents);
            row.put("date", q.date);
            for (int n = 1; n <= 3; n++)
                row.put("img_url_" + n, q.images.get(n - 1));
            row.put("answer_state", 0);
            row.put("reply_date", "0000-00-00 00:00:00");
            row.put("reply_contents", "");
            list.add(row);
        }
        Map<String, Object> out = ok();
        out.put("list", list);
        return Json.write(out);
    }

    private String schedules(Form f) {
        String date = normalDate(f.get("active_date"));
        if (date == null)
            return result(3001, "bad active_date");
        Map<String, Object> out = ok();
        out.put("schedule_url", origin + "/files/schedule/" + date + ".zip");
        return Json.write(out);
    }

    /** "2026-12-5" and "2026-12-05" both give "2026-12-05"; anything else null. */
    static String normalDate(String text) {
        String[] p = text.trim().split("-");
        try {
            if (p.length == 3)
                return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            // falls through
        }
        return null;
    }

    private String internalAds() {
        Map<String, Object> out = ok();
        out.put("update", 1);
        out.put("update_key", crc(internalAdsText));
        out.put("list_url", origin + "/files/internal_ads.zip");
        return Json.write(out);
    }

    private String shortLink(Form f) {
        String code = Integer.toString(shortLinks.size() + 1, 36) + token().substring(0, 6);
        shortLinks.put(code, f.get("path") + "/" + f.get("id"));
        // The share screens read the code from res_msg.
        return result(0, code);
    }

    // ------------------------------------------------------------------ accounts

    private String socialLogin(Form f) {
        String type = f.get("login_type");
        String id = f.get("login_id");
        if (type.isEmpty() || id.isEmpty())
            return result(4003, "login failed, try again");
        Account a = accountsByLogin.get(type + "|" + id);
        if (a == null) {
            a = new Account();
            a.loginKey = token();
            a.loginType = type;
            a.loginId = id;
            a.nickname = f.get("nickname");
            a.photoUrl = f.get("photo_url");
            accounts.put(a.loginKey, a);
            accountsByLogin.put(type + "|" + id, a);
        }
        for (Account other : accounts.values())
            if (f.get("user_seq").equals(other.userSeq))
                other.userSeq = "";
        a.userSeq = f.get("user_seq");
        return Json.write(account(a));
    }

    private String socialLogout(Form f) {
        for (Account a : accounts.values())
            if (a.userSeq != null && a.userSeq.equals(f.get("user_seq")))
                a.userSeq = "";
        return Json.write(ok());
    }

    private String socialUpdate(Form f) {
        Account a = accounts.get(f.get("login_key"));
        if (a == null)
            return result(4001, "login required");
        for (Account other : accounts.values())
            if (other != a && !f.get("nickname").isEmpty() && f.get("nickname").equals(other.nickname))
                return result(4002, "nickname in use");
        if (!f.get("nickname").isEmpty())
            a.nickname = f.get("nickname");
        Form.Upload photo = f.uploads.get("photo_url");
        if (photo != null)
            a.photoUrl = seal(store(photo));
        else if (f.fields.containsKey("photo_url"))
            a.photoUrl = seal(f.get("photo_url"));
        return Json.write(account(a));
    }

    private String secession(Form f) {
        Account a = accounts.remove(f.get("login_key"));
        if (a == null)
            return result(4001, "login required");
        accountsByLogin.remove(a.loginType + "|" + a.loginId);
        boards.values().removeIf(b -> b.loginKey.equals(a.loginKey));
        for (Board b : boards.values()) {
            b.comments.removeIf(c -> c.loginKey.equals(a.loginKey));
            b.likes.remove(a.loginKey);
            b.favorites.remove(a.loginKey);
        }
        return Json.write(ok());
    }

    private Map<String, Object> account(Account a) {
        Map<String, Object> out = ok();
        out.put("login_type", a.loginType);
        out.put("login_key", a.loginKey);
        out.put("nickname", a.nickname);
        out.put("photo_url", a.photoUrl);
        return out;
    }

    // ------------------------------------------------------------------ board

    private String writeBoard(Form f) {
        Account a = accounts.get(f.get("login_key"));
        if (a == null)
            return result(4001, "login required");
        if (f.get("title").isEmpty() || f.get("broadcast_url").isEmpty())
            return result(4002, "title and broadcast address are required");
        Board b = new Board();
        b.id = nextBoardId++;
        b.loginKey = a.loginKey;
        b.nickname = a.nickname;
        b.photoUrl = a.photoUrl;
        fill(b, f);
        boards.put(b.id, b);
        Map<String, Object> out = ok();
        out.put("board_id", seal(Integer.toString(b.id)));
        return Json.write(out);
    }

    private void fill(Board b, Form f) {
        b.title = f.get("title");
        b.contents = f.get("contents");
        b.broadcastName = f.get("broadcast_name");
        b.broadcastUrl = f.get("broadcast_url");
        b.playerType = f.getInt("player_type", 3);
        b.playType = f.getInt("play_type", 1);
        b.minVer = f.getInt("min_ver", 0);
        b.maxVer = f.getInt("max_ver", 0);
        Form.Upload icon = f.uploads.get("icon_url");
        if (icon != null)
            b.iconUrl = seal(store(icon));
    }

    private String updateBoard(Form f) {
        Board b = board(f);
        if (b == null)
            return result(4004, "post not found");
        if (!b.loginKey.equals(f.get("login_key")))
            return result(4005, "only the writer may change this post");
        fill(b, f);
        b.revision++;
        return Json.write(ok());
    }

    private String deleteBoard(Form f) {
        Board b = board(f);
        if (b == null)
            return result(4004, "post not found");
        if (!b.loginKey.equals(f.get("login_key")))
            return result(4005, "only the writer may delete this post");
        boards.remove(b.id);
        return Json.write(ok());
    }

    /** board_id comes sealed (as boardRow sends it); a plain number is taken too. */
    private Board board(Form f) {
        String id = f.get("board_id").trim();
        for (Board b : boards.values())
            if (id.equals(Integer.toString(b.id)) || id.equals(seal(Integer.toString(b.id))))
                return b;
        return null;
    }

    /**
     * sort_type 1 newest first, 2 most liked first; login_key (the "mine" tab) keeps the caller's
     * own posts. Paging: nkey is the offset of the next page ("" first, "-1" after the last);
     * sort_key pins the list to the posts that existed at the first page.
     */
    private String boardList(Form f) {
        String nkey = f.get("nkey");
        int offset = nkey.isEmpty() ? 0 : Math.max(0, parseInt(nkey, 0));
        int newest = nkey.isEmpty() ? nextBoardId - 1 : parseInt(f.get("sort_key"), nextBoardId - 1);
        int count = Math.max(1, f.getInt("list_cnt", 20));
        String mine = f.get("login_key");
        List<Board> list = new ArrayList<>();
        for (Board b : boards.values())
            if (b.id <= newest && (mine.isEmpty() || b.loginKey.equals(mine)))
                list.add(b);
        Comparator<Board> byNew = (x, y) -> Integer.compare(y.id, x.id);
        list.sort(f.getInt("sort_type", 1) == 2
                ? Comparator.<Board>comparingInt(b -> -b.likes.size()).thenComparing(byNew) : byNew);
        List<Object> json = new ArrayList<>();
        for (int i = offset; i < Math.min(list.size(), offset + count); i++)
            json.add(boardRow(list.get(i), null));
        Map<String, Object> out = ok();
        out.put("nkey", offset + count < list.size() ? Integer.toString(offset + count) : "-1");
        out.put("sort_key", Integer.toString(newest));
        out.put("json", json);
        return Json.write(out);
    }

    private Map<String, Object> boardRow(Board b, String viewer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("board_id", seal(Integer.toString(b.id)));
        row.put("title", viewer == null ? open(b.title) : b.title);
        row.put("contents", b.contents);
        row.put("icon_url", viewer == null ? open(b.iconUrl) : b.iconUrl);
        row.put("nickname", viewer == null ? open(b.nickname) : b.nickname);
        row.put("login_key", b.loginKey);
        row.put("like_count", b.likes.size());
        row.put("comment_count", b.comments.size());
        row.put("down_count", b.favorites.size());
        row.put("min_ver", b.minVer);
        row.put("max_ver", b.maxVer);
        row.put("ukey", Integer.toString(b.revision));
        if (viewer != null) {
            row.put("broadcast_name", b.broadcastName);
            row.put("broadcast_url", b.broadcastUrl);
            row.put("photo_url", b.photoUrl);
            row.put("player_type", b.playerType);
            row.put("play_type", b.playType);
            row.put("like_state", b.likes.contains(viewer) ? 1 : 0);
        }
        return row;
    }

    private String boardView(Form f) {
        Board b = board(f);
        Map<String, Object> out = ok();
        // The detail screen tells a missing post by its empty board_id.
        if (b == null)
            out.put("board_id", "");
        else
            out.putAll(boardRow(b, f.get("login_key")));
        return Json.write(out);
    }

    /** hit_type 1 toggles the caller's like, 2 the caller's favourite (down_count). */
    private String boardHit(Form f) {
        Board b = board(f);
        if (b == null)
            return result(4004, "post not found");
        String who = f.get("login_key");
        if (!accounts.containsKey(who))
            return result(4001, "login required");
        int hitType = f.getInt("hit_type", 1);
        Set<String> set = hitType == 2 ? b.favorites : b.likes;
        if (!set.remove(who))
            set.add(who);
        Map<String, Object> out = ok();
        out.put("hit_type", hitType);
        out.put("like_state", set.contains(who) ? 1 : 0);
        return Json.write(out);
    }

    /** Newest first; nkey is the offset of the next page, "-1" after the last. */
    private String commentList(Form f) {
        Board b = board(f);
        List<Comment> all = b == null ? new ArrayList<>() : new ArrayList<>(b.comments);
        Set<String> blocked = blocks.getOrDefault(f.get("login_key"), new LinkedHashSet<>());
        all.removeIf(c -> blocked.contains(c.loginKey));
        all.sort((x, y) -> Integer.compare(y.seq, x.seq));
        int offset = Math.max(0, parseInt(f.get("nkey"), 0));
        int count = Math.max(1, f.getInt("list_cnt", 20));
        List<Object> json = new ArrayList<>();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            Comment c = all.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("comment_seq", Integer.toString(c.seq));
            row.put("comment", open(c.text));
            row.put("login_key", c.loginKey);
            row.put("nickname", open(c.nickname));
            row.put("photo_url", open(c.photoUrl));
            row.put("create_date", c.date);
            json.add(row);
        }
        Map<String, Object> out = ok();
        out.put("total_cnt", all.size());
        out.put("nkey", offset + count < all.size() ? Integer.toString(offset + count) : "-1");
        out.put("json", json);
        return Json.write(out);
    }

    private String writeComment(Form f) {
        Board b = board(f);
        if (b == null)
            return result(4004, "post not found");
        Account a = accounts.get(f.get("login_key"));
        if (a == null)
            return result(4001, "login required");
        if (f.get("comment").trim().isEmpty())
            return result(4002, "empty comment");
        Comment c = new Comment();
        c.seq = nextCommentSeq++;
        c.loginKey = a.loginKey;
        c.nickname = f.get("nickname").isEmpty() ? a.nickname : f.get("nickname");
        c.photoUrl = f.get("photo_url").isEmpty() ? a.photoUrl : f.get("photo_url");
        c.text = f.get("comment");
        c.date = now();
        b.comments.add(c);
        return Json.write(ok());
    }

    private String deleteComment(Form f) {
        String seq = f.get("comment_seq");
        for (Board b : boards.values())
            if (b.comments.removeIf(c -> Integer.toString(c.seq).equals(seq)))
                return Json.write(ok());
        return result(4004, "comment not found");
    }

    private String report(String what, Form f) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("what", what);
        for (String k : new String[]{"login_key", "report_login_key", "board_type", "board_id", "board_seq"})
            r.put(k, f.get(k));
        reports.add(r);
        return Json.write(ok());
    }

    /** A reported user's comments are no longer listed to the one who reported them. */
    private String reportUser(Form f) {
        if (!f.get("report_login_key").isEmpty())
            blocks.computeIfAbsent(f.get("login_key"), k -> new LinkedHashSet<>()).add(f.get("report_login_key"));
        return report("user", f);
    }

    // ------------------------------------------------------------------ helpers

    private User userBySeq(String seq) {
        for (User u : usersByKey.values())
            if (Integer.toString(u.seq).equals(seq))
                return u;
        return null;
    }

    private String store(Form.Upload upload) {
        String id = Integer.toString(nextFileId++);
        files.put(id, upload);
        return origin + "/files/upload/" + id;
    }

    private String counted(String key) {
        bump(key);
        return Json.write(ok());
    }

    private void bump(String key) {
        counters.merge(key, 1, Integer::sum);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("res_code", 0);
        out.put("res_msg", "");
        return out;
    }

    private static String result(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("res_code", code);
        out.put("res_msg", message);
        return Json.write(out);
    }

    private String token() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }
}
