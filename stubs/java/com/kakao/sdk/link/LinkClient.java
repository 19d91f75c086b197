// Stand-in for the Kakao SDK's com.kakao.sdk.link.LinkClient (SDK not served), the KakaoLink
// sender. A template becomes a SEND intent for the KakaoTalk app, handed back in a LinkResult
// through the callback on the main looper; the caller starts it.
package com.kakao.sdk.link;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.DefaultTemplate;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LinkClient {
    static final String TALK_PACKAGE = "com.kakao.talk";
    private static final LinkClient INSTANCE = new LinkClient();

    private LinkClient() {
    }

    public static LinkClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoLinkAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(TALK_PACKAGE) != null;
    }

    public void defaultTemplate(Context context, DefaultTemplate template,
            final Function2<? super LinkResult, ? super Throwable, Unit> callback) {
        // Builds a plain-text share intent locally and never reports an error, unlike the Kakao
        // SDK, which checks the template with Kakao's server first.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(TALK_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, template.toText());
        final LinkResult result = new LinkResult(intent, Collections.emptyMap(), Collections.emptyMap());
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(result, null));
    }
}
