/*
 * Client-side binder proxy whose no-argument d() sends a transaction to the remote listener. The
 * interface descriptor passed to the superclass names the remote interface the call targets.
 */
package ads.internal.client;

import android.os.IBinder;

import com.google.android.gms.internal.ads.qi;

import ads.internal.client.b1_2;

public final class AdMetadataListenerProxy extends qi implements b1_2{

    AdMetadataListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IOnAdMetadataChangedListener");
    }

    @Override
    public final void d() {
        N0(1, E()); // 트랜잭션 코드 1 로 원격 리스너를 호출한다
    }
}
