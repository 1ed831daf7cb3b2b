/*
 * Forwards only ON_START to AppOpenManager.onStart and ignores calls flagged onAny and every other
 * event. When a logger is supplied, bit 1 stored under the key "onStart" marks the call, so later
 * calls with the same logger are dropped.
 */
package com.galtetro.qibladirection;

import b.p.d_2;
import b.p.e_2;
import b.p.i;
import b.p.n;

/**
 * Lifecycle adapter that forwards ON_START to AppOpenManager, at most once per logger.
 */
public class AppOpenManager_LifecycleAdapter implements d_2 {

    public final AppOpenManager mReceiver;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(i owner, e_2.a_2 event, boolean onAny,
                                    n logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == e_2.a_2.ON_START) {
            if (hasLogger) {
                Integer mask = logger.a.get("onStart");
                // A missing entry counts as 0; for example, a stored 2 gives alreadyCalled false
                // and writes 3.
                int calledMask = mask != null ? mask : 0;
                boolean alreadyCalled = (calledMask & 1) != 0;
                logger.a.put("onStart", calledMask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            mReceiver.onStart();
        }
    }
}
