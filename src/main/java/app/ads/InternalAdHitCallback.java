package app.ads;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

/**
 * Retrofit callback enqueued by reportInternalAdHit. Success and failure both end with no action,
 * so the server reply is never read.
 */
final class InternalAdHitCallback implements Callback<JsonObject> {
    InternalAdHitCallback() {
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

    }
}
