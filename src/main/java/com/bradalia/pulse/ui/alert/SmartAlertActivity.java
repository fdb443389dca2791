/*
 * Shows the smart alert settings screen: three on/off switches (incoming call, SMS, anti-lost) and
 * four rows that open other alert screens. onCreate sets the layout and reads the band type.
 * initView then takes each switch's icon out of its row and shows or hides the anti-lost row.
 * initSwitchState loads the stored values into the boolean fields and the icons, and it depends on
 * the icons initView has just fetched. A tap on a switch flips its field, redraws the icon, stores
 * the value with SPUtils and copies it into a static flag on AppApplication. The SMS switch first
 * requires this app's notification listener to be enabled, and the anti-lost switch also sends a
 * command to the band.
 */
package com.bradalia.pulse.ui.alert;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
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
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.view.dialog.CommPrompDialog;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

public class SmartAlertActivity extends BaseActivity {
	@InjectView(R.id.common_top_bar)
	CommonTopBar mCommonTopBar;

	@InjectView(R.id.ir_incall_noti)
	ItemRelativeLayout ir_incall_noti;

	// 短信提醒
	@InjectView(R.id.ir_sms_noti)
	ItemRelativeLayout ir_sms_noti;

	// 起床提醒
	@InjectView(R.id.il_clock_alarm)
	ItemLinearLayout il_clock_alarm;
	// 久坐提醒
	@InjectView(R.id.il_sedentariness_alarm)
	ItemLinearLayout il_sedentariness_alarm;
	// 应用通知
	@InjectView(R.id.il_app_alarm)
	ItemLinearLayout il_app_alarm;
	// 勿扰
	@InjectView(R.id.il_disturbance_model)
	ItemLinearLayout il_disturbance_model;
	// 来电、短信提醒
	private ImageView mIv_noti_incall, mIv_noti_sms;
	// 防丢提醒
	@InjectView(R.id.ir_anti_lost)
	ItemRelativeLayout ir_anti_lost;
	// 防丢提醒
	private ImageView mIv_anti_lost;
	/**
	 * Current switch states, loaded in initSwitchState and flipped in onClick; each toggle keeps
	 * the field, the icon, the stored value and the AppApplication flag in step.
	 */
	private boolean isincallChecked = false, isSmsChecked = false, isAntiLostChecked;
	/**
	 * Copied from AppApplication once in onCreate; it is used only to decide whether the anti-lost
	 * row is visible.
	 */
	private int bandType;
	private CommandManager mManager;

	/**
	 * Starts the screen with no extras; all of its state comes from SPUtils and AppApplication.
	 */
	public static void startSmartAlertActivity(Context context) {
		Intent intent = new Intent(context, SmartAlertActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_alert);
		mManager = CommandManager.getInstance(this);
		bandType = AppApplication.band_type;
		initTitleBar();
		initView();
		initSwitchState();
	}

	/**
	 * Each switch icon is assumed to be child 1 of a RelativeLayout that is child 0 of its row; a
	 * different row layout would fail these casts with ClassCastException.
	 */
	private void initView() {
		mIv_noti_incall = (ImageView) ((RelativeLayout) ir_incall_noti.getChildAt(0))
				.getChildAt(1);
		mIv_noti_sms = (ImageView) ((RelativeLayout) ir_sms_noti.getChildAt(0))
				.getChildAt(1);
		mIv_anti_lost = (ImageView) ((RelativeLayout) ir_anti_lost.getChildAt(0))
				.getChildAt(1);

		// 防丢提醒只对以下手环型号显示
		if (174 == bandType || 162 == bandType || 104 == bandType || 182 == bandType || 190 ==bandType
				|| 191 == bandType || 192 == bandType || bandType == 193 || bandType == 178||bandType==236) {
			// The anti-lost row is shown only for the band types
			// listed above and hidden for all others.
			if (View.GONE == ir_anti_lost.getVisibility()) {
				// Visibility is changed only when it differs from the target state, so repeated
				// calls do nothing.
				ir_anti_lost.setVisibility(View.VISIBLE);
			}
		} else {
			if (View.VISIBLE == ir_anti_lost.getVisibility()) {
				ir_anti_lost.setVisibility(View.GONE);
			}
		}

	}

	private void initSwitchState() {
		// When no value is stored, incoming-call and SMS alerts default to on, as AppApplication
		// acts on them, and anti-lost defaults to off.
		isincallChecked = SPUtils.getBoolean(this, SPUtils.IN_CALL_WARN_SWITCH, true);
		isSmsChecked = SPUtils.getBoolean(this, SPUtils.IN_SMS_WARN_SWITCH, true);
		isAntiLostChecked = SPUtils.getBoolean(this, SPUtils.IN_ANTI_LOST_SWITCH,
				false);
		mIv_noti_incall
				.setImageResource(isincallChecked ? R.drawable.noti_switch_on
						: R.drawable.noti_switch_off);
		mIv_noti_sms.setImageResource(isSmsChecked ? R.drawable.noti_switch_on
				: R.drawable.noti_switch_off);
		mIv_anti_lost
				.setImageResource(isAntiLostChecked ? R.drawable.noti_switch_on
						: R.drawable.noti_switch_off);
	}

