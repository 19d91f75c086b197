/*
 * Builds a client for the client telemetry API and sends TelemetryData through it. The static
 * block wires a key, a TelemetryClientBuilder that creates TelemetryServiceClient instances, and
 * the API named "ClientTelemetry.API". b wraps the data in a TelemetryDataCall, submits it with e
 * and returns the resulting task.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import h7.o_2;
import h7.p_2;

import i8.i_2;

public final class TelemetryClient extends e7.e_2<p_2> implements o_2
{

    private static final e7.a_2.g_2<TelemetryServiceClient> clientKey;

    private static final e7.a_2.a_3<TelemetryServiceClient, p_2> clientBuilder;

    private static final e7.a_2<p_2> API;
    public static final int ZERO;

    static
    {
        ZERO = 0;
        // The key and builder are assigned before API because the API constructor reads both;
        // reading these blank finals earlier would not compile.
        clientKey = new e7.a_2.g_2<>();
        clientBuilder = new TelemetryClientBuilder();
        API = new e7.a_2<>("ClientTelemetry.API", clientBuilder, clientKey);
    }

    public TelemetryClient(final Context context, final p_2 options)
    {
        super(context, API, options, e7.e_2.a_2.c);
    }

    @Override
    public final i_2<Void> b(final TelemetryData telemetryData)
    {
        final com.google.android.gms.common.api.internal.d_2.a_2 builder = com.google.android.gms.common.api.internal.d_2.a();

        builder.d(x7.d_2.a);
        builder.c(false);
        builder.b(new TelemetryDataCall(telemetryData));
        return e(builder.a());
    }
}
