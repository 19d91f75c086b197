/*
 * Turns a raw IBinder into an AdvertisingIdService. A null binder gives null. A local binder that
 * already implements the interface is returned as it is, and any other binder is wrapped in an
 * AdvertisingIdProxy.
 */
package evritix;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BinderStub implements AdvertisingIdService
{
    public static AdvertisingIdService asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (iInterface instanceof AdvertisingIdService)
        {
            return (AdvertisingIdService) iInterface;
        }
        return new AdvertisingIdProxy(binder);
    }
}
