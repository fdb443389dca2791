/*
 * Listens for notification-state accessibility events and turns each one into a short text. For a
 * fixed set of package names, it sends that text to the band through CommandManager.smartWarnInfo
 * when the matching AppApplication switch is on. text() prefers the notification's ticker text,
 * and cut() shortens it to a length set by the band type. On Android O and later the service also
 * runs in the foreground, with a minimal notification on its own channel.
 */
package com.bradalia.pulse.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.manager.CommandManager;

import java.util.List;

/**
 * Forwards notifications to the band through the accessibility framework, for the phones (Lenovo,
 * HUAWEI, Meizu) where MainActivity runs this service instead of AlertService. A notification event
 * is sent as AlertService sends a posted notification: the same package type codes, the same
 * AppApplication switches and the same cut of the text.
 */
public class AlertAccessibilityService extends AccessibilityService {
    private CommandManager mManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once; every forwarded event goes through this manager.
        mManager = CommandManager.getInstance(this);
        // MainActivity starts this service with startForegroundService on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before the notification below can use its id. IMPORTANCE_MIN
            // with vibration off keeps that notification quiet.
            NotificationChannel channel = new NotificationChannel(AppApplication.alertaccessid,
                    getString(R.string.alert_access_channel), NotificationManager.IMPORTANCE_MIN);
            channel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = new Notification.Builder(getApplicationContext(), AppApplication.alertaccessid)
                    .setSmallIcon(R.drawable.about_logo).build();
            // startForeground rejects an id of 0, so a nonzero id is used.
            startForeground(2, notification);
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Other event types, and events with no package name to match, are dropped before any text
        // is built.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                || event.getPackageName() == null) {
            return;
        }
        // The text is cut once for all branches; an event with no text is sent as an empty string.
        String alertContent = cut(text(event));
        switch (event.getPackageName().toString()) {
            case "com.tencent.mobileqq":
                // Each case pairs a package with its own type code and its own switch; the second
                // argument, 2, is the same in every case.
                if (AppApplication.isQQWarnOn) mManager.smartWarnInfo(7, 2, alertContent);
                break;
            case "com.tencent.mm":
                if (AppApplication.isWeiXinWarnOn) mManager.smartWarnInfo(9, 2, alertContent);
                break;
            case "com.sina.weibo":
                if (AppApplication.isWeiBoWarnOn) mManager.smartWarnInfo(19, 2, alertContent);
                break;
            case "com.facebook.katana":
                if (AppApplication.isFacebookOn) mManager.smartWarnInfo(16, 2, alertContent);
                break;
            case "com.twitter.android":
                if (AppApplication.isTwitterOn) mManager.smartWarnInfo(15, 2, alertContent);
                break;
            case "com.whatsapp":
                if (AppApplication.isWhatsAppOn) mManager.smartWarnInfo(10, 2, alertContent);
                break;
            case "jp.naver.line.android":
                if (AppApplication.isLineOn) mManager.smartWarnInfo(14, 2, alertContent);
                break;
            case "com.kakao.talk":
                if (AppApplication.isKakaoTalkOn) mManager.smartWarnInfo(20, 2, alertContent);
                break;
            // Two messaging packages share one switch and one code.
            case "com.android.mms":
            case "com.samsung.android.messaging":
                if (AppApplication.isInSMSWarnOn) mManager.smartWarnInfo(3, 2, alertContent);
                break;
            default:
                break;
        }
    }

    /** The notification's ticker text, else the event's text. */
    private static CharSequence text(AccessibilityEvent event) {
        Parcelable data = event.getParcelableData();
        // tickerText can be null even when the parcel is a Notification; that case falls through
        // to the event's text list.
        if (data instanceof Notification && ((Notification) data).tickerText != null) {
            return ((Notification) data).tickerText;
        }
        List<CharSequence> texts = event.getText();
        StringBuilder sb = new StringBuilder();
        for (CharSequence t : texts) {
            if (t != null) sb.append(t);
        }
        // No text at all yields null, which cut() turns into an empty string.
        return sb.length() == 0 ? null : sb;
    }

    /** As AlertService: 21 characters for band types 193 and 195, 11 for the others, then "...". */
    private static String cut(CharSequence text) {
        if (text == null) {
            return "";
        }
        int max = AppApplication.band_type == 193 || AppApplication.band_type == 195 ? 21 : 11;
        // For example, with band type 193 a 30-character text becomes its first 21 characters plus
        // "...", 24 in all, while a text of exactly 21 characters is sent unchanged.
        return text.length() > max ? text.subSequence(0, max) + "..." : text.toString();
    }

    /**
     * Nothing needs stopping when feedback is interrupted, since each event is handled at once.
     */
    @Override
    public void onInterrupt() {
    }
}
