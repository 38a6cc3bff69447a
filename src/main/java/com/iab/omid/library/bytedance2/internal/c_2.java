/*
 * Keeps a process-wide registry of ad sessions in two lists: a gets each session passed to
 * a(session), b each one passed to c(session). a() returns a read-only view of b, and b() one of
 * a. Entering b while it is empty calls h.c().d(), and a removal that empties b calls h.c().e().
 */
package com.iab.omid.library.bytedance2.internal;

import j$.util.DesugarCollections;

import java.util.ArrayList;
import java.util.Collection;

public class c_2 {
    private static c_2 c = new c_2();
    private final ArrayList<com.iab.omid.library.bytedance2.adsession.a_2> a = new ArrayList();
    private final ArrayList<com.iab.omid.library.bytedance2.adsession.a_2> b = new ArrayList();

    public static c_2 c() {
        return c;
    }

    public Collection<com.iab.omid.library.bytedance2.adsession.a_2> a() {
        return DesugarCollections.unmodifiableCollection(this.b);
    }

    public Collection<com.iab.omid.library.bytedance2.adsession.a_2> b() {
        return DesugarCollections.unmodifiableCollection(this.a);
    }

    public void a(com.iab.omid.library.bytedance2.adsession.a_2 adSession) {
        this.a.add(adSession);
    }

    public void b(com.iab.omid.library.bytedance2.adsession.a_2 adSession) {
        // Reading d() before removal makes e() run only on the step from non-empty to empty;
        // ArrayList.remove drops one occurrence, so a session added twice through c stays counted.
        boolean hadActiveSessions = d();
        this.a.remove(adSession);
        this.b.remove(adSession);
        if (hadActiveSessions && !d()) {
            h.c().e();
        }
    }

    public void c(com.iab.omid.library.bytedance2.adsession.a_2 adSession) {
        boolean hadActiveSessions = d();
        this.b.add(adSession);
        if (!hadActiveSessions) {
            h.c().d();
        }
    }

    private c_2() {
    }

    public boolean d() {
        return this.b.size() > 0;
    }
}
