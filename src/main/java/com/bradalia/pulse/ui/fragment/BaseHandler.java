/*
 * Forwards each message to a weakly held callback, so queued messages do not keep the callback's
 * owner alive.
 */
package com.bradalia.pulse.ui.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler<T extends BaseHandler.CallBack> extends Handler {

    private WeakReference<T> weakReference;

    public BaseHandler(T callBack){
        weakReference = new WeakReference<T>(callBack);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T callBack = weakReference.get();
        // Messages arriving after the callback has been collected are dropped.
        if (callBack != null) {
            callBack.callBack(msg);
        }
    }

    public interface CallBack{
        void callBack(Message msg);
    }
}
