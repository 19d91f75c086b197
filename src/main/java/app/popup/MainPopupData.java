/*
 * Holds one popup reply as Gson fills it from the JSON keys named in the annotations; the getters
 * hand on the raw values, with url, title and message still encrypted.
 */
package app.popup;

import com.google.gson.annotations.SerializedName;

/**
 * The main-screen popup (request 9), read with Gson from
 * {"res_code", "res_msg", "max_ver", "min_ver", "popup_id", "popup_type", "action", "btn_type",
 * "url", "title", "msg"}. popup_type: 1 can be hidden for good, 2 hidden by the named flag,
 * 3 shown every time; action 1 opens url on OK; btn_type 1 labels the OK button as the notice OK.
 * The url, title and message come encrypted, as the app keeps them.
 */
public class MainPopupData {

    /**
     * A key missing from the reply leaves the field at its initial value, "" or 0, because the
     * class has a no-argument constructor that Gson runs before filling fields.
     */
    @SerializedName("popup_id")
    private String popupId = "";
    @SerializedName("popup_type")
    private int popupType;
    @SerializedName("action")
    private int action;
    @SerializedName("btn_type")
    private int buttonType;
    @SerializedName("url")
    private String url = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("msg")
    private String message = "";

    public String getPopupId() {
        return popupId;
    }

    public int getPopupType() {
        return popupType;
    }

    public int getAction() {
        return action;
    }

    public int getButtonType() {
        return buttonType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
