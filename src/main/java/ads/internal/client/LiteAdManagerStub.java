/*
 * Implements the ad manager interface as an inert placeholder: nearly every method ignores its
 * arguments and returns nothing, null or false. Only three methods do real work. Z5 stores a
 * listener, P5 logs a warning that Google Play services is missing or outdated and queues an x1_2
 * built from this stub, and j returns an empty Bundle. The stored listener is read back through
 * the static listenerOf rather than through any instance getter.
 */
package ads.internal.client;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.zzdu;
import com.google.android.gms.ads.internal.client.zzfl;
import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.ads.internal.client.zzw;
import com.google.android.gms.internal.ads.e90;
import com.google.android.gms.internal.ads.fd0;
import com.google.android.gms.internal.ads.md0;
import com.google.android.gms.internal.ads.rr;
import com.google.android.gms.internal.ads.s60;
import com.google.android.gms.internal.ads.v60;
import com.google.android.gms.internal.ads.yk;

import ads.internal.client.c0_2;
import ads.internal.client.e1_2;
import ads.internal.client.f0_2;
import ads.internal.client.h1_2;
import ads.internal.client.i0_2;
import ads.internal.client.i1_2;
import ads.internal.client.k_2;
import ads.internal.client.n_2;
import ads.internal.client.q_2;
import ads.internal.client.v_2;
import ads.internal.client.x1_2;

public final class LiteAdManagerStub extends v_2{
    /**
     * Null until Z5 is called; each later Z5 call replaces it, and passing null clears it. No
     * method other than Z5 writes it.
     */
    private n_2 listener;

    /** 등록된 리스너를 돌려준다. */
    static n_2 listenerOf(LiteAdManagerStub stub) {
        // Static and package-private, so other classes in this package can read the field from a
        // stub reference; it returns null if Z5 has not been called yet.
        return stub.listener;
    }

    /**
     * From here on, every override other than Z5, P5 and j is a no-op or returns null or false,
     * whatever arguments it is given.
     */
    @Override
    public final void K() {}

    @Override
    public final String u() { return null; }

    @Override
    public final String w() { return null; }

    @Override
    public final i1_2 o() { return null; }

    @Override
    public final void z2(String s) {}

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper p() {
        return null;
    }

    @Override
    public final void p1(com.google.android.gms.dynamic.IObjectWrapper wrapper) {}

    @Override
    public final void F1() {}

    @Override
    public final void f5(boolean flag) {}

    @Override
    public final void g0() {}

    @Override
    public final void L3(zzfl options) {}

    @Override
    public final h1_2 n() {
        return null;
    }

    @Override
    public final void t6(v60 handler, String s) {}

    @Override
    public final boolean J0() { return false; }

    @Override
    public final boolean V5() { return false; }

    @Override
    public final void P1(zzdu info) {}

    @Override
    public final void g4(c0_2 eventListener) {}

    @Override
    public final void v3(rr renderListener) {}

    @Override
    public final void m0() {}

    /**
     * The metadata listener is discarded, so nothing registered here is ever called back by this
     * stub.
     */
    @Override
    public final void Z4(AdMetadataListener metadataListener) {}

    @Override
    public final void Z5(n_2 listener) {
        this.listener = listener;
    }

    /** Play 서비스가 없으므로 경고를 남기고 핸들러에 작업을 예약한다. */
    @Override
    public final boolean P5(zzl request) {
        md0.d(
                "This app is using a lightweight version of the Google Mobile Ads SDK " +
                        "that requires the latest Google Play services to be installed, but " +
                        "Google Play services is either missing or out of date.");
        // The task keeps a reference to this stub and is only queued here, so it runs after P5 has
        // already returned false.
        fd0.b.post(new x1_2(this));
        // No request is ever loaded; P5 reports false for every request.
        return false;
    }

    @Override
    public final n_2 i() {
        // Returns null even after Z5 has stored a listener; the stored value is reachable only
        // through listenerOf.
        return null;
    }

    @Override
    public final c0_2 k() { return null; }

    @Override
    public final void j4(zzl request, q_2 callback) {}

    @Override
    public final void A3(s60 purchaseListener) {}

    @Override
    public final void a3(yk impressionListener) {}

    @Override
    public final zzq h() { return null; }

    @Override
    public final void t4(zzw settings) {}

    @Override
    public final void Q2(e1_2 observer) {}

    @Override
    public final void G2(k_2 clickListener) {}

    @Override
    public final void N4(zzq config) {}

    @Override
    public final Bundle j() {
        // Each call builds a new empty Bundle, so unlike the other getters this never returns null
        // and no caller shares an instance.
        return new Bundle();
    }

    @Override
    public final void q6(boolean flag) {}

    @Override
    public final void x3(i0_2 contentCallback) {}

    @Override
    public final void c1(String s) {}

    @Override
    public final void r1(e90 rewardListener) {}

    @Override
    public final String C() {
        return null;
    }

    @Override
    public final void B() {}

    @Override
    public final void n1(f0_2 correlator) {}

}
