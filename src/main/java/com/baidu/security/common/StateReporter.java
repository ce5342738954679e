package com.baidu.security.common;

import android.content.Context;

import com.daldato.dxservice.core.StateService;

public class StateReporter {

    private static StateReporter instance = null;
    private StateService dxStateService;

    private StateReporter(Context context){
        dxStateService = StateService.getInstance(context.getApplicationContext());
        dxStateService.setReportMode(0);
    }

    /**
     * Created lazily under the class lock; the context from the first call is used and later ones
     * are ignored. Only its application context is passed to the state service.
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
        dxStateService.reportAlive();
        DebugLog.debug("DXStateReportHelper", "report Security alive()");
    }

    public void reportStart() {
        dxStateService.reportStart();
        DebugLog.debug("DXStateReportHelper", "report Security start()");
    }

    public void report(String catas, String name, Number value){
        dxStateService.reportEvent(catas, name, value);
    }
}
