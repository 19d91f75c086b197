/*
 * Retrofit callback enqueued by reportAdHit. Success and failure both end with no action, so
 * nothing downstream learns whether the hit was recorded.
 */
package app.ads;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

// Results of the hit report are ignored.
final class AdHitCallback implements Callback<JsonObject> {
    AdHitCallback() {
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

    }
}
