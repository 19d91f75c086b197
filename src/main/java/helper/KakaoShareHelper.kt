package helper

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import app.util.AppUtils
import com.cynedor.wowradio.R
import com.kakao.sdk.link.LinkClient
import com.kakao.sdk.link.model.LinkResult
import com.kakao.sdk.template.model.Content
import com.kakao.sdk.template.model.FeedTemplate
import com.kakao.sdk.template.model.Link

/**
 * Sharing a station or a board post: as a KakaoTalk message (a feed with the station's title and
 * picture whose link opens it in the app: app link with path and id, as SplashActivity reads it),
 * as a link through the system share sheet, or copied to the clipboard.
 */
object KakaoShareHelper {

    /**
     * Gives Java callers a static field for the object, next to the usual INSTANCE.
     */
    @JvmField
    val instance: KakaoShareHelper = this

    fun isAvailable(context: Context): Boolean =
        LinkClient.getInstance().isKakaoLinkAvailable(context)

    /**
     * Puts the text on the clipboard; false when the clipboard cannot be had.
     */
    fun copyToClipboard(activity: Activity, text: String): Boolean {
        return try {
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "label" is the clip's description, not part of the copied text.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Offers the link through the system share sheet.
     */
    fun shareUrl(activity: Activity, url: String, title: String?, subtitle: String?) {
        // The title comes first, then the URL on its own line: title "Jazz" and url u give
        // "Jazz\nu". A null title makes the text start with a line break.
        AppUtils.shareText(activity, (title ?: "") + "\n" + url, title ?: "", subtitle ?: "")
    }

    /**
     * Sends the link to KakaoTalk as a message with the title and picture.
     */
    fun shareToTalk(activity: Activity, link: String, title: String?, imageUrl: String?) {
        val template = FeedTemplate(Content(title ?: "", imageUrl ?: "", null, Link(link, link)))
        // Only a successful result opens the KakaoTalk intent. An error is dropped here, whereas
        // send passes it to the caller.
        LinkClient.getInstance().defaultTemplate(activity, template) { result, _ ->
            if (result != null) activity.startActivity(result.intent)
        }
    }

    /**
     * Sends a board station: the message opens it in the app (path and id).
     */
    fun shareKakao(activity: Activity, title: String?, imageUrl: String?, linkUrl: String?, urlPath: String, id: String,
                   callback: (LinkResult?, Throwable?) -> Unit) {
        // Board posts have no subtitle; a non-empty linkUrl becomes the web link.
        send(activity, title, null, imageUrl, linkUrl, urlPath, id, callback)
    }

    /**
     * Sends a station with its subtitle and logo: the message opens it in the app.
     */
    fun shareLink(activity: Activity, title: String?, subtitle: String?, logoUrl: String?, reqMode: String, seq: String,
                  callback: (LinkResult?, Throwable?) -> Unit) {
        // No web URL is passed, so the app link is used for both of the template's links.
        send(activity, title, subtitle, logoUrl, null, reqMode, seq, callback)
    }

    private fun send(activity: Activity, title: String?, description: String?, imageUrl: String?, webUrl: String?,
                     path: String, id: String, callback: (LinkResult?, Throwable?) -> Unit) {
        // Uri.Builder percent-encodes the query values, so an id containing spaces or & stays
        // intact.
        val appLink = Uri.Builder()
            .scheme(activity.getString(R.string.app_scheme))
            .authority(activity.getString(R.string.app_host))
            .appendQueryParameter("path", path)
            .appendQueryParameter("id", id)
            .build()
            .toString()
        // If webUrl is null or "", both arguments are the app link; otherwise the web page goes
        // first and the app link stays in the second argument.
        val link = Link(if (webUrl.isNullOrEmpty()) appLink else webUrl, appLink)
        val template = FeedTemplate(Content(title ?: "", imageUrl ?: "", description, link))
        // Result and error go to the caller unchanged, and the caller decides whether to start the
        // intent; the trailing Unit gives the lambda the return type it needs.
        LinkClient.getInstance().defaultTemplate(activity, template) { result, error -> callback(result, error); Unit }
    }
}
