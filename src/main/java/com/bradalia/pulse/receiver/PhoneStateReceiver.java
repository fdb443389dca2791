/*
 * Tracks phone call state from broadcasts. Outgoing-call broadcasts only clear the incoming flag.
 * Every other action reads the current state from TelephonyManager and records it in
 * AppApplication.PHONE_STATE (1 ringing, 2 off-hook, 0 idle). When incoming-call warnings are
 * enabled, it also sends warnings through CommandManager. The static incomingFlag links separate
 * broadcasts: ringing sets it, so later off-hook and idle broadcasts send smartWarn(2, 2) only for
 * a call that rang.
 */
package com.bradalia.pulse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.utils.PhoneUtils;

/**
 * 用来检测手机电话状态的广播接收器
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Static so the value carries over between broadcasts, which may each reach a different
     * receiver instance.
     */
    private static boolean incomingFlag = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the outgoing-call action is treated as a phone-state change, and
        // the state comes from TelephonyManager rather than from the intent.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            incomingFlag = false;
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // 如果是拨打电话
            Log.i("lq", "call OUT:" + phoneNumber);
        } else {
            // 电话状态变化
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            switch (manager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    incomingFlag = true;// 标识当前是来电
                    AppApplication.PHONE_STATE = 1;
                    String incomingNumber = intent.getStringExtra("incoming_number");
                    Log.i("lq", "RINGING :" + incomingNumber);
                    if (AppApplication.isIncallWarnOn) {
                        // Band type 106 gets the raw incoming number, while every other band type
                        // gets the display name that PhoneUtils looks up for that number.
                        if (AppApplication.band_type == 106)
                            CommandManager.getInstance(context).smartWarnInfo(1, 2, incomingNumber);
                        else {
                            String name = PhoneUtils.getDisplayNameByNumber(context, incomingNumber);
                            CommandManager.getInstance(context).smartWarnInfo(1, 2, name);
                        }

                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("lq", "CALL_STATE_OFFHOOK");
                    AppApplication.PHONE_STATE = 2;
                    // An outgoing call also reaches OFFHOOK, but its broadcast cleared
                    // incomingFlag, so only answering a call that rang sends the warning.
                    if (incomingFlag) {
                        if (AppApplication.isIncallWarnOn) {
                            CommandManager.getInstance(context).smartWarn(2, 2);
                        }
                    }
                    Log.i("lq", "接通电话");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("lq", "CALL_STATE_IDLE");
                    AppApplication.PHONE_STATE = 0;
                    // Ending or missing a call that rang sends the same smartWarn(2, 2), and ends that call's flag.
                    if (incomingFlag) {
                        if (AppApplication.isIncallWarnOn) {
                            CommandManager.getInstance(context).smartWarn(2, 2);
                        }
                    }
                    incomingFlag = false;
                    break;
            }
        }
    }
}
