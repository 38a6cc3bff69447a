/*
 * Relays device volume to active ad sessions and starts or stops tracking as sessions come and go.
 * c_2 calls d() when its first session becomes active and e() when the last one leaves. Both use
 * the observer d, which only a(Context) creates, so a(Context) must run first. The observer
 * reports back through a(float), which stores the level and forwards it to each active session's
 * publisher.
 */
package com.iab.omid.library.ironsrc.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.ironsrc.walking.TreeWalker;

public class h implements d.a_2, com.iab.omid.library.ironsrc.devicevolume.c_2 {
    private static h f;
    private com.iab.omid.library.ironsrc.devicevolume.d d;
    private final com.iab.omid.library.ironsrc.devicevolume.e b_3;
    private final com.iab.omid.library.ironsrc.devicevolume.b c;
    private c_2 e;
    private float a = 0.0F;

    private c_2 a() {
        if (this.e == null) {
            this.e = c_2.c();
        }
        return this.e;
    }

    @Override
    public void a(float volume) {
        // Held for b(); it stays 0 until the first report.
        this.a = volume;
        for (com.iab.omid.library.ironsrc.adsession.a_2 adSession : a().a()) {
            adSession.getAdSessionStatePublisher().a(volume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.ironsrc.devicevolume.a_2 volumeSettings = this.c.a();
        // new Handler() binds to the calling thread's looper, so the caller's thread must have
        // one.
        this.d = this.b_3.a(new Handler(), context, volumeSettings, this);
    }

    @Override
    public void a(boolean active) {
        if (active) {
            TreeWalker.getInstance().h();
        } else {
            TreeWalker.getInstance().g();
        }
    }

    public h(com.iab.omid.library.ironsrc.devicevolume.e observerFactory, com.iab.omid.library.ironsrc.devicevolume.b settingsProvider) {
        this.b_3 = observerFactory;
        this.c = settingsProvider;
    }

    public static h c() {
        if (f == null) {
            com.iab.omid.library.ironsrc.devicevolume.b settingsProvider = new com.iab.omid.library.ironsrc.devicevolume.b();
            com.iab.omid.library.ironsrc.devicevolume.e observerFactory = new com.iab.omid.library.ironsrc.devicevolume.e();
            f = new h(observerFactory, settingsProvider);
        }
        return f;
    }

    public float b() {
        return this.a;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        this.d.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        this.d.d();
    }
}
