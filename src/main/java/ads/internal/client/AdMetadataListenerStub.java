package ads.internal.client;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.ri;

import ads.internal.client.x_2;

/**
 * Base for in-process metadata listeners; super(null) passes no binder to ri.
 */
public abstract class AdMetadataListenerStub extends ri implements AdMetadataListener{
    protected AdMetadataListenerStub() {
        super(null);
    }

    /**
     * @param binder
     * @return
     * binder 에 해당하는 AdMetadataListener 를 리턴한다.
     * 같은 프로세스의 객체가 있으면 그 객체를, 없으면 프록시를 만들어 리턴한다.
     */
    public static AdMetadataListener asInterface(IBinder binder) {
        if (binder == null)
            return null;

        IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdMetadataListener");

        if (iinterface instanceof AdMetadataListener)
            return (AdMetadataListener) iinterface;
        else
            return new x_2(binder);

    }

}
