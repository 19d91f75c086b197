/*
 * Client-side proxy that calls the advertising ID service of Google Play services over Binder.
 * Each method gets a request parcel headed by the interface token and sends one transaction code
 * through transactForResult. It then reads a single value from the reply and recycles the reply.
 * The base class recycles the request. Calls block until the remote side replies and may throw
 * RemoteException.
 */
package evritix;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderProxyBase implements AdvertisingIdService
{
    AdvertisingIdProxy(IBinder target)
    {
        super(target, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingLimited(boolean isLimited) throws RemoteException
    {
        Parcel request = obtainRequestParcel();
        // The request carries true as its only argument. The boolean read from the reply is
        // returned.
        ParcelUtils.writeBoolean(request, true);
        Parcel result = transactForResult(2, request);
        boolean isValid = ParcelUtils.readBoolean(result);
        result.recycle();
        return isValid;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException
    {
        Parcel request = obtainRequestParcel();
        Parcel result = transactForResult(1, request);
        String advertisingId = result.readString();
        result.recycle();
        return advertisingId;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException
    {
        Parcel request = obtainRequestParcel();
        Parcel result = transactForResult(6, request);
        boolean isTrackingLimited = ParcelUtils.readBoolean(result);
        result.recycle();
        return isTrackingLimited;
    }
}
