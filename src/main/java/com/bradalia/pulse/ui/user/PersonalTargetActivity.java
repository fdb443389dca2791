/*
 * Lets the user choose a daily step target from 4000 to 30000 in steps of 1000 and saves it. The
 * picker only updates position; the save button reads datalist.get(position). Saving writes the
 * target and the blood pressure reference flag to preferences and to AppApplication. It then posts
 * STEP_SLEEP_CHANGE and sends the stored user info to the band through CommandManager. When the
 * screen is opened with a UserModel extra, saving also inserts or updates that model, sets the
 * user-info flags, opens the main screen and finishes any open UserInfoActivity and
 * SettingActivity.
 */
package com.bradalia.pulse.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.pickerview.targetView.LoopListener;
import com.bradalia.pulse.pickerview.targetView.TargetView;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.widget.CommonTopBar;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class PersonalTargetActivity extends BaseActivity {
    public static final String TAG = "PersonalTargetActivity";
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.loopview)
    TargetView loopview;
    private ArrayList<String> datalist;
    private String stepCount;
    /**
     * True whenever the intent has any extras bundle, which selects the setup branch of the save
     * handler.
     */
    private boolean hasUserModel = false;
    private UserModel mUserModel;
    /**
     * An index into datalist, kept in step with the picker and read when saving.
     */
    private int position;
    private boolean isOpenBloodPressurereference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_target);
        initTopBar();
        // Must run before the save button is used because the save handler reads hasUserModel,
        // mUserModel and the reference flag.
        initDatas();
        init();
    }
    public static void startPersonalTargetActivity(Context context) {
        context.startActivity(new Intent(context, PersonalTargetActivity.class));
    }
    private void init() {
        datalist = new ArrayList<>();
        // Builds 27 entries: i = 0 gives "4000" and i = 26 gives 4000 + 26000 = "30000".
        for (int i = 0; i < 27; i++){
            datalist.add((4000 + 1000*i)+"");
        }

        loopview.setList(datalist);
        loopview.setNotLoop();
        // Matching is by string, so the default "8000" maps to index 4 (4000 + 1000 × 4); a stored
        // value outside the list gives -1 from indexOf.
        stepCount = SPUtils.getString(mContext, SPUtils.TARGET_STEP_COUNT_STRING, "8000");
          position = datalist.indexOf(stepCount);
        loopview.setCurrentItem(position);

        loopview.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                 position = item;
            }
        });

    }


    private void initTopBar() {
        mCommonTopBar.setUpNavigateForDeviceListActivity
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        //标题
        mCommonTopBar.setTitle(R.string.personal_target);
        //保存用户信息
        mCommonTopBar.setUpTextOption(getString(R.string.save), new View.OnClickListener() {
            private int mCount;

            @Override
            public void onClick(View v) {
                //保存目标步数
                SPUtils.putString(mContext, SPUtils.TARGET_STEP_COUNT_STRING, datalist.get(position));
                SPUtils.putBoolean(mContext, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE,isOpenBloodPressurereference);
                AppApplication.isOpenBloodPressureReference = isOpenBloodPressurereference;
                //设置目标步数
                AppApplication.TARGET_STEP_COUNT = Integer.parseInt(datalist.get(position));
                EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.STEP_SLEEP_CHANGE));
                if (hasUserModel) {
                    // With no stored row, the model is inserted and sent to the band. Otherwise
                    // update(1) overwrites the row with id 1, and the first stored row is re-read
                    // and sent.
                    int count = DataSupport.count(UserModel.class);
                    if (count == 0) {
                        if (mUserModel.save()) {
                            Toast.makeText(mContext, R.string.save_userinfo_success, Toast.LENGTH_SHORT).show();
                            CommandManager.getInstance(mContext).setUserInfo(mUserModel);
                            CommandManager.getInstance(mContext).setSleepRange(1,mUserModel);
                            CommandManager.getInstance(mContext).setBloodPressureReference(mUserModel);
                            Log.w("aaaa", "onClick: count " + DataSupport.count(UserModel.class));
                        } else {
                            Log.d(TAG, "save usermodel failed");
                        }
                    } else {
                        mUserModel.update(1);
                        Toast.makeText(mContext, R.string.save_userinfo_success, Toast.LENGTH_SHORT).show();
                        UserModel item = DataSupport.findFirst(UserModel.class);
                        CommandManager.getInstance(mContext).setUserInfo(item);
                        CommandManager.getInstance(mContext).setSleepRange(1,item);
                        CommandManager.getInstance(mContext).setBloodPressureReference(item);
                    }
                    // Both flags are only ever switched on here and are never cleared.
                    if (!SPUtils.getBoolean(mContext, SPUtils.IS_USER_INFO_UPDATED, false)) {
                        SPUtils.putBoolean(mContext, SPUtils.IS_USER_INFO_UPDATED, true);
                    }
                    if (!SPUtils.getBoolean(mContext, SPUtils.IS_USER_INFO_SET, false)) {
                        SPUtils.putBoolean(mContext, SPUtils.IS_USER_INFO_SET, true);
                    }
                    // Opens the main screen, then closes earlier setup screens through their
                    // static instance references, if any are set.
                    MainActivity.startMainActivity(PersonalTargetActivity.this);
                    if (UserInfoActivity.instance != null) {
                        UserInfoActivity.instance.finish();
                    }
                    if (SettingActivity.instance != null) {
                        SettingActivity.instance.finish();
                    }
                } else {
                    // The band's user info carries the step target.
                    if (DataSupport.count(UserModel.class) > 0) {
                        // Runs only when a stored model exists, so with no saved user the target
                        // is stored locally and not sent to the band.
                        CommandManager.getInstance(mContext).setUserInfo(DataSupport.findFirst(UserModel.class));
                    }
                    Toast.makeText(mContext, R.string.save_userinfo_success, Toast.LENGTH_SHORT).show();
                }
                // Both branches end the screen after saving.
                finish();
            }
        });
    }

    private void initDatas() {
            //数据
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        // The "BP_reference" extra, if present, overrides the saved preference; otherwise the
        // saved value, defaulting to false, is used.
        isOpenBloodPressurereference = it.getBooleanExtra("BP_reference", SPUtils.getBoolean(mContext, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, false));
        if (bundle != null) {

            mUserModel = (UserModel) bundle.getSerializable("UserModel");
            // Set from the bundle's presence alone, not from whether it holds a "UserModel" entry.
            hasUserModel = true;
        } else {
            hasUserModel = false;
        }

    }
}
