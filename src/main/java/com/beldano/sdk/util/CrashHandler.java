package com.beldano.sdk.util;

import android.util.Log;

import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.present.SDKConfigPresent;

/**
 * 崩溃捕捉：记录为 sys.exception 事件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) return;
        mDefaultHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (SDKConfigPresent.IS_CRASH_LOG) {
            try {
                EventData.EventsBean eventsBean = new EventData.EventsBean();
                eventsBean.event = Constants.EventKey.SYS_EXCEPTION;
                eventsBean.properties.put("thread", t.getName());
                eventsBean.properties.put("exception", Log.getStackTraceString(e));
                MMKVUtils.saveEventData(eventsBean);
            } catch (Throwable throwable) {
                LogTool.e(throwable);
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            LogTool.e(e);
        }
    }
}
