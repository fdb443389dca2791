/*
 * Forwards notifications from a fixed list of package names to the device as smart warnings. On
 * creation it gets the shared CommandManager. On Android O and later it also creates a
 * minimum-importance channel and runs as a foreground service. Each posted notification's ticker
 * text is shortened to a length chosen by AppApplication.band_type. The package name then picks a
 * warning code, and the matching AppApplication toggle decides whether smartWarnInfo is sent.
 * Unlisted packages and removed notifications trigger nothing.
 */
package com.bradalia.pulse.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.manager.CommandManager;

/**
 * 监听notification消息
 */
public class AlertService extends NotificationListenerService {
    /**
     * Assigned in onCreate, before any notification callback reads it.
     */
    private CommandManager mManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mManager = CommandManager.getInstance(this);
        // The channel and foreground notification exist only on API 26 and later; both use
        // AppApplication.alertid so the notification is posted to the channel just created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //1.创建
            NotificationChannel channel = new NotificationChannel(AppApplication.alertid, "August Pulse Alert", NotificationManager.IMPORTANCE_MIN);
            //关闭震动
            channel.enableVibration(false);
            //2.获取NotificationManager
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channel creation is skipped if the system service is unavailable, but
            // startForeground still runs.
            if (notificationManager != null) {
                //3.创建通知渠道
                notificationManager.createNotificationChannel(channel);
            }
            // 设置通知
            Notification notification = new Notification.Builder(getApplicationContext(), AppApplication.alertid).setSmallIcon(R.drawable.about_logo).build();
            // 注册为前台服务，优先级提高
            startForeground(1, notification);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        CharSequence tickerText = sbn.getNotification().tickerText;
        // Stays empty when the notification has no ticker text, so an enabled package still gets a
        // warning with empty content.
        String alertContent = "";
        if (tickerText != null) {
            // Band types 193 and 195 keep up to 21 characters, and others keep 11; longer text is
            // cut and "..." is appended. For example, a 30-character ticker becomes 21 + 3 = 24
            // characters on type 193, and 11 + 3 = 14 characters elsewhere.
            if (AppApplication.band_type == 193 || AppApplication.band_type == 195) {
                if (tickerText.length() > 21) {
                    CharSequence sub = tickerText.subSequence(0, 21);
                    alertContent = sub.toString() + "...";
                } else {
                    alertContent = tickerText.toString();
                }
            } else {
                if (tickerText.length() > 11) {
                    CharSequence sub = tickerText.subSequence(0, 11);
                    alertContent = sub.toString() + "...";
                } else {
                    alertContent = tickerText.toString();
                }
            }
            // Logs the full ticker text, not the shortened alertContent.
            Log.e("lq12123", "packageName:" + packageName + ", tickerText:" + tickerText.toString());
        }

        // Each listed package is paired with its own toggle and a first argument for
        // smartWarnInfo, and the second argument is always 2.
        switch (packageName) {
            //QQ：
            case "com.tencent.mobileqq":
                if (AppApplication.isQQWarnOn) {
                    mManager.smartWarnInfo(7, 2, alertContent);
                }
                break;
            //微信：
            case "com.tencent.mm":
                if (AppApplication.isWeiXinWarnOn) {
                    mManager.smartWarnInfo(9, 2, alertContent);
                }
                break;
            //微博
            case "com.sina.weibo":
                if (AppApplication.isWeiBoWarnOn) {
                    mManager.smartWarnInfo(19, 2, alertContent);
                }
                break;
            //Facebook
            case "com.facebook.katana":
                if (AppApplication.isFacebookOn) {
                    mManager.smartWarnInfo(16, 2, alertContent);
                }
                break;
            //Twitter
            case "com.twitter.android":
                if (AppApplication.isTwitterOn) {
                    mManager.smartWarnInfo(15, 2, alertContent);
                }
                break;
            //WhatsApp
            case "com.whatsapp":
                if (AppApplication.isWhatsAppOn) {
                    mManager.smartWarnInfo(10, 2, alertContent);
                }
                break;
            //line
            case "jp.naver.line.android":
                if (AppApplication.isLineOn) {
                    mManager.smartWarnInfo(14, 2, alertContent);
                }
                break;
            //kakaotalk
            case "com.kakao.talk":
                if (AppApplication.isKakaoTalkOn) {
                    mManager.smartWarnInfo(20, 2, alertContent);
                }
                break;
            //mms：sprd短信通知
            case "com.android.mms":
                if (AppApplication.isInSMSWarnOn) {
                    mManager.smartWarnInfo(3, 2, alertContent);

                }
                break;
            //samsung
            case "com.samsung.android.messaging":
                if (AppApplication.isInSMSWarnOn) {
                    mManager.smartWarnInfo(3, 2, alertContent);

                }
                break;
            default:
                break;
        }
    }


    /**
     * Left empty, so dismissing a notification sends nothing to the device.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
