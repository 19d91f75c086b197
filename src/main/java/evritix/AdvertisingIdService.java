/*
 * Binder contract for the advertising ID service. It reads the advertising ID, reads whether ad
 * tracking is limited, and has a boolean call that takes a flag; every call may throw
 * RemoteException.
 */
package evritix;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface
{

    boolean setAdTrackingLimited(boolean isLimited)
            throws RemoteException;

    String getAdvertisingId()
            throws RemoteException;

    boolean isAdTrackingLimited()
            throws RemoteException;

}
