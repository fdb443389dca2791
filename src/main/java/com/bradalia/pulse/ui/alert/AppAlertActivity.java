/*
 * Shows eight per-app alert switches, each persisted in preferences, mirrored into a static flag
 * on AppApplication and passed to CommandManager.smartWarn with a per-row code and 1 for on or 0
 * for off. A switch only changes while the app has access, checked with
 * AccessibilityServiceUtil.isAccessibilitySettingsOn on Lenovo and Meizu phones and against the
 * enabled notification listener list elsewhere. Without access, a tap records the row and opens a
 * dialog that leads to a system settings screen. On return, onActivityResult re-checks access,
 * applies the recorded toggle if access now passes, and redraws every icon from stored state.
 */
package com.bradalia.pulse.ui.alert;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.utils.AccessibilityServiceUtil;
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.view.dialog.CommPrompDialog;
import com.het.comres.widget.CommonTopBar;

/**
 * 应用提醒
 */
public class AppAlertActivity extends BaseActivity {
    /**
     * Written directly by the generated view injector, so these fields cannot be private; all
     * eight rows share onClick.
     */
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.ir_weixin_noti)
    ItemRelativeLayout ir_weixin_noti;
    @InjectView(R.id.ir_qq_noti)
    ItemRelativeLayout ir_qq_noti;
    @InjectView(R.id.ir_weibo_noti)
    ItemRelativeLayout ir_weibo_noti;
    @InjectView(R.id.ir_facebook_noti)
    ItemRelativeLayout ir_facebook_noti;
    @InjectView(R.id.ir_twitter_noti)
    ItemRelativeLayout ir_twitter_noti;
    @InjectView(R.id.ir_whatsapp_noti)
    ItemRelativeLayout ir_whatsapp_noti;
    @InjectView(R.id.ir_line)
    ItemRelativeLayout ir_line;
    @InjectView(R.id.ir_kakaotalk)
    ItemRelativeLayout ir_kakaotalk;
    /**
     * Rebuilt on every showSettingDialog call; prompDialog holds the last dialog shown.
     */
    private CommPrompDialog.Builder mBuilder;
    private CommPrompDialog prompDialog;
    /**
     * Set to the tapped row's icon in onClick before that row's state changes.
     */
    private ImageView iv;
    /**
     * Switch icons found inside each row by initView; they stay null until initView runs, so
     * initSwitchState must come after it.
     */
    private ImageView iv_weixin_noti, iv_qq_noti, iv_weibo_noti, iv_facebook_noti;
    private ImageView iv_twitter_noti, iv_whatsapp_noti, iv_line, iv_kakaotalk;
    /**
     * In-memory switch states, loaded from preferences by initSwitchState and flipped by onClick
     * or onActivityResult; each flip is written back to preferences straight away.
     */
    private boolean isWeiXinChecked;
    private boolean isQQChecked;
    private boolean isWeiBoChecked;
    private boolean isFacebookChecked;
    private boolean isTwitterChecked;
    private boolean isWhatsAppChecked;
    private boolean isLineChecked;
    private boolean isKakaoTalkChecked;
    /**
     * Set in onCreate and re-checked only in onActivityResult; while false, taps open the settings
     * dialog instead of toggling.
     */
    private boolean isAccessibility;//是否开启智能通知栏的辅助功能
    private CommandManager mManager;
    /**
     * View ID of the last tapped row, kept so onActivityResult can apply that row's toggle after
     * the user returns from settings.
     */
    private int tappedRowId;
    /**
     * Settings.Secure key whose value is a colon-separated list of flattened listener component
     * names; read by isEnabled.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";


    /**
     * Order matters: initView must find the icons before initSwitchState paints them, and the
     * access check comes last so the startup dialog can test the loaded states.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_alert);
        mManager = CommandManager.getInstance(this);
        initTitleBar();
        initView();
        initSwitchState();
        Log.e("lq369", "手机型号:" + AppApplication.phoneBrand);
        // Lenovo and Meizu phones use the accessibility service check, and every other brand uses
        // the notification listener list. showSettingDialog and onActivityResult branch on the
        // same two brand strings.
        if ("Lenovo".equals(AppApplication.phoneBrand) || "Meizu".equals(AppApplication.phoneBrand))
        {
            isAccessibility = AccessibilityServiceUtil.isAccessibilitySettingsOn(this);
        } else
        {
            isAccessibility = isEnabled();
        }
        // At start the dialog appears only when access is off and at least one stored switch is
        // on, for example when a row was left on but access was later withdrawn; with all switches
        // off nothing is shown.
        if (!isAccessibility)
        {
            if (isWeiXinChecked || isQQChecked || isWeiBoChecked || isFacebookChecked || isTwitterChecked
                    || isWhatsAppChecked || isLineChecked || isKakaoTalkChecked)
            {
                showSettingDialog();
            }
        }
    }

    /**
     * Each row must hold a RelativeLayout as child 0 whose child 1 is the switch ImageView; if a
     * row's layout changes shape, these casts throw ClassCastException, or a call on a null child
     * throws NullPointerException.
     */
    private void initView()
    {
        iv_weixin_noti = (ImageView) ((RelativeLayout) ir_weixin_noti.getChildAt(0)).getChildAt(1);
        iv_qq_noti = (ImageView) ((RelativeLayout) ir_qq_noti.getChildAt(0)).getChildAt(1);
        iv_weibo_noti = (ImageView) ((RelativeLayout) ir_weibo_noti.getChildAt(0)).getChildAt(1);
        iv_facebook_noti = (ImageView) ((RelativeLayout) ir_facebook_noti.getChildAt(0)).getChildAt(1);
        iv_twitter_noti = (ImageView) ((RelativeLayout) ir_twitter_noti.getChildAt(0)).getChildAt(1);
        iv_whatsapp_noti = (ImageView) ((RelativeLayout) ir_whatsapp_noti.getChildAt(0)).getChildAt(1);
        iv_line = (ImageView) ((RelativeLayout) ir_line.getChildAt(0)).getChildAt(1);
        iv_kakaotalk = (ImageView) ((RelativeLayout) ir_kakaotalk.getChildAt(0)).getChildAt(1);
    }

    /**
     * Missing keys default to false, so with nothing stored all eight switches show off. It reads
     * only preferences, so any in-memory state is overwritten with what was last stored.
     */
    private void initSwitchState()
    {
        isWeiXinChecked = SPUtils.getBoolean(this, SPUtils.WEIXIN_NOTI_SWITCH, false);
        isQQChecked = SPUtils.getBoolean(this, SPUtils.QQ_NOTI_SWITCH, false);
        isWeiBoChecked = SPUtils.getBoolean(this, SPUtils.WEIBO_NOTI_SWITCH, false);
        isFacebookChecked = SPUtils.getBoolean(this, SPUtils.FACEBOOK_NOTI_SWITCH, false);
        isTwitterChecked = SPUtils.getBoolean(this, SPUtils.TWITTER_NOTI_SWITCH, false);
        isWhatsAppChecked = SPUtils.getBoolean(this, SPUtils.WHATSAPP_NOTI_SWITCH, false);
        isLineChecked = SPUtils.getBoolean(this, SPUtils.LINE_NOTI_SWITCH, false);
        isKakaoTalkChecked = SPUtils.getBoolean(this, SPUtils.KAKAOTALK_NOTI_SWITCH, false);

        // Icons are drawn from the values just loaded, so after this call each icon matches its
        // stored state.
        iv_weixin_noti.setImageResource(isWeiXinChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_qq_noti.setImageResource(isQQChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_weibo_noti.setImageResource(isWeiBoChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_facebook_noti.setImageResource(isFacebookChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_twitter_noti.setImageResource(isTwitterChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_whatsapp_noti.setImageResource(isWhatsAppChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_line.setImageResource(isLineChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
        iv_kakaotalk.setImageResource(isKakaoTalkChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
    }

    /**
     * Each case follows one pattern: with access, flip the state, redraw the icon, store it,
     * mirror it into AppApplication and call smartWarn with the row's code; without access, leave
     * the state alone and show the settings dialog. For example, tapping ir_qq_noti while
     * isQQChecked is false and access is on sets it true, shows the on icon, stores true and calls
     * smartWarn(7, 1).
     */
    @OnClick({R.id.ir_weixin_noti, R.id.ir_qq_noti, R.id.ir_weibo_noti, R.id.ir_facebook_noti, R.id.ir_twitter_noti,
            R.id.ir_whatsapp_noti, R.id.ir_line, R.id.ir_kakaotalk})
    @Override
    public void onClick(View v)
    {
        Log.e("lq369", "isAccessibility:" + isAccessibility);
        // Recorded before the access check, so a tap that only opens the dialog still tells
        // onActivityResult which row to toggle.
        tappedRowId = v.getId();
        switch (tappedRowId)
        {
            case R.id.ir_weixin_noti:
                iv = iv_weixin_noti;
                if (isAccessibility)
                {
                    isWeiXinChecked = !isWeiXinChecked;
                    iv.setImageResource(isWeiXinChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.WEIXIN_NOTI_SWITCH, isWeiXinChecked);
                    AppApplication.isWeiXinWarnOn = isWeiXinChecked;
                    // The code 9 belongs to this row and must match the code used for the same row
                    // in onActivityResult.
                    mManager.smartWarn(9, isWeiXinChecked ? 1 : 0);
                } else
                {
                    // The state is not flipped here; if the user grants access in settings,
                    // onActivityResult flips it instead.
                    showSettingDialog();
                }
                break;
            case R.id.ir_qq_noti:
                iv = iv_qq_noti;
                if (isAccessibility)
                {
                    isQQChecked = !isQQChecked;
                    iv.setImageResource(isQQChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.QQ_NOTI_SWITCH, isQQChecked);
                    AppApplication.isQQWarnOn = isQQChecked;
                    mManager.smartWarn(7, isQQChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();
                }
                break;
            case R.id.ir_weibo_noti:
                iv = iv_weibo_noti;
                if (isAccessibility)
                {
                    isWeiBoChecked = !isWeiBoChecked;
                    iv.setImageResource(isWeiBoChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.WEIBO_NOTI_SWITCH, isWeiBoChecked);
                    AppApplication.isWeiBoWarnOn = isWeiBoChecked;
                    mManager.smartWarn(19, isWeiBoChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();
                }
                break;
            case R.id.ir_facebook_noti:
                iv = iv_facebook_noti;
                if (isAccessibility)
                {
                    isFacebookChecked = !isFacebookChecked;
                    iv.setImageResource(isFacebookChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.FACEBOOK_NOTI_SWITCH, isFacebookChecked);
                    AppApplication.isFacebookOn = isFacebookChecked;
                    mManager.smartWarn(16, isFacebookChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();
                }
                break;
            case R.id.ir_twitter_noti:
                iv = iv_twitter_noti;
                if (isAccessibility)
                {
                    isTwitterChecked = !isTwitterChecked;
                    iv.setImageResource(isTwitterChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.TWITTER_NOTI_SWITCH, isTwitterChecked);
                    AppApplication.isTwitterOn = isTwitterChecked;
                    mManager.smartWarn(15, isTwitterChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();
                }
                break;
            case R.id.ir_whatsapp_noti:
                iv = iv_whatsapp_noti;
                if (isAccessibility)
                {
                    isWhatsAppChecked = !isWhatsAppChecked;
                    iv.setImageResource(isWhatsAppChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.WHATSAPP_NOTI_SWITCH, isWhatsAppChecked);
                    AppApplication.isWhatsAppOn = isWhatsAppChecked;
                    mManager.smartWarn(10, isWhatsAppChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();
                }
                break;
            case R.id.ir_line:
                iv = iv_line;
                if (isAccessibility)
                {
                    isLineChecked = !isLineChecked;
                    iv.setImageResource(isLineChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.LINE_NOTI_SWITCH, isLineChecked);
                    AppApplication.isLineOn = isLineChecked;
                    mManager.smartWarn(14, isLineChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();

                }
                break;
            case R.id.ir_kakaotalk:
                iv = iv_kakaotalk;
                if (isAccessibility)
                {
                    isKakaoTalkChecked = !isKakaoTalkChecked;
                    iv.setImageResource(isKakaoTalkChecked ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, SPUtils.KAKAOTALK_NOTI_SWITCH, isKakaoTalkChecked);
                    AppApplication.isKakaoTalkOn = isKakaoTalkChecked;
                    mManager.smartWarn(20, isKakaoTalkChecked ? 1 : 0);
                } else
                {
                    showSettingDialog();
                }
                break;
            // Clicks from any other view change nothing, though tappedRowId still records that
            // view's ID.
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call; its message and the settings screen it opens follow the
     * same brand test as the access check, so the user lands on the screen that check reads.
     */
    private void showSettingDialog()
    {
        mBuilder = new CommPrompDialog.Builder(mContext);
        if ("Lenovo".equals(AppApplication.phoneBrand) || "Meizu".equals(AppApplication.phoneBrand))
        {
            mBuilder.setMessage(getString(R.string.accessibility_service_string));
        } else
        {
            mBuilder.setMessage(getString(R.string.noti_service_string));
        }
        // Confirming starts the settings screen with request code 1, which onActivityResult
        // matches to re-check access on return.
        mBuilder.setPositiveButton(getString(R.string.common_sure),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, int which)
                    {
                        Intent intent;
                        if ("Lenovo".equals(AppApplication.phoneBrand) ||//联想
                                "Meizu".equals(AppApplication.phoneBrand)) //魅族
                        {
                            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        } else
                        {
                            // Other brands go to the notification listener settings screen through
                            // its action string.
                            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        }
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });

        // Cancelling only dismisses the dialog, so the tapped row and access stay as they were.
        mBuilder.setNegativeButton(getString(R.string.common_cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        prompDialog = mBuilder.create();
        prompDialog.show();
    }

    /**
     * Puts the top bar in up-navigation mode and sets its title; mCommonTopBar must already be
     * bound when this runs.
     */
    @Override
    public void initTitleBar()
    {
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.app_alert);
    }

    /**
     * Compares only the package part of each enabled listener entry with this app's package, so
     * any listener service of this app counts. For the value "com.a/com.a.S:com.b/com.b.T" and
     * package com.b, the split gives two names, the second unflattens to package com.b, and the
     * method returns true; a null or empty setting returns false.
     */
    private boolean isEnabled()
    {
        // 检查本应用是否在已启用的通知监听服务列表中
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat))
        {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++)
            {
                // Entries that do not parse as a component come back null and are skipped rather
                // than ending the scan.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null)
                {
                    if (TextUtils.equals(pkgName, cn.getPackageName()))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Handles the return from the settings screen opened by the dialog; resultCode is ignored and
     * access is measured again instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code passed by showSettingDialog; other request codes only reach super.
        if (requestCode == 1)
        {
            if ("Lenovo".equals(AppApplication.phoneBrand) ||//联想
                    "Meizu".equals(AppApplication.phoneBrand)) //魅族
            {
                isAccessibility = AccessibilityServiceUtil.isAccessibilitySettingsOn(this);
            } else
            {
                isAccessibility = isEnabled();
            }
            // If access is still missing, no state changes and only the icons are redrawn.
            // Example: tap ir_line with isLineChecked false and access off, grant access in
            // settings and return; isLineChecked becomes true, is stored, smartWarn(14, 1) is
            // called and the icon turns on.
            if (isAccessibility)
            {
                // tappedRowId is 0 when no row was tapped, so nothing is toggled then.
                switch (tappedRowId)
                {
                    case R.id.ir_weixin_noti:
                        // The same flip, store, mirror and send steps as onClick; the icons are
                        // redrawn from the stored states below.
                        isWeiXinChecked = !isWeiXinChecked;
                        AppApplication.isWeiXinWarnOn = isWeiXinChecked;
                        SPUtils.putBoolean(this, SPUtils.WEIXIN_NOTI_SWITCH, isWeiXinChecked);
                        mManager.smartWarn(9, isWeiXinChecked ? 1 : 0);//微信开启勾选智能提醒
                        break;
                    case R.id.ir_qq_noti:
                        isQQChecked = !isQQChecked;
                        AppApplication.isQQWarnOn = isQQChecked;
                        SPUtils.putBoolean(this, SPUtils.QQ_NOTI_SWITCH, isQQChecked);
                        mManager.smartWarn(7, isQQChecked ? 1 : 0);//QQ开启勾选智能提醒
                        break;
                    case R.id.ir_weibo_noti:
                        isWeiBoChecked = !isWeiBoChecked;
                        AppApplication.isWeiBoWarnOn = isWeiBoChecked;
                        SPUtils.putBoolean(this, SPUtils.WEIBO_NOTI_SWITCH, isWeiBoChecked);
                        mManager.smartWarn(19, isWeiBoChecked ? 1 : 0);//微博开启勾选智能提醒
                        break;
                    case R.id.ir_facebook_noti:
                        isFacebookChecked = !isFacebookChecked;
                        AppApplication.isFacebookOn = isFacebookChecked;
                        SPUtils.putBoolean(this, SPUtils.FACEBOOK_NOTI_SWITCH, isFacebookChecked);
                        mManager.smartWarn(16, isFacebookChecked ? 1 : 0);//facebook开启勾选智能提醒
                        break;
                    case R.id.ir_twitter_noti:
                        isTwitterChecked = !isTwitterChecked;
                        AppApplication.isTwitterOn = isTwitterChecked;
                        SPUtils.putBoolean(this, SPUtils.TWITTER_NOTI_SWITCH, isTwitterChecked);
                        mManager.smartWarn(15, isTwitterChecked ? 1 : 0);//推特开启勾选智能提醒
                        break;
                    case R.id.ir_whatsapp_noti:
                        isWhatsAppChecked = !isWhatsAppChecked;
                        AppApplication.isWhatsAppOn = isWhatsAppChecked;
                        SPUtils.putBoolean(this, SPUtils.WHATSAPP_NOTI_SWITCH, isWhatsAppChecked);
                        mManager.smartWarn(10, isWhatsAppChecked ? 1 : 0);//whatsapp开启勾选智能提醒
                        break;
                    case R.id.ir_line:
                        isLineChecked = !isLineChecked;
                        AppApplication.isLineOn = isLineChecked;
                        SPUtils.putBoolean(this, SPUtils.LINE_NOTI_SWITCH, isLineChecked);
                        mManager.smartWarn(14, isLineChecked ? 1 : 0);//Line开启勾选智能提醒
                        break;
                    case R.id.ir_kakaotalk:
                        isKakaoTalkChecked = !isKakaoTalkChecked;
                        AppApplication.isKakaoTalkOn = isKakaoTalkChecked;
                        SPUtils.putBoolean(this, SPUtils.KAKAOTALK_NOTI_SWITCH, isKakaoTalkChecked);
                        mManager.smartWarn(20, isKakaoTalkChecked ? 1 : 0);//kakaotalk开启勾选智能提醒
                        break;
                    default:
                        break;
                }
            }
            // Runs whether or not access was granted, reloading all eight states from preferences
            // and repainting their icons.
            initSwitchState();
            Log.e("lq369", "isAccessibility:" + isAccessibility);
        }
    }

    /**
     * Starts this activity with an explicit intent from the caller's context; no extras are
     * passed, so the screen builds its state from preferences.
     */
    public static void startAppAlertActivity(Context context)
    {
        Intent intent = new Intent(context, AppAlertActivity.class);
        context.startActivity(intent);
    }
}