	@Override
	public void initTitleBar() {
		mCommonTopBar.setUpNavigateMode();
		mCommonTopBar.setTitle(R.string.smart_alert);
	}

	/**
	 * Settings.Secure key whose value lists the enabled notification listener components as
	 * flattened component names joined by colons.
	 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

	// 判断通知服务是否已经开启
	private boolean isEnabled() {
		// Returns true as soon as any entry belongs to this app's package. Entries that
		// ComponentName cannot parse come back null and are skipped, and a missing or empty
		// setting gives false. Example: "pkg.one/.Svc:pkg.two/.Svc" splits into two entries, and
		// the result is true only if this app's package is one of them.
		String pkgName = getPackageName();
		final String flat = Settings.Secure.getString(getContentResolver(),
				ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName
						.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Both are replaced with new instances on every call to showSettingDialog.
	 */
	private CommPrompDialog.Builder mBuilder;
	private CommPrompDialog prompDialog;

	/**
	 * Offers to open the notification listener settings. The SMS switch itself is not changed
	 * here, so after enabling access the user has to tap the row again.
	 */
	private void showSettingDialog() {
		mBuilder = new CommPrompDialog.Builder(mContext);
		mBuilder.setMessage(getString(R.string.noti_service_string));
		mBuilder.setPositiveButton(getString(R.string.common_sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
						// Opens the system listener settings screen with request code 1, then
						// closes the prompt.
						startActivityForResult(intent, 1);
						dialog.dismiss();
					}
				});
		mBuilder.setNegativeButton(getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		prompDialog = mBuilder.create();
		prompDialog.show();
	}

	@Override
	@OnClick({ R.id.ir_incall_noti, R.id.ir_sms_noti,
			R.id.il_clock_alarm, R.id.il_sedentariness_alarm,
			R.id.il_app_alarm, R.id.il_disturbance_model,
			R.id.ir_anti_lost })
	public void onClick(View view) {
		// Switch rows toggle state in place, while the four other rows only open another screen.
		switch (view.getId()) {

		case R.id.ir_incall_noti: // 来电提醒
			// The incoming-call switch toggles with no permission or listener check.
			isincallChecked = !isincallChecked;
			mIv_noti_incall
					.setImageResource(isincallChecked ? R.drawable.noti_switch_on
							: R.drawable.noti_switch_off);
			SPUtils.putBoolean(this, SPUtils.IN_CALL_WARN_SWITCH, isincallChecked);
			AppApplication.isIncallWarnOn =isincallChecked;
			break;
		case R.id.ir_sms_noti: // 短信提醒
			// While notification listener access is off, the SMS switch stays unchanged and only
			// the prompt appears.
			if (!isEnabled()) {
				showSettingDialog();
			} else {
				isSmsChecked = !isSmsChecked;
				mIv_noti_sms.setImageResource(isSmsChecked ? R.drawable.noti_switch_on
						: R.drawable.noti_switch_off);
				SPUtils.putBoolean(this, SPUtils.IN_SMS_WARN_SWITCH, isSmsChecked);
				AppApplication.isInSMSWarnOn=isSmsChecked;
			}
			break;
		case R.id.il_clock_alarm: // 起床提醒
			ClockAlertActivity.startClockAlertActivity(mContext);
			break;
		case R.id.il_sedentariness_alarm: // 久坐提醒
			// The same activity serves both the sedentary and the no-disturbance rows; the mode
			// constant selects which one it shows.
			DisturbanceModelOrSedentarinessActivity.startDisturbanceModelOrSedentarinessActivity(mContext, DisturbanceModelOrSedentarinessActivity.MODE_SEDENTARINESS);
			break;
		case R.id.il_app_alarm: // 应用提醒
			AppAlertActivity.startAppAlertActivity(mContext);
			break;
		case R.id.il_disturbance_model: // 勿扰
			DisturbanceModelOrSedentarinessActivity.startDisturbanceModelOrSedentarinessActivity(mContext,DisturbanceModelOrSedentarinessActivity.MODE_NO_DISTURBANCE);
			break;
		case R.id.ir_anti_lost: // 防丢提醒
			// Example: stored false, tap, field becomes true, the icon shows on, true is saved,
			// the AppApplication flag becomes true and antiLost(1) is sent; the next tap reverses
			// each step and sends 0.
			isAntiLostChecked = !isAntiLostChecked;
			mIv_anti_lost
					.setImageResource(isAntiLostChecked ? R.drawable.noti_switch_on
							: R.drawable.noti_switch_off);
			SPUtils.putBoolean(SmartAlertActivity.this,
					SPUtils.IN_ANTI_LOST_SWITCH, isAntiLostChecked);
			AppApplication.isInAntiLostWarnOn = isAntiLostChecked;
			// The band receives 1 for on and 0 for off, after the local state has already been
			// saved.
			mManager.antiLost(isAntiLostChecked ? 1 : 0);
			break;
		default:
			break;
		}
	}
}
