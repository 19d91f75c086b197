/*
 * Sends ad hit statistics as form-encoded POSTs through Retrofit. A single static Retrofit
 * instance, built with a lenient Gson converter and the client from ServerOrigin, creates the
 * StatsService proxy that both report methods use. Each call is enqueued asynchronously, and its
 * result goes to a callback that ignores it. reportAdHit passes the app and user keys through
 * AppUtils.decryptPrimary and catches any exception, while reportInternalAdHit sends its arguments
 * unchanged and lets exceptions reach the caller.
 */
package app.ads;

import retrofit2.Call;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.POST;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import app.util.AppUtils;

/**
 * 광고 히트 통계를 서버로 전송하는 헬퍼.
 */
public final class StatsReporter {
    private StatsReporter() { }

    private static final String TAG = "XwAds";

    /**
     * Lenient parsing lets the converter accept loosely formed JSON replies that strict Gson would
     * reject.
     */
    private static final Gson gson = new GsonBuilder().setLenient().create();

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://api.example/").client(ServerOrigin.client())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

    private static final StatsService service = retrofit.create(StatsService.class);

    public static final StatsReporter INSTANCE = new StatsReporter(); // 싱글톤

    private StatsService getService() {
        return service;
    }

    /**
     * 광고 히트를 서버에 전송한다.
     *
     * @param app_key      앱 키
     * @param user_key     사용자 키
     * @param version      앱 버전
     * @param ad_type      광고 타입
     * @param ad_flag      광고 플래그
     * @param ad_position  광고 위치
     */
    public final void reportAdHit(
            String app_key,
            String user_key,
            String version,
            String ad_type,
            String ad_flag,
            String ad_position
    ) {
        try {

            StatsService statsService = getService();

            // Only the two keys pass through decryptPrimary; version, type, flag and position are
            // sent as given.
            String encodedAppKey = AppUtils.decryptPrimary(app_key);
            String encodedUserKey = AppUtils.decryptPrimary(user_key);
            // enqueue returns immediately, and the reply goes to AdHitCallback, which discards it.
            statsService.hitAd(
                    encodedAppKey,
                    encodedUserKey,
                    version,
                    ad_type,
                    ad_flag,
                    ad_position

            )
                    .enqueue(new AdHitCallback());
        } catch (Exception e) {
            // 무시 (Fire-and-forget)
        }
    }


    public final void reportInternalAdHit(
            String app_key,
            String user_key,
            String os,
            String version,
            String ad_id,
            String ad_flag
    ) {
        // Keys are sent as given, with no decryptPrimary and no try block around building or
        // enqueuing the call.
        StatsService statsService = getService();
        statsService.hitInternalAd(
                app_key,
                user_key,
                os,
                version,
                ad_id,
                ad_flag

                )
                .enqueue(new InternalAdHitCallback());


    }

    // -----------------------------------------------------------------------------------------------------------------
    // 내부 API 인터페이스 (Retrofit 전용)
    // -----------------------------------------------------------------------------------------------------------------
    public interface StatsService {

        @FormUrlEncoded
        @POST("https://api.example/service/radio/ads_hit.php")
        Call<JsonObject> hitAd(
                @Field("app_key") String app_key,
                @Field("user_key") String user_key,
                @Field("version") String version,
                @Field("ad_type") String ad_type,
                @Field("ad_flag") String ad_flag,
                @Field("ad_position") String ad_position
        );

        @FormUrlEncoded
        @POST("https://api.example/service/radio/internal_ads_hit.php")
        Call<JsonObject> hitInternalAd(
                @Field("app_key") String app_key,
                @Field("user_key") String user_key,
                @Field("os") String os,
                @Field("version") String version,
                @Field("ad_id") String ad_id,
                @Field("ad_flag") String ad_flag
        );
    }


}
