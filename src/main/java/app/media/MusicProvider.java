/*
 * Keeps radio stations from the local database as MediaMetadataCompat items grouped by parent id,
 * for a media browser tree and voice search. The constructor registers three tabs in a fixed
 * order, loads each tab's stations through loadTab, and adds one node per tab under the root key
 * "TAB". getChildren hands back the list stored for a parent id. search normalizes the query and
 * returns matches from the first tab, in INTERNET, BROADCAST, FAVORITE order, that has any. All of
 * these read the same map that loadTab fills, so a later loadTab call changes what they see.
 */
package app.media;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;

import app.localdb.RadioListDb;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class MusicProvider {

    /**
     * Maps a parent id to its child items: "TAB" holds the tab nodes and each tab key holds that
     * tab's stations; LinkedHashMap keeps insertion order.
     */
    private final Map<String, List<MediaMetadataCompat>> mediaItemsByParent = new LinkedHashMap<>();
    /**
     * Maps a tab key to its localized title; insertion order fixes the order in which tabs are
     * loaded and listed under "TAB".
     */
    private final LinkedHashMap<String, String> tabTitles = new LinkedHashMap<>();
    private final Context context;


    public MusicProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;

        // The map is still empty at this point, so this lookup yields null and a fresh list is
        // made.
        List<MediaMetadataCompat> tabItems = mediaItemsByParent.get("TAB");
        if (tabItems == null) {
            tabItems = new ArrayList<>();
        }

        String title = context.getString(R.string.main_tab_broadcast);
        Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.main_tab_broadcast)");
        tabTitles.put("BROADCAST", title);

        String title2 = context.getString(R.string.main_tab_internet);
        Intrinsics.checkNotNullExpressionValue(title2, "context.getString(R.string.main_tab_internet)");
        tabTitles.put("INTERNET", title2);

        String title3 = context.getString(R.string.main_tab_favorite);
        Intrinsics.checkNotNullExpressionValue(title3, "context.getString(R.string.main_tab_favorite)");
        tabTitles.put("FAVORITE", title3);

        // Iterates BROADCAST, INTERNET, FAVORITE in the order they were put, so the "TAB" list has
        // that order too.
        for (String key : tabTitles.keySet()) {
            Intrinsics.checkNotNullExpressionValue(key, "key");
            // Loads the station list first; the tab node built next carries the tab key as its
            // media id, so getChildren(key) returns those stations.
            loadTab(this.context, key);

            MediaMetadataCompat.Builder builder1 = new MediaMetadataCompat.Builder();
            builder1.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, key);
            builder1.putString(MediaMetadataCompat.METADATA_KEY_TITLE, tabTitles.get(key));
            builder1.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, tabTitles.get(key));
            tabItems.add(builder1.build());
        }

        // Stored only after every tab node has been added.
        mediaItemsByParent.put("TAB", tabItems);
    }

    /**
     * Drops every character outside the Hangul syllable range U+AC00 to U+D7A3, ASCII letters and
     * digits, keeping case; null passes through. Example: "KBS 1-FM!" becomes "KBS1FM".
     */
    public String stripNonAlnum(String str) {
        if (str != null) {
            str = new Regex("[^\uac00-\ud7a3a-zA-Z0-9]").replace(str, "");
        }
        return str;
    }

    /**
     * 尽量把各种搜索词变成“匹配友好”的形式
     */
    public String normalize(String input) {
        // Removes spaces and lowercases with Locale.ROOT so the result does not depend on the
        // device locale; stripNonAlnum then removes the rest. Example: "Cool FM 89.1" gives
        // "coolfm891".
        String cleaned = input != null
                ? StringsKt.replace(input, " ", "", false).toLowerCase(Locale.ROOT)
                : null;

        return stripNonAlnum(cleaned);
    }

    /**
     * 搜索.<br>
     * Returns a list of [MediaMetadataCompat] objects that match the given [query]<br>
     */
    public List<MediaMetadataCompat> search(String query, Bundle extras) {
        Intrinsics.checkNotNullParameter(query, "query");
        Intrinsics.checkNotNullParameter(extras, "extras");

        List<MediaMetadataCompat> result = new ArrayList<>();

        // With no focus extra, neither case runs and the empty list is returned.
        String focus = extras.getString(MediaStore.EXTRA_MEDIA_FOCUS);

        if (focus != null) {
            switch (focus) {
                // Any-item focus: the normalized query is matched as a substring of each
                // normalized title. A query that normalizes to "" matches every title, so the
                // whole first nonempty tab comes back.
                case "vnd.android.cursor.item/*":
                    String cleanedQuery = normalize(query);
                    if (cleanedQuery == null) {
                        return result;
                    }

                    // Tabs are tried in the order INTERNET, BROADCAST, FAVORITE, and the first one
                    // with any match is returned alone. A station matching in two tabs is
                    // therefore listed once, from the earlier tab.
                    List<MediaMetadataCompat> iNet = mediaItemsByParent.get("INTERNET");
                    if (iNet != null) {
                        List<MediaMetadataCompat> filtered = new ArrayList<>();
                        for (MediaMetadataCompat item : iNet) {
                            String itemTitle = normalize(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                            if (itemTitle != null && StringsKt.contains(itemTitle, cleanedQuery, false)) {
                                filtered.add(item);
                            }
                        }
                        if (!filtered.isEmpty()) {
                            result.addAll(filtered);
                            return result;
                        }
                    }

                    List<MediaMetadataCompat> broadcast = mediaItemsByParent.get("BROADCAST");
                    if (broadcast != null) {
                        List<MediaMetadataCompat> filtered = new ArrayList<>();
                        for (MediaMetadataCompat item : broadcast) {
                            String itemTitle = normalize(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                            if (itemTitle != null && StringsKt.contains(itemTitle, cleanedQuery, false)) {
                                filtered.add(item);
                            }
                        }
                        if (!filtered.isEmpty()) {
                            result.addAll(filtered);
                            return result;
                        }
                    }

                    List<MediaMetadataCompat> favorite = mediaItemsByParent.get("FAVORITE");
                    if (favorite != null) {
                        List<MediaMetadataCompat> filtered = new ArrayList<>();
                        for (MediaMetadataCompat item : favorite) {
                            String itemTitle = normalize(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                            if (itemTitle != null && StringsKt.contains(itemTitle, cleanedQuery, false)) {
                                filtered.add(item);
                            }
                        }
                        if (!filtered.isEmpty()) {
                            result.addAll(filtered);
                            return result;
                        }
                    }
                    break;

                // Audio-entry focus: matching uses the EXTRA_MEDIA_TITLE extra, not query, against
                // station titles, with the same tab order and first-match return; a missing extra
                // yields an empty list.
                case MediaStore.Audio.Media.ENTRY_CONTENT_TYPE:
                    String cleanedQuery2 = stripNonAlnum(query);
                    String artist = extras.getString(MediaStore.EXTRA_MEDIA_TITLE);
                    String normalizedArtist = normalize(artist);
                    if (normalizedArtist == null) {
                        return result;
                    }

                    List<MediaMetadataCompat> rinet = mediaItemsByParent.get("INTERNET");
                    if (rinet != null) {
                        List<MediaMetadataCompat> filtered = new ArrayList<>();
                        for (MediaMetadataCompat item : rinet) {
                            String metaArtist = normalize(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                            if (metaArtist != null && StringsKt.contains(metaArtist, normalizedArtist, false)) {
                                filtered.add(item);
                            }
                        }
                        if (!filtered.isEmpty()) {
                            result.addAll(filtered);
                            return result;
                        }
                    }

                    List<MediaMetadataCompat> robroadcast = mediaItemsByParent.get("BROADCAST");
                    if (robroadcast != null) {
                        List<MediaMetadataCompat> filtered = new ArrayList<>();
                        for (MediaMetadataCompat item : robroadcast) {
                            String metaArtist = normalize(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                            if (metaArtist != null && StringsKt.contains(metaArtist, normalizedArtist, false)) {
                                filtered.add(item);
                            }
                        }
                        if (!filtered.isEmpty()) {
                            result.addAll(filtered);
                            return result;
                        }
                    }

                    List<MediaMetadataCompat> rofavorite = mediaItemsByParent.get("FAVORITE");
                    if (rofavorite != null) {
                        List<MediaMetadataCompat> filtered = new ArrayList<>();
                        for (MediaMetadataCompat item : rofavorite) {
                            String metaArtist = normalize(item.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                            if (metaArtist != null && StringsKt.contains(metaArtist, normalizedArtist, false)) {
                                filtered.add(item);
                            }
                        }
                        // The last tab adds its matches and then falls through to the final
                        // return; no match anywhere leaves result empty.
                        if (!filtered.isEmpty()) {
                            result.addAll(filtered);
                        }
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * 获取字表
     */
    public List<MediaMetadataCompat> getChildren(String parentID) {
        Intrinsics.checkNotNullParameter(parentID, "parentID");
        // Returns the stored list itself, so changes made by the caller alter this provider's
        // data; an unknown parent id gives null.
        return mediaItemsByParent.get(parentID);
    }


    /**
     * 加载列表数据
     */
    public void loadTab(Context context, String tabType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tabType, "tabType");

        List<MediaMetadataCompat> items = new ArrayList<>();
        ArrayList<TbRadioData> radiolist = new ArrayList<>();

        //查询数据库
        switch (tabType) {
            case "BROADCAST":
                RadioListDb.loadRadiosByType(context, radiolist, 0);
                break;
            case "INTERNET":
                RadioListDb.loadRadiosByType(context, radiolist, 1);
                break;
            case "FAVORITE":
                RadioListDb.loadRadiosByType(context, radiolist, 3);
                break;
        }

        //转换
        MediaMetadataCompat.Builder builder;
        for (TbRadioData data : radiolist) {
            builder = new MediaMetadataCompat.Builder();
            // The media id joins seq and dataType with "|"; for example, seq 12 and dataType 1
            // give "12|1".
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, data.seq + "|" + data.dataType);
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, data.title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, data.link);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, data.title);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, data.subTitle);
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, data.iconUrl);
            items.add(builder.build());
        }
        // Replaces any earlier list for this tab, so reloading after a database change refreshes
        // what getChildren and search return.
        mediaItemsByParent.put(tabType, items);
    }
}
