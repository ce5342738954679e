package com.baidu.security.common;

import android.content.Context;

import com.daldato.dxservice.core.a_2;

public class StateReporter {

    private static StateReporter instance = null;
    private a_2 dxStateService;

    private StateReporter(Context context){
        dxStateService = a_2.a(context.getApplicationContext());
        dxStateService.a(0);
    }

    /**
     * Created lazily under the class lock; the context from the first call is used and later ones
     * are ignored. Only its application context is passed to a_2.
     */
    public static StateReporter getInstance(Context context){
        synchronized (StateReporter.class) {
            if(instance == null){
                instance = new StateReporter(context);
            }
        }
        return instance;
    }

    public void reportAlive() {
        dxStateService.b();
        DebugLog.debug("DXStateReportHelper", "report Security alive()");
    }

    public void reportStart() {
        dxStateService.a();
        DebugLog.debug("DXStateReportHelper", "report Security start()");
    }

    public void report(String catas, String name, Number value){
        dxStateService.a(catas, name, value);
    }
}
