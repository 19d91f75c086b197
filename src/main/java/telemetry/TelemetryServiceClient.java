/*
 * Describes how to bind to the client telemetry service and wrap its binder. C gives the interface
 * descriptor, D the intent action for binding, t the required features and y the connection bundle
 * built from the options. q turns the binder into a j7.a_2 service object.
 */
package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import f7.h_2;

import h7.p_2;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.c_2
{

    /**
     * Used only by y, which turns these options into the bundle sent when the connection is made.
     */
    private final p_2 options;

    public TelemetryServiceClient(final Context context, final Looper looper, final h7.c_2 settings, final p_2 options, final f7.c_2 callbacks, final h_2 listener) {
        super(context, looper, 270, settings, callbacks, listener);
        this.options = options;
    }

    @Override
    protected final String C() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String D() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean G() {
        return true;
    }

    @Override
    public final int j() {
        return 203400000;
    }

    @Override
    protected final IInterface q(final IBinder binder) {
        j7.a_2 service;
        // A null binder yields a null service instead of a proxy.
        if (binder == null) {
            service = null;
        }
        else {
            // The descriptor must equal the string returned by C. A same-process implementation is
            // returned directly, and any other binder is wrapped in a new j7.a_2 proxy.
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (queryLocalInterface instanceof j7.a_2) {
                service = (j7.a_2)queryLocalInterface;
            }
            else {
                service = new j7.a_2(binder);
            }
        }
        return service;
    }

    @Override
    public final Feature[] t() {
        return x7.d_2.b;
    }

    @Override
    protected final Bundle y() {
        // A new bundle is requested from the options on each call and is not cached here.
        return this.options.b();
    }
}
