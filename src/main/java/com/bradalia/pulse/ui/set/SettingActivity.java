/*
 * Settings screen: taps on its rows open other screens, send a reset to the band, or confirm and
 * then delete stored data. The third-party heading and its two rows are shown or hidden according
 * to AppApplication.band_type. onCreate registers with EventBus and onDestroy unregisters, so
 * onEventMainThread re-applies the band_type rule when the band's version arrives after the screen
 * is up. Both ways back, the top bar's left button and the back key, start MainActivity and finish
 * this screen. onActivityResult, through getContactPhone, saves a picked contact's phone number as
 * the emergency contact.
 */
package com.bradalia.pulse.ui.set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.MacAddressBean;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.TiredModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.ui.GoogleFitActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.user.PersonalTargetActivity;
import com.bradalia.pulse.ui.user.UserInfoActivity;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.view.dialog.CommPrompDialog;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SettingActivity extends BaseActivity {
    public static final String TAG = "SettingActivity";
    /**
     * Obtained in onCreate and used only by the reset-band and clear-band-data dialogs, so those
     * dialogs depend on onCreate having run.
     */
    private CommandManager mManager;
    @InjectView(R.id.common_top_bar)
    CommonTopBar commonTopBar;
    @InjectView(R.id.set_personal)
    ItemLinearLayout mItemPersonal;
    @InjectView(R.id.health_target)
    ItemLinearLayout health_target;
    @InjectView(R.id.weixin_sport)
    ItemLinearLayout weixin_sport;
    @InjectView(R.id.apple_health)
    ItemLinearLayout apple_health;
    @InjectView(R.id.tv_third)
    TextView tv_third;
    private ImageView mIv_hour_system;
    private boolean isHourSystemChecked;
    /**
     * Set to the most recently created instance in onCreate, and cleared when that one is
     * destroyed.
     */
    public static SettingActivity instance = null;
    /**
     * Copy of the "source" extra given to startSettingActivity, passed on unchanged to
     * UserInfoActivity; it is null when the intent carried no such extra.
     */
    private String source;
    @InjectView(R.id.ir_hour_system)
    ItemRelativeLayout ir_hour_system;


    /**
     * Stores source under the "source" key that onCreate reads back.
     */
    public static void startSettingActivity(Context context, String source) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registered here and unregistered in onDestroy, so band-version updates reach
        // onEventMainThread only while this screen exists.
        EventBus.getDefault().register(this);
        source = getIntent().getStringExtra("source");//判断从哪里进入的
        instance = this;
        mManager = CommandManager.getInstance(this);
        // For band_type 163, 164, 175 or 177 the third-party heading and its two rows are hidden;
        // for any other value they are shown. Each branch acts only when tv_third is in the
        // opposite state, so the three views always move together. For example, band_type 163 with
        // tv_third VISIBLE sets all three to GONE, while tv_third INVISIBLE leaves everything
        // unchanged in both branches.
        if (AppApplication.band_type == 163
                || AppApplication.band_type == 164
                || AppApplication.band_type == 175
                || AppApplication.band_type == 177) {
            if (tv_third.getVisibility() == View.VISIBLE) {
                tv_third.setVisibility(View.GONE);
                weixin_sport.setVisibility(View.GONE);
                apple_health.setVisibility(View.GONE);
            }
        } else {
            if (View.GONE == tv_third.getVisibility()) {
                tv_third.setVisibility(View.VISIBLE);
                weixin_sport.setVisibility(View.VISIBLE);
                apple_health.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void initTitleBar() {
        commonTopBar.setUpNavigateMode();
        commonTopBar.setTitle(R.string.system_set);
        // Up navigation starts MainActivity and finishes this screen, the same as the back key
        // does in onKeyDown.
        commonTopBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);

                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initParams() {
        super.initParams();
    }

    /**
     * Single handler for all eight tappable rows, dispatched by view id. An id outside the cases
     * does nothing, and ir_hour_system lands in a case that also does nothing.
     */
    @Override
    @OnClick({R.id.set_personal, R.id.reset_band, R.id.clear_phone_data, R.id.clear_band_data, R.id.ir_hour_system, R.id.health_target, R.id.weixin_sport, R.id.apple_health})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.health_target:
                PersonalTargetActivity.startPersonalTargetActivity(mContext);
                break;
            case R.id.weixin_sport:
               // The weixin_sport screen opens only while AppApplication.isConnected is true;
               // otherwise a single toast asks the user to connect the band.
               if(AppApplication.isConnected){
                   WeiXinSportActivity.startWeiXinSportActivity(mContext);
               }else{
                   ToastUtils.showSingleToast(mContext, getResources().getString(R.string.please_link_band));
               }
                break;
            case R.id.apple_health:
                GoogleFitActivity.startGoogleFitActivity(mContext);
                break;
            case R.id.set_personal://个人信息
                UserInfoActivity.startUserInfoActivity(mContext, source);
                break;
            case R.id.reset_band:
                CommPrompDialog.Builder builder1 = new CommPrompDialog.Builder(mContext);
                builder1.setMessage(R.string.reset_band);
                builder1.setPositiveButton(R.string.dialog_determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reset command is sent before the dialog closes. The toast chosen
                        // 1000 ms later reflects only whether the band is still connected at that
                        // moment, not any reply to the command.
                        mManager.resetBand();
                        dialog.dismiss();
                        // The dialog's click runs on the main thread, so this Handler posts the
                        // delayed check back onto that thread, where toasts can be shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppApplication.isConnected) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.setsuccess), Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtils.showSingleToast(mContext, getResources().getString(R.string.please_link_band));
                                }
                            }
                        }, 1000);
                    }
                });
                builder1.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
                break;
            case R.id.ir_hour_system:
                break;
            case R.id.clear_phone_data:
                clearData(true);
                break;
            case R.id.clear_band_data:
                clearData(false);
                break;
        }
    }

    /**
     * 清楚数据
     *
     * @param isClearPhone
     */
    private void clearData(final boolean isClearPhone) {
        // Asks for confirmation first, and nothing is deleted on cancel. true clears the phone's
        // stored records and per-device markers; false asks the band to clear its own data through
        // mManager.
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
        builder.setMessage(R.string.dialog_empty_data);
        builder.setPositiveButton(R.string.dialog_determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isClearPhone) {
                    // These five LitePal tables are emptied outright. MacAddressBean rows are
                    // kept, because they are read just below to find the per-device keys.
                    DataSupport.deleteAll(DBModel.class);
                    DataSupport.deleteAll(StepAndSleepModel.class);
                    DataSupport.deleteAll(TiredModel.class);
                    DataSupport.deleteAll(SleepModel.class);
                    DataSupport.deleteAll(SleepWeekModel.class);
                    List<MacAddressBean> macAddressBeanList = DataSupport.findAll(MacAddressBean.class);
                    if ((macAddressBeanList.size()) != 0) {
                        for (MacAddressBean macAddressBean : macAddressBeanList) {
                            // Two SPUtils longs are reset to 0 for each saved address: for an
                            // address A, the keys "A_sleep" and "A".
                            String macStr = macAddressBean.getMacAddress() + "_sleep";
                            SPUtils.putLong(mContext, macStr, 0);
                            String macTimeOutStr = macAddressBean.getMacAddress();
                            SPUtils.putLong(mContext, macTimeOutStr, 0);
                        }
                    }
                    // Notifies other EventBus subscribers with CLEAR_DATA_SUCCESS once the deletes
                    // and key resets above have run.
                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.CLEAR_DATA_SUCCESS));
                } else {
                    mManager.clearData();
                }
                // The success toast shows in both branches as soon as the calls return; in the
                // band branch it does not wait for any reply from the band.
                Toast.makeText(getApplicationContext(), R.string.dialog_clear_success, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * EventBus calls this on the main thread, which lets it change view visibility. Only
     * BAND_VERSION_GOT is handled, using the same band_type rule as onCreate, so the rows follow a
     * band type learned after the screen opened.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getEventType()) {
            case BAND_VERSION_GOT:
                if (AppApplication.band_type == 163
                        || AppApplication.band_type == 164 || AppApplication.band_type == 175
                        || AppApplication.band_type == 177) {
                    if (tv_third.getVisibility() == View.VISIBLE) {
                        tv_third.setVisibility(View.GONE);
                        weixin_sport.setVisibility(View.GONE);
                        apple_health.setVisibility(View.GONE);
                    }
                } else {
                    if (View.GONE == tv_third.getVisibility()) {
                        tv_third.setVisibility(View.VISIBLE);
                        weixin_sport.setVisibility(View.VISIBLE);
                        apple_health.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared only when instance still points here, so a newer SettingActivity created before
        // this one is destroyed keeps its reference.
        if (instance == this) instance = null;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back starts MainActivity and finishes, like the top bar's left button; every key, back
        // included, is then still passed to super.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            startActivity(new Intent(this,MainActivity.class));
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Expects the cursor to be on a contact row. When HAS_PHONE_NUMBER is above 0, it queries that
     * contact's phone rows and returns the NUMBER of the last one, since each row overwrites
     * phoneResult; for example, numbers X then Y give Y. A contact with no phone yields an empty
     * string.
     */
    private String getContactPhone(Cursor cursor) {
        // 取得电话号码
        String phoneResult = "";
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人的电话号码列表
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract
                    .CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            // moveToFirst is false when there are no phone rows, which leaves the result empty;
            // the phone cursor is closed either way.
            if (phone.moveToFirst()) {
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    phoneResult = phone.getString(index);
                }
            }
            if (!phone.isClosed()) {
                phone.close();
            }
        }
        return phoneResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled: the picked contact's row is read, and its
        // phone number, possibly empty, is saved under SPUtils.EMERGENCY_CONTACT.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 获得联系人的信息
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            cursor.moveToFirst();
            String phoneNumber = getContactPhone(cursor);
            SPUtils.putString(mContext, SPUtils.EMERGENCY_CONTACT, phoneNumber);
        }
    }
}
