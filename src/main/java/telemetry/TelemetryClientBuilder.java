/*
 * Factory that the telemetry API uses to create a TelemetryServiceClient for each connection. It
 * casts the options to p_2, so options of any other type throw a ClassCastException.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import f7.h_2;

import h7.p_2;

final class TelemetryClientBuilder extends e7.a_2.a_3
{

    @Override
    public final e7.a_2.f_2 b(final Context context, final Looper looper, final h7.c_2 settings, final Object options, final f7.c_2 callbacks, final h_2 listener) {
        return new TelemetryServiceClient(context, looper, settings, (p_2) options, callbacks, listener);
    }
}
