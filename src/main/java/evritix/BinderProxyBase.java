/*
 * Shared Binder proxy plumbing. It holds the remote IBinder, creates request parcels headed by the
 * interface token, and runs one transaction that returns the reply parcel. The caller receives the
 * reply and must recycle it; the request parcel is always recycled here, in the finally block.
 */
package evritix;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyBase implements IInterface
{
    private final IBinder binder;

    private final String interfaceDescriptor;

    protected BinderProxyBase(IBinder binder, String interfaceDescriptor)
    {
        this.binder = binder;
        this.interfaceDescriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder()
    {
        return binder;
    }

    protected final Parcel obtainRequestParcel()
    {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(interfaceDescriptor);
        return parcel;
    }

    protected final Parcel transactForResult(int code, Parcel requestParcel)
            throws RemoteException
    {
        Parcel reply = Parcel.obtain();
        try
        {
            // Flag 0 makes this a blocking two-way call. readException rethrows any exception that
            // the remote side wrote into the reply.
            binder.transact(code, requestParcel, reply, 0);
            reply.readException();
            return reply;
        }
        catch (RuntimeException e)
        {
            // The reply is recycled before rethrowing because the caller never receives it on this
            // path.
            reply.recycle();
            throw e;
        }
        finally
        {
            requestParcel.recycle();
        }
    }
}
