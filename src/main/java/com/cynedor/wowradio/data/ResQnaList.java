/*
 * Holds the question and answer history reply. parse reads the code and each list entry into an
 * Item, leaving missing keys empty or 0. Items are Parcelable so a screen can pass one in an
 * intent, and copy makes an independent Item with the same values.
 */
package com.cynedor.wowradio.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of the Q&A history request (15): {"res_code": int, "res_msg": String, "list": [{"id",
 * "title", "kind" ("QNA" question, "REQ" request), "date", "contents", "answer_state" (1
 * answered), "reply_contents", "reply_date", "img_url_1", "img_url_2", "img_url_3"}, ...]}.
 */
public class ResQnaList {

    /**
     * -1 only on an instance not made by parse; parse returns null rather than an instance without
     * res_code.
     */
    public int resultCode = -1;
    public ArrayList<Item> items = new ArrayList<>();

    /**
     * One question or request with its answer. Parcelable, as QReadActivity and ZoomActivity
     * receive it in their intents.
     */
    public static class Item implements Parcelable {
        public String id = "";
        public String title = "";
        public String kind = "";
        public String date = "";
        public String contents = "";
        /**
         * 1 when answered; 0 when the key is missing.
         */
        public int answerState;
        public String replyContents = "";
        public String replyDate = "";
        public String imageUrl1 = "";
        public String imageUrl2 = "";
        public String imageUrl3 = "";

        public Item() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A field added to one
         * side and not the other, or moved, makes every later value land in the wrong field.
         */
        protected Item(Parcel in) {
            id = in.readString();
            title = in.readString();
            kind = in.readString();
            date = in.readString();
            contents = in.readString();
            answerState = in.readInt();
            replyContents = in.readString();
            replyDate = in.readString();
            imageUrl1 = in.readString();
            imageUrl2 = in.readString();
            imageUrl3 = in.readString();
        }

        /**
         * Returns a new Item with the same values. The strings are shared, but Java strings cannot
         * change, so assigning the copy's fields leaves this Item as it was.
         */
        public Item copy() {
            Item item = new Item();
            item.id = id;
            item.title = title;
            item.kind = kind;
            item.date = date;
            item.contents = contents;
            item.answerState = answerState;
            item.replyContents = replyContents;
            item.replyDate = replyDate;
            item.imageUrl1 = imageUrl1;
            item.imageUrl2 = imageUrl2;
            item.imageUrl3 = imageUrl3;
            return item;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(kind);
            dest.writeString(date);
            dest.writeString(contents);
            dest.writeInt(answerState);
            dest.writeString(replyContents);
            dest.writeString(replyDate);
            dest.writeString(imageUrl1);
            dest.writeString(imageUrl2);
            dest.writeString(imageUrl3);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The factory Android calls to rebuild an Item from a Parcel; it hands the Parcel to the
         * reading constructor.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    /**
     * Returns null when the text is not a JSON object with res_code; a missing list is empty.
     */
    public static ResQnaList parse(String text) {
        if (text == null || text.isEmpty())
            return null;
        try {
            JSONObject json = new JSONObject(text);
            ResQnaList result = new ResQnaList();
            result.resultCode = json.getInt("res_code");
            // A missing or non-array list leaves items empty, but an entry that is not an object
            // makes getJSONObject throw, and the whole reply parses to null.
            JSONArray list = json.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    Item item = new Item();
                    // Every entry key is optional, so an entry of {} becomes an Item of empty
                    // strings with answerState 0.
                    item.id = obj.optString("id", "");
                    item.title = obj.optString("title", "");
                    item.kind = obj.optString("kind", "");
                    item.date = obj.optString("date", "");
                    item.contents = obj.optString("contents", "");
                    item.answerState = obj.optInt("answer_state", 0);
                    item.replyContents = obj.optString("reply_contents", "");
                    item.replyDate = obj.optString("reply_date", "");
                    item.imageUrl1 = obj.optString("img_url_1", "");
                    item.imageUrl2 = obj.optString("img_url_2", "");
                    item.imageUrl3 = obj.optString("img_url_3", "");
                    result.items.add(item);
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
