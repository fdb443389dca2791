/*
 * Lets the user view and edit one stored profile: sex, wearing hand, birthday shown as an age,
 * height, weight, blood pressure, step length and sleep times. onResume loads the first UserModel
 * row, or a default model when the table is empty. freshUI turns the values and unit codes into
 * row labels, and each picker writes its choice into the in-memory mUserModel and its label. Only
 * the top-bar action persists it: Save stores the row and sends it to the band through
 * CommandManager, or, when opened from the device list, it passes the model on to
 * PersonalTargetActivity.
 */
package com.bradalia.pulse.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.manager.DateManager;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.device.DeviceListActivity;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.ui.widget.AbstractBaseDialog;
import com.bradalia.pulse.ui.widget.CommonDialog;
import com.bradalia.pulse.ui.widget.HeightDialog;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.ui.widget.SegmentButton;
import com.bradalia.pulse.ui.widget.SleepTimeDialog;
import com.bradalia.pulse.ui.widget.StepLengthDialog;
import com.bradalia.pulse.ui.widget.WeightDialog;
import com.bradalia.pulse.utils.SPUtils;
import com.het.common.utils.LogUtils;
import com.het.comres.view.dialog.CommPrompDialog;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 个人基础信息，包括性别，年龄，身高，体重等
 */
public class UserInfoActivity extends BaseActivity {
    public static final String TAG = "UserInfoActivity";
    /**
     * Set in onCreate to the latest instance, and cleared when that one is destroyed.
     */
    public static UserInfoActivity instance;

    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;

    // 生日
    @InjectView(R.id.item_userinfo_birthday)
    ItemLinearLayout mLayoutBirthday;
    /**
     * Value label inside the birthday row, holding the age plus the year word; like the other
     * value labels it is found by child position in initView, not injected.
     */
    private TextView mTextViewBirthday;
    // 身高
    @InjectView(R.id.item_userinfo_height)
    ItemLinearLayout mLayoutHeight;
    private TextView mTextViewHeight;

    // 体重
    @InjectView(R.id.item_userinfo_weight)
    ItemLinearLayout mLayoutWeight;
    private TextView mTextViewWeight;

    // 舒张压
    @InjectView(R.id.item_userinfo_diastolic_pressure)
    ItemLinearLayout mLayoutDiatolic;
    private TextView mTextViewDiastolic;

    // 收缩压
    @InjectView(R.id.item_userinfo_systaltic_pressure)
    ItemLinearLayout mLayoutSystaltic;
    private TextView mTextViewSystaltic;

    // 步长
    @InjectView(R.id.item_step_length)
    ItemLinearLayout mLayoutStepLength;
    private TextView mTextViewStepLength;

    // 入睡时间
    @InjectView(R.id.item_fall_asleep)
    ItemLinearLayout mLayoutFallSleep;
    private TextView mTextViewFallSleep;

    // 醒来时间
    @InjectView(R.id.item_wake_up_time)
    ItemLinearLayout mLayoutWakeUpTime;
    private TextView mTextViewWakeUpTime;

    // 佩戴习惯
    @InjectView(R.id.item_hands)
    RelativeLayout mItemHands;

    // 性别
    @InjectView(R.id.item_sex)
    RelativeLayout mItemSex;

    @InjectView(R.id.item_sex_man)
    TextView mCheckboxMan;
    @InjectView(R.id.item_sex_woman)
    TextView mCheckboxWoman;
    @InjectView(R.id.item_hands_right)
    TextView mRightHand;
    @InjectView(R.id.item_hands_left)
    TextView mLeftHand;

    @InjectView(R.id.tv_userinfo_tip)
    TextView mTvTip;
    @InjectView(R.id.sb_distance)
    SegmentButton sb_distance;
    @InjectView(R.id.sb_height)
    SegmentButton sb_height;
    @InjectView(R.id.sb_weight)
    SegmentButton sb_weight;
    @InjectView(R.id.tv_userinfo_tip)
    TextView tv_userinfo_tip;
    @InjectView(R.id.item_userinfo_systaltic_pressure)
    ItemLinearLayout item_userinfo_systaltic_pressure;
    @InjectView(R.id.item_userinfo_diastolic_pressure)
    ItemLinearLayout item_userinfo_diastolic_pressure;
    @InjectView(R.id.ll_sleep_time_set)
    LinearLayout ll_sleep_time_set;
    @InjectView(R.id.ll_bp)
    LinearLayout ll_bp;

    @InjectView(R.id.ir_bloodpress_reference)
    ItemRelativeLayout ir_bloodpress_reference;
    private DateManager mDateManager;
    private Calendar mCalendar;
    /**
     * Year, 0-based month and day of the stored birthday, or of 1990-01-01 when none is stored,
     * set by initCalendar and used to open the date picker on that date.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private SimpleDateFormat dateFormat;
    private String age;

    /**
     * Sex and hand codes, "1" or "2", kept in step with the highlighted choice by setSex and
     * setHands; saveData copies them into the model.
     */
    private String currentHand = "1";
    private String currentSex = "1";
    /**
     * Cached by freshUI so that the band-version event can redraw the step-length and sleep rows
     * without reloading the model.
     */
    private String fall_sleep, wakeupSleep;
    private String heightUint;
    private String stepLength;
    /**
     * Caller tag from the intent, "" when absent. When it equals DeviceListActivity's simple name,
     * the top bar shows Next instead of Save and leaving asks for confirmation.
     */
    public String source;
    public static final String SOURCE = "source";
    /**
     * Bounds of the picker lists built by initData; each MAX is exclusive except STEP_LENGTH_MAX,
     * which its loop includes.
     */
    private static final int HEIGHT_MAX = 250;
    private static final int HEIGHT_MIN = 50;
    private static final int WEIGHT_MAX = 400;
    private static final int WEIGHT_MIN = 20;
    private static final int SYSTALTIC_MAX = 250;
    private static final int SYSTALTIC_MIN = 50;
    private static final int DIATOLIC_MAX = 200;
    private static final int DIATOLIC_MIN = 20;
    private static final int STEP_LENGTH_MAX = 100;
    private static final int STEP_LENGTH_MIN = 20;
    /**
     * UserModel row count at the last load; zero means the model on screen is new and has not been
     * saved yet.
     */
    private int mCount;
    /**
     * Chooses what onSimpleSaveListener writes: 1 weight, 2 height, 3 systolic, 4 diastolic, 5
     * step length. It is set just before each picker is shown, so it always matches the picker
     * opened last.
     */
    private int dialogType = 1;
    private CommPrompDialog.Builder mBuilder;
    /**
     * Picker choices as strings, cleared and refilled by initData on every load.
     */
    private List<String> mHeights = new ArrayList<>();
    private List<String> mWeights = new ArrayList<>();
    private List<String> mSystaltics = new ArrayList<>();
    private List<String> mDiatolics = new ArrayList<>();

    private List<String> mStepLength = new ArrayList<>();
    private List<String> mSleepHours = new ArrayList<>();
    private List<String> mSleepMins = new ArrayList<>();
    private UserModel mUserModel;
    private ImageView mIv_bloodpress_reference;
    /**
     * State of the blood-pressure reference switch. freshUI reads it from SPUtils and the row tap
     * flips it, but it is written back only when Save runs.
     */
    private boolean isOpenBloodPressurereference;

    /**
     * Shared save callback for the single-value pickers. It converts the chosen value into the
     * model's units (kg or cm) and shows it in the units the switches select.
     */
    private AbstractBaseDialog.OnSaveListener onSimpleSaveListener = new AbstractBaseDialog.OnSaveListener() {
        @Override
        public void onSave(String choice) {
            switch (dialogType) {
                case 1:
                    // With pounds selected, the choice is converted to whole kilograms by
                    // truncation, so picking 100 lb stores (int)(100 / 2.2) = 45, while the label
                    // still shows 100 lb.
                    mUserModel.setWeight(sb_weight.isSelected() ? "" + (int) (Integer.valueOf(choice) / 2.2) : choice);
                    mTextViewWeight.setText(choice + (sb_weight.isSelected() ? " lb" : " kg"));
                    break;

                case 2:
                    mUserModel.setHeight(choice);
                    // The height picker always lists centimetres, so the choice is stored as it is
                    // and only the label is converted: 170 becomes "5.58 feet".
                    mTextViewHeight.setText((sb_height.isSelected() ? String.format("%.2f", Integer.valueOf(choice) / 30.48f) : choice) + (sb_height.isSelected() ? " feet" : " cm"));
                    break;

                case 3:
                    mUserModel.setSystaltic(choice);
                    mTextViewSystaltic.setText(choice + " mmHg");
                    break;
                case 4:
                    mUserModel.setDiastolic(choice);
                    mTextViewDiastolic.setText(choice + " mmHg");
                    break;
                case 5:
                    mUserModel.setStepLength(choice);
                    // Step length follows the height switch: a choice of 70 is stored as 70 and
                    // shown as "2.30 feet" (70 / 30.48) when feet are selected.
                    mTextViewStepLength.setText((sb_height.isSelected() ? String.format("%.2f", Integer.valueOf(choice) / 30.48f) : choice) + (sb_height.isSelected() ? " feet" : " cm"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts this screen with a caller tag, which onCreate reads back from the SOURCE extra.
     */
    public static void startUserInfoActivity(Context context, String source) {
        Intent mIntent = new Intent(context, UserInfoActivity.class);
        mIntent.putExtra(SOURCE, source);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra becomes "", so the later source.equals checks never run on null.
        source = intent.getStringExtra(SOURCE) == null ? "" : intent.getStringExtra(SOURCE);
        setContentView(R.layout.activity_user_info);
        // Registering lets onEventMainThread receive UpdateEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        instance = this;
        // initView has to run before onResume, because getUserInfo writes into the value labels
        // that initView looks up.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The model is reloaded from the database on each resume, so any unsaved values in
        // mUserModel are replaced by the stored row or by a fresh default.
        getUserInfo();
    }

    private void initView() {
        // Each value label is the fourth child (index 3) of the RelativeLayout that is the first
        // child of its ItemLinearLayout row, so a change to the row layout breaks these casts.
        mTextViewBirthday = (TextView) ((RelativeLayout) mLayoutBirthday.getChildAt(0)).getChildAt(3);
        mTextViewHeight = (TextView) ((RelativeLayout) mLayoutHeight.getChildAt(0)).getChildAt(3);
        mTextViewWeight = (TextView) ((RelativeLayout) mLayoutWeight.getChildAt(0)).getChildAt(3);
        mTextViewDiastolic = (TextView) ((RelativeLayout) mLayoutDiatolic.getChildAt(0)).getChildAt(3);
        mTextViewSystaltic = (TextView) ((RelativeLayout) mLayoutSystaltic.getChildAt(0)).getChildAt(3);
        mTextViewStepLength = (TextView) ((RelativeLayout) mLayoutStepLength.getChildAt(0)).getChildAt(3);
        mTextViewFallSleep = (TextView) ((RelativeLayout) mLayoutFallSleep.getChildAt(0)).getChildAt(3);
        mTextViewWakeUpTime = (TextView) ((RelativeLayout) mLayoutWakeUpTime.getChildAt(0)).getChildAt(3);
        // The switch image is child index 1 of the reference row's inner RelativeLayout.
        mIv_bloodpress_reference = (ImageView) ((RelativeLayout) ir_bloodpress_reference.getChildAt(0)).getChildAt(1);
        // Relabels the weight from the stored kilograms whenever the unit switch changes. The
        // stored value itself is never converted here.
        sb_weight.setOnSelectedChangeListener(new SegmentButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(boolean selected) {
                if (selected) {
                    // For example, a stored 70 is shown as (int)(70 * 2.2) = 154 lb. An empty
                    // label stays empty, so no unset weight gets parsed.
                    mTextViewWeight.setText(TextUtils.isEmpty(mTextViewWeight.getText().toString().trim()) ? "" : (int) (Integer.valueOf(mUserModel.getWeight()) * 2.2f) + " lb");
                } else {
                    mTextViewWeight.setText(TextUtils.isEmpty(mTextViewWeight.getText().toString().trim()) ? "" : mUserModel.getWeight() + " kg");
                }
            }
        });
        sb_height.setOnSelectedChangeListener(new SegmentButton.OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(boolean selected) {
                if (selected) {
                    // The height is shown rounded half-up to two decimals: 170 cm / 30.48 = 5.577,
                    // shown as 5.58 feet. The step length follows the height toggle, but only
                    // while its row is visible, and stays empty while none is stored.
                    mTextViewHeight.setText(TextUtils.isEmpty(mTextViewHeight.getText().toString().trim()) ? "" : new BigDecimal(Integer.valueOf(mUserModel.getHeight()) / 30.48f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " feet");
                    if (mLayoutStepLength.getVisibility() == View.VISIBLE) {
                        mTextViewStepLength.setText(TextUtils.isEmpty(mUserModel.getStepLength()) ? "" : new BigDecimal(Integer.valueOf(mUserModel.getStepLength()) / 30.48f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " feet");
                    }
                } else {
                    mTextViewHeight.setText(TextUtils.isEmpty(mTextViewHeight.getText().toString().trim()) ? "" : mUserModel.getHeight() + " cm");
                    if (mLayoutStepLength.getVisibility() == View.VISIBLE) {
                        mTextViewStepLength.setText(TextUtils.isEmpty(mUserModel.getStepLength()) ? "" : mUserModel.getStepLength() + " cm");
                    }
                }
            }
        });
        // The step-length and sleep rows start hidden or shown from the AppApplication flags; the
        // band-version event applies them again later.
        mLayoutStepLength.setVisibility(AppApplication.isShowSteplength ? View.VISIBLE : View.GONE);
        ll_sleep_time_set.setVisibility(AppApplication.isShowSleepInterval ? View.VISIBLE : View.GONE);
        // For band types 175 and 236, the blood-pressure block is hidden; nothing in this class
        // makes it visible again.
        if (((AppApplication.band_type == 175 || AppApplication.band_type == 236) && ll_bp.getVisibility() == View.VISIBLE)) {
            ll_bp.setVisibility(View.GONE);
        }
    }


    private void getUserInfo() {
        // An empty table gives a new, unsaved model with sex and hand set to "1". Otherwise the
        // first stored row is shown.
        mCount = DataSupport.count(UserModel.class);
        if (mCount == 0) {
            mUserModel = new UserModel();
            mUserModel.setAdornHand("1");
            mUserModel.setSex("1");
            setSex(1);
            setHands(1);
            // For a new model only the calendar is set, so the picker opens at 1990-01-01 and the
            // other labels keep whatever text they already had.
            initCalendar(mUserModel);
        } else {
            mUserModel = DataSupport.findFirst(UserModel.class);
            freshUI(mUserModel);
        }
        // Runs on every load, which is why initData clears the lists before filling them.
        initData();
    }

    /**
     * Turns a stored model into row labels. Stored height, step length and weight are in cm or kg;
     * unit code "0" or empty means those units, and any other code means feet or pounds.
     */
    private void freshUI(UserModel userModel) {
        initCalendar(userModel);
        String sex = userModel.getSex();
        String birthday = userModel.getBirthday();
        String height = userModel.getHeight();
        String weight = userModel.getWeight();
        String adornHand = userModel.getAdornHand();
        String systaltic = userModel.getSystaltic();
        String diastolic = userModel.getDiastolic();
        String distanceUnit = userModel.getDistanceUnit();
        String weightUnit = userModel.getWeightUint();
        heightUint = userModel.getHeightUint();
        stepLength = userModel.getStepLength();
        fall_sleep = userModel.getFall_sleep();
        wakeupSleep = userModel.getWakeupSleep();
        // Sex and hand must be numeric strings; any value other than 1 selects woman or the right
        // hand.
        setSex(Integer.valueOf(sex));
        setHands(Integer.valueOf(adornHand));
        if (!TextUtils.isEmpty(birthday)) {
            // The birthday is parsed in the unpadded form that handleDate stores. If parsing
            // fails, or getAge rejects a date in the future, the label keeps its old text.
            dateFormat = new SimpleDateFormat("yyyy-M-d");
            try {
                Date da = dateFormat.parse(birthday);
                age = getAge(da);
                mTextViewBirthday.setText(age + " " + getApplicationContext().getString(R.string.year));
                Log.i("zgy", "age" + age);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // With no height unit stored, centimetres are assumed.
        if (TextUtils.isEmpty(heightUint)) {
            mTextViewHeight.setText(TextUtils.isEmpty(height) ? "" : height + " cm");
            if (mLayoutStepLength.getVisibility() == View.VISIBLE) {
                mTextViewStepLength.setText(TextUtils.isEmpty(stepLength) ? "" : stepLength + " cm");
            }
        } else {
            // The stored height is in cm. A code of "0" means cm and any other non-empty code means
            // feet, shown converted as the height switch does.
            mTextViewHeight.setText(TextUtils.isEmpty(height) ? "" : "0".equals(heightUint) ? height + " cm" : new BigDecimal(Integer.valueOf(height) / 30.48f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " feet");
            if (mLayoutStepLength.getVisibility() == View.VISIBLE) {
                // With feet this appends the unit to the unconverted value, but the block below
                // overwrites the step-length label whenever the row is visible.
                mTextViewStepLength.setText(TextUtils.isEmpty(stepLength) ? "" : stepLength + ("0".equals(heightUint) ? " cm" : " feet"));
            }
        }

        if (TextUtils.isEmpty(weightUnit)) {
            mTextViewWeight.setText(TextUtils.isEmpty(weight) ? "" : weight + " kg");
        } else {
            mTextViewWeight.setText(TextUtils.isEmpty(weight) ? "" : "0".equals(weightUnit) ? weight + " kg" : (int) (Integer.valueOf(weight) * 2.2f) + " lb");
        }

        // This is the last write to the step-length label. In centimetres an empty value stays
        // empty; in feet an empty value falls back to 70 cm, shown as 2.30 feet.
        if (mLayoutStepLength.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(heightUint) || "0".equals(heightUint)) {
                mTextViewStepLength.setText(TextUtils.isEmpty(stepLength) ? "" : stepLength + " cm");
            } else {
                mTextViewStepLength.setText(new BigDecimal((TextUtils.isEmpty(stepLength) ? 70 : Integer.valueOf(stepLength)) / 30.48f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " feet");
            }
        }
        // The reference switch is read from preferences, defaulting to off, and it enables or
        // greys the two pressure rows and the tip.
        isOpenBloodPressurereference = SPUtils.getBoolean(mContext, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, false);
        mTextViewSystaltic.setText(TextUtils.isEmpty(systaltic) ? "" : systaltic + " mmHg");
        mTextViewDiastolic.setText(TextUtils.isEmpty(diastolic) ? "" : diastolic + " mmHg");
        mIv_bloodpress_reference.setImageResource(isOpenBloodPressurereference ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);

        item_userinfo_systaltic_pressure.setEnabled(isOpenBloodPressurereference);
        item_userinfo_systaltic_pressure.setTextColor(isOpenBloodPressurereference ? R.color.textColor : R.color.textcolor_default_gray);
        item_userinfo_diastolic_pressure.setEnabled(isOpenBloodPressurereference);
        item_userinfo_diastolic_pressure.setTextColor(isOpenBloodPressurereference ? R.color.textColor : R.color.textcolor_default_gray);
        tv_userinfo_tip.setTextColor(getResources().getColor(isOpenBloodPressurereference ? R.color.textColor : R.color.textcolor_default_gray));
        // Distance uses the opposite code from weight and height: its switch is selected only for
        // "0", while theirs are selected for any non-empty code other than "0". saveData writes
        // the codes back the same way.
        sb_distance.setSelected(!TextUtils.isEmpty(distanceUnit) && "0".equals(distanceUnit));
        sb_weight.setSelected(TextUtils.isEmpty(weightUnit) || "0".equals(weightUnit) ? false : true);
        sb_height.setSelected(TextUtils.isEmpty(heightUint) || "0".equals(heightUint) ? false : true);

        // The sleep times are only copied while their block is shown; otherwise the band-version
        // event fills them in later.
        if (ll_sleep_time_set.getVisibility() == View.VISIBLE) {
            mTextViewFallSleep.setText(fall_sleep);
            mTextViewWakeUpTime.setText(wakeupSleep);
        }
    }

    @Override
    public void initParams() {
        // Creates the confirmation-dialog builder used by checkInfoFinishActivity and the date
        // helper used by the birthday row.
        mBuilder = new CommPrompDialog.Builder(mContext);
        mDateManager = DateManager.getInstance(this);
    }

    /**
     * Builds the picker choices: weight 20–399, height 50–249, diastolic 20–199 and systolic
     * 50–249.
     */
    private void initData() {
        mWeights.clear();
        mHeights.clear();
        mDiatolics.clear();
        mSystaltics.clear();
        mStepLength.clear();
        mSleepHours.clear();
        mSleepMins.clear();
        for (int i = WEIGHT_MIN; i < WEIGHT_MAX; i++) {
            String data = "" + i;
            mWeights.add(data);
        }
        for (int i = HEIGHT_MIN; i < HEIGHT_MAX; i++) {
            String data = "" + i;
            mHeights.add(data);
        }
        for (int i = DIATOLIC_MIN; i < DIATOLIC_MAX; i++) {
            String data = "" + i;
            mDiatolics.add(data);
        }
        for (int i = SYSTALTIC_MIN; i < SYSTALTIC_MAX; i++) {
            String data = "" + i;
            mSystaltics.add(data);
        }
        // Step length includes both ends, giving 81 values from 20 to 100.
        for (int i = STEP_LENGTH_MIN; i <= STEP_LENGTH_MAX; i++) {
            String data = "" + i;
            mStepLength.add(data);
        }
        // Hours and minutes are zero-padded ("07"), so the parts split from a "07:30" label match
        // list entries.
        for (int i = 0; i < 24; i++) {
            mSleepHours.add(String.format("%02d", i));
        }

        for (int i = 0; i < 60; i++) {
            mSleepMins.add(String.format("%02d", i));
        }
    }

    /**
     * Sets mCalendar and the year, month and day fields from the model's birthday, falling back to
     * 1990-01-01 when none is stored.
     */
    private void initCalendar(UserModel userModel) {
        String birthday = userModel.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            birthday = "1990-01-01";
        }
        // If parsing fails, the exception is only printed and the previous year, month and day
        // stay in place.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = fmt.parse(birthday);
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            mYear = mCalendar.get(Calendar.YEAR);
            // Calendar months are 0-based, so onClick adds one before opening the date picker.
            mMonth = mCalendar.get(Calendar.MONTH);
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitleBar() {
        // The back arrow goes through the same confirmation as the Back key.
        mCommonTopBar.setUpNavigate(R.drawable.arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                checkInfoFinishActivity();
            }
        });

        mCommonTopBar.setTitle(R.string.userinfo);
        // When opened from the device list, the action moves on to PersonalTargetActivity without
        // saving to the database here.
        if (source.equals(DeviceListActivity.class.getSimpleName())) {
            mCommonTopBar.setUpTextOption(getString(R.string.base_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPersonalTargetActivity();
                }
            });
        } else {
            mCommonTopBar.setUpTextOption(getString(R.string.save), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Save order matters: saveData fills the model, then the model is stored, the
                    // unit and reference settings are written, and the row is read back and sent
                    // to the band before the screen closes.
                    saveData();
                    // An empty table means this is the first profile, so it is inserted; otherwise
                    // row id 1 is updated with the model's values.
                    if (DataSupport.count(UserModel.class) == 0) {
                        if (mUserModel.save()) {
                            Toast.makeText(mContext, R.string.save_userinfo_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "save usermodel failed");
                        }
                    } else {
                        mUserModel.update(1);
                        Toast.makeText(mContext, R.string.save_userinfo_success, Toast.LENGTH_SHORT).show();
                    }
                    // The distance unit is also kept in preferences, as "0" when the switch is
                    // selected and "1" otherwise.
                    if (sb_distance.isSelected()) {
                        SPUtils.putString(mContext, SPUtils.DISTANCE_UNIT, "0");
                        Log.i("juli", "开");
                    } else {
                        SPUtils.putString(mContext, SPUtils.DISTANCE_UNIT, "1");
                        Log.i("juli", "关");
                    }
                    SPUtils.putBoolean(mContext, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, isOpenBloodPressurereference);
                    AppApplication.isOpenBloodPressureReference = isOpenBloodPressurereference;
                    // The row is re-read by id 1, so the band commands get what was stored rather
                    // than the in-memory model.
                    UserModel savedModel = UserModel.find(UserModel.class, 1);
                    Log.d("lq", "userModel:" + savedModel.toString());
                    CommandManager.getInstance(mContext).setUserInfo(savedModel);
                    CommandManager.getInstance(mContext).setSleepRange(1, savedModel);
                    CommandManager.getInstance(mContext).setBloodPressureReference(savedModel);
                    finish();
                }
            });
        }
    }

    @Override
    @OnClick({R.id.item_userinfo_birthday, R.id.item_userinfo_weight, R.id.item_userinfo_height, R.id.item_userinfo_diastolic_pressure, R.id.item_userinfo_systaltic_pressure, R.id.item_sex, R.id.item_hands, R.id.item_sex_man, R.id.item_sex_woman, R.id.item_hands_right, R.id.item_hands_left,
            R.id.item_wake_up_time, R.id.item_fall_asleep, R.id.item_step_length, R.id.ir_bloodpress_reference})
    public void onClick(View v) {
        // Every bound click arrives here and is told apart by view id. A tap on the outer sex or
        // hand container has no case, so it does nothing.
        switch (v.getId()) {
            case R.id.ir_bloodpress_reference:
                // Flipping only changes the screen and this field; preferences and AppApplication
                // are updated when Save runs.
                isOpenBloodPressurereference = !isOpenBloodPressurereference;
                mIv_bloodpress_reference.setImageResource(isOpenBloodPressurereference ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
                item_userinfo_systaltic_pressure.setEnabled(isOpenBloodPressurereference);
                item_userinfo_systaltic_pressure.setTextColor(isOpenBloodPressurereference ? R.color.textColor : R.color.textcolor_default_gray);
                item_userinfo_diastolic_pressure.setEnabled(isOpenBloodPressurereference);
                item_userinfo_diastolic_pressure.setTextColor(isOpenBloodPressurereference ? R.color.textColor : R.color.textcolor_default_gray);
                tv_userinfo_tip.setTextColor(getResources().getColor(isOpenBloodPressurereference ? R.color.textColor : R.color.textcolor_default_gray));
                break;
            case R.id.item_userinfo_birthday:
                // The date picker gets a 1-based month.
                mDateManager.showDatePickerDialog(mYear, mMonth + 1, mDay, mDatePickerLister);
                break;
            case R.id.item_userinfo_weight:
                dialogType = 1;
                WeightDialog weightDialog = new WeightDialog(this);
                weightDialog.showTitle(getResources().getString(R.string.userinfo_weight));
                // The unit label follows the switch, but the list holds the same numbers either
                // way.
                weightDialog.showUnit(sb_weight.isSelected() ? "lb" : "kg");
                weightDialog.setData(mWeights);
                // The last three characters (" kg" or " lb") are dropped, so "70 kg" starts the
                // picker at "70"; an empty label starts it at "20".
                weightDialog.setCurrentItem(TextUtils.isEmpty(mTextViewWeight.getText().toString()) ? "20" : mTextViewWeight.getText().toString().substring(0, mTextViewWeight.getText().toString().length() - 3));
                weightDialog.show(onSimpleSaveListener);
                break;

            case R.id.item_userinfo_height:
                dialogType = 2;
                HeightDialog heightDialog = new HeightDialog(this);
                heightDialog.showTitle(getResources().getString(R.string.userinfo_height));
                // Height is always picked in centimetres, whatever the switch shows.
                heightDialog.showUnit("cm");
                heightDialog.setData(mHeights);
                // The last three characters are dropped, which fits the " cm" suffix; the picker
                // lists centimetres, so with feet shown it starts at the stored height. An empty
                // label starts at HEIGHT_MIN.
                heightDialog.setCurrentItem(TextUtils.isEmpty(mTextViewHeight.getText().toString()) ? String.valueOf(HEIGHT_MIN) : sb_height.isSelected() ? mUserModel.getHeight() : mTextViewHeight.getText().toString().substring(0, mTextViewHeight.getText().toString().length() - 3));
                heightDialog.show(onSimpleSaveListener);
                break;
            case R.id.item_userinfo_systaltic_pressure:
                dialogType = 3;
                // The height dialog is reused for both pressures, with mmHg as the unit label.
                HeightDialog systolicDialog = new HeightDialog(this);
                systolicDialog.showUnit("mmHg");
                systolicDialog.showTitle(getResources().getString(R.string.systolic_pressure));
                systolicDialog.setData(mSystaltics);
                // The five characters of " mmHg" are dropped: "120 mmHg" starts the picker at
                // "120".
                systolicDialog.setCurrentItem(TextUtils.isEmpty(mTextViewSystaltic.getText().toString()) ? String.valueOf(SYSTALTIC_MIN) : mTextViewSystaltic.getText().toString().substring(0, mTextViewSystaltic.getText().toString().length() - 5));
                systolicDialog.show(onSimpleSaveListener);
                break;
            case R.id.item_userinfo_diastolic_pressure:
                dialogType = 4;
                HeightDialog diastolicDialog = new HeightDialog(this);
                diastolicDialog.showUnit("mmHg");
                diastolicDialog.showTitle(getResources().getString(R.string.diastolic_pressure));
                diastolicDialog.setData(mDiatolics);
                diastolicDialog.setCurrentItem(TextUtils.isEmpty(mTextViewDiastolic.getText().toString()) ? String.valueOf(DIATOLIC_MIN) : mTextViewDiastolic.getText().toString().substring(0, mTextViewDiastolic.getText().toString().length() - 5));
                diastolicDialog.show(onSimpleSaveListener);
                break;

            case R.id.item_sex_man:
                // Man is 1 and woman 2; left hand is 1 and right hand 2.
                setSex(1);
                break;
            case R.id.item_sex_woman:
                setSex(2);
                break;
            case R.id.item_hands_left:
                setHands(1);
                break;
            case R.id.item_hands_right:
                setHands(2);
                break;
            case R.id.item_step_length:
                dialogType = 5;
                StepLengthDialog steplengthDialog = new StepLengthDialog(this);
                steplengthDialog.showTitle(getResources().getString(R.string.step_length));
                steplengthDialog.showUnit("cm");
                steplengthDialog.setData(mStepLength);
                // The last three characters (" cm") are dropped to get the current step length;
                // with feet shown the picker starts at the stored one in centimetres. An empty
                // label starts at STEP_LENGTH_MIN.
                steplengthDialog.setCurrentItem(TextUtils.isEmpty(mTextViewStepLength.getText().toString()) ? String.valueOf(STEP_LENGTH_MIN) : sb_height.isSelected() ? mUserModel.getStepLength() : mTextViewStepLength.getText().toString().substring(0, mTextViewStepLength.getText().toString().length() - 3));
                steplengthDialog.show(onSimpleSaveListener);
                break;
            case R.id.item_wake_up_time:
                SleepTimeDialog wakeupSleepDialog = new SleepTimeDialog(this);
                wakeupSleepDialog.showTitle(getResources().getString(R.string.wake_up_time));
                wakeupSleepDialog.setData(mSleepHours, mSleepMins);
                // A non-empty label has to hold "HH:MM"; "22:30" splits into "22" and "30" for the
                // two wheels.
                String wake_up_sleep_str = mTextViewWakeUpTime.getText().toString();
                if (TextUtils.isEmpty(wake_up_sleep_str)) {
                    wakeupSleepDialog.setCurrentItem("00", "00");
                } else {
                    String[] dates = wake_up_sleep_str.split(":");
                    wakeupSleepDialog.setCurrentItem(dates[0], dates[1]);
                }
                // The sleep-time dialogs use their own callbacks, so dialogType is left as it was.
                wakeupSleepDialog.show(new CommonDialog.OnSaveListener() {
                    @Override
                    public void onSave(String choice) {
                        mUserModel.setWakeupSleep(choice);
                        mTextViewWakeUpTime.setText(choice);
                    }
                });
                break;
            case R.id.item_fall_asleep:
                SleepTimeDialog fallsleepDialog = new SleepTimeDialog(this);
                fallsleepDialog.showTitle(getResources().getString(R.string.fall_asleep));
                fallsleepDialog.setData(mSleepHours, mSleepMins);
                String fall_sleep_str = mTextViewFallSleep.getText().toString();
                if (TextUtils.isEmpty(fall_sleep_str)) {
                    fallsleepDialog.setCurrentItem("00", "00");
                } else {
                    String[] dates = fall_sleep_str.split(":");
                    fallsleepDialog.setCurrentItem(dates[0], dates[1]);
                }
                fallsleepDialog.show(new CommonDialog.OnSaveListener() {
                    @Override
                    public void onSave(String choice) {
                        mUserModel.setFall_sleep(choice);
                        mTextViewFallSleep.setText(choice);
                    }
                });
                break;
        }
    }

    /**
     * Receives the date picker's result and hands it to handleDate.
     */
    private DateManager.DatePickerLister mDatePickerLister = new DateManager.DatePickerLister() {
        @Override
        public void onDatePicker(int year, int month, int day) {
            handleDate(year, month, day);
        }
    };

    /**
     * The model travels to PersonalTargetActivity serialized, together with the reference flag.
     * Nothing is written to the database here.
     */
    private void startPersonalTargetActivity() {
        saveData();
        Intent intent = new Intent(this, PersonalTargetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserModel", mUserModel);
        intent.putExtras(bundle);
        intent.putExtra("BP_reference", isOpenBloodPressurereference);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply reloads the stored row; any other reply keeps the model currently on
        // screen.
        if (resultCode == RESULT_OK) {
            getUserInfo();
        }
    }

    /**
     * Fills mUserModel from the screen before it is stored or passed on. A null model throws,
     * because every caller goes on to use it.
     */
    private void saveData() {
        if (mUserModel == null) {
            LogUtils.e(TAG, "the UserModel cannot be null");
            throw new RuntimeException("the UserModel cannot be null");
        }
        String sys = mTextViewSystaltic.getText().toString();
        String dia = mTextViewDiastolic.getText().toString();
        String weight = mTextViewWeight.getText().toString().trim();
        String birthday = mTextViewBirthday.getText().toString().trim();
        String height = mTextViewHeight.getText().toString().trim();
        Log.d(TAG, "sex:" + currentSex + "/adornhand:" + currentHand + "/weight:" + weight + "/birthday:" + birthday + "/height:" +
                height + "/sys:" + sys + "/dia:" + dia);
        if (!TextUtils.isEmpty(currentSex))
            mUserModel.setSex(currentSex);
        if (!TextUtils.isEmpty(currentHand))
            mUserModel.setAdornHand(currentHand);
        if (!TextUtils.isEmpty(weight))
            mUserModel.setWeight(mUserModel.getWeight());
        if (!TextUtils.isEmpty(birthday))
            mUserModel.setBirthday(mUserModel.getBirthday());
        if (!TextUtils.isEmpty(height))
            mUserModel.setHeight(mUserModel.getHeight());
        if (!TextUtils.isEmpty(sys))
            mUserModel.setSystaltic(mUserModel.getSystaltic());
        if (!TextUtils.isEmpty(dia))
            mUserModel.setDiastolic(mUserModel.getDiastolic());
        // The unit codes are written in the form freshUI reads back: distance "0" when selected,
        // and weight and height "1" when selected.
        mUserModel.setDistanceUnit(sb_distance.isSelected() ? "0" : "1");
        mUserModel.setWeightUint(sb_weight.isSelected() ? "1" : "0");
        mUserModel.setHeightUint(sb_height.isSelected() ? "1" : "0");
        Log.d("lq", "mUserModel:" + mUserModel.toString());
    }

    // 处理日期
    protected void handleDate(int year, int month, int day) {
        // Called with the date picker's year, month and day. It shows the age and stores the date
        // as typed into the string, without padding.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        try {
            // If getAge throws for a date in the future, the label keeps its old text, but the
            // birthday is still stored below.
            Date da = format.parse(year + "-" + month + "-" + day);
            String age = getAge(da);
            mTextViewBirthday.setText(age + " " + getApplicationContext().getString(R.string.year));
            Log.i("zgy", "age" + age);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("zgy", "year:" + year + "month:" + month + "day:" + day);
        String yearStr = String.valueOf(year);
        String monthStr;
        int month_int = month + 1;
        String dayStr;
        if (month_int < 10) {
            monthStr = "0" + month_int;
        } else {
            monthStr = "" + month_int;
        }
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = "" + day;
        }
        String birthday = yearStr + "-" + monthStr + "-" + dayStr;
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        Log.i("zgy", birthday);
        // The unpadded form is the one freshUI parses with "yyyy-M-d". initCalendar then re-reads
        // it so the picker reopens on the chosen date.
        mUserModel.setBirthday(year + "-" + month + "-" + day);
        initCalendar(mUserModel);
    }

    //根据生日计算年龄
    public String getAge(Date birthDay) throws Exception {
        // Works out whole years between the birthday and now, and throws when the birthday lies in
        // the future.
        Calendar cal = Calendar.getInstance();

        if (cal.getTime().before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }

        //获取当前时间
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        //获取生日时间
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        //将时间进行转化
        int age = yearNow - yearBirth;   //首先计算年的差值
        Log.i("huangceshi", yearNow + ":" + monthNow + ":" + dayOfMonthNow);
        Log.i("huangceshi1", yearBirth + ":" + monthBirth + ":" + dayOfMonthBirth);

        // The year difference is reduced by one until the birthday month and day have been reached
        // this year. For example, a year difference of 30 with a birthday on month 6 day 15 gives
        // 29 on month 6 day 10, and 30 from day 15 on.
        if (monthNow <= monthBirth) {  //月份没有那么多，且这个月还没有到生日日期
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }  //年龄减一
            } else {
                age--;
            }
        }

        return age + "";
    }

    /**
     * Highlights one hand: 1 selects left, and any other value selects right. It records the
     * choice in currentHand for saveData.
     */
    private void setHands(int hands) {
        if (hands == 1) {
            Drawable leftCheck = this.getResources().getDrawable(R.drawable.icon_left_hand_checked);
            // setCompoundDrawables draws nothing without bounds, so each icon is given a fixed 32
            // by 32 pixel box.
            leftCheck.setBounds(0, 0, 32, 32);
            mLeftHand.setCompoundDrawables(leftCheck, null, null, null);
            Drawable rightUnCheck = this.getResources().getDrawable(R.drawable.icon_right_hand_def);
            rightUnCheck.setBounds(0, 0, 32, 32);
            mRightHand.setCompoundDrawables(rightUnCheck, null, null, null);

            mLeftHand.setTextColor(0xFF52A3B5);
            mRightHand.setTextColor(0x8A000000);
            currentHand = "1";
        } else {
            Drawable leftUnCheck = this.getResources().getDrawable(R.drawable.icon_left_hand_def);
            leftUnCheck.setBounds(0, 0, 32, 32);
            mLeftHand.setCompoundDrawables(leftUnCheck, null, null, null);
            Drawable rightCheck = this.getResources().getDrawable(R.drawable.icon_right_hand_checked);
            rightCheck.setBounds(0, 0, 32, 32);
            mRightHand.setCompoundDrawables(rightCheck, null, null, null);

            mLeftHand.setTextColor(0x8A000000);
            mRightHand.setTextColor(0xFF52A3B5);
            currentHand = "2";
        }

    }

    /**
     * Highlights one sex: 1 selects man, and any other value selects woman. It records the choice
     * in currentSex for saveData.
     */
    private void setSex(int sex) {
        if (sex == 1) {
            // Man
            Drawable man = this.getResources().getDrawable(R.drawable.man_selected);
            // Here the bounds use each drawable's intrinsic size, unlike the fixed box for the
            // hand icons.
            man.setBounds(0, 0, man.getIntrinsicWidth(), man.getIntrinsicHeight());
            mCheckboxMan.setCompoundDrawables(man, null, null, null);
            Drawable womenUnCheck = this.getResources().getDrawable(R.drawable.women_unselected);
            womenUnCheck.setBounds(0, 0, womenUnCheck.getIntrinsicWidth(), womenUnCheck.getIntrinsicHeight());
            mCheckboxWoman.setCompoundDrawables(womenUnCheck, null, null, null);

            mCheckboxMan.setTextColor(0xFF4893FF);
            mCheckboxWoman.setTextColor(0x8A000000);
            currentSex = "1";
        } else {
            //Woman
            Drawable manUnCheck = this.getResources().getDrawable(R.drawable.man_unselected);
            manUnCheck.setBounds(0, 0, manUnCheck.getIntrinsicWidth(), manUnCheck.getIntrinsicHeight());
            mCheckboxMan.setCompoundDrawables(manUnCheck, null, null, null);
            Drawable womenCheck = this.getResources().getDrawable(R.drawable.women_selected);
            womenCheck.setBounds(0, 0, womenCheck.getIntrinsicWidth(), womenCheck.getIntrinsicHeight());
            mCheckboxWoman.setCompoundDrawables(womenCheck, null, null, null);

            mCheckboxMan.setTextColor(0x8A000000);
            mCheckboxWoman.setTextColor(0xFF4893FF);
            currentSex = "2";
        }
    }

    /**
     * Leaving from the device-list flow asks for confirmation first. Confirming opens MainActivity
     * and closes this screen and any open settings screen. Other callers just close.
     */
    private void checkInfoFinishActivity() {
        if (source.equals(DeviceListActivity.class.getSimpleName())) {
            mBuilder.setMessage(getResources().getString(R.string.userinfo_setting_dialog));
            mBuilder.setPositiveButton(getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.startMainActivity(UserInfoActivity.this);
                    UserInfoActivity.this.finish();
                    // SettingActivity keeps a static instance that may be null, so it is checked
                    // before finishing it.
                    if (SettingActivity.instance != null) {
                        SettingActivity.instance.finish();
                    }
                }
            });

            mBuilder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mBuilder.create().show();
        } else {
            finish();
        }
    }

    /**
     * Named for EventBus main-thread delivery, so it runs on the UI thread. When the band version
     * arrives, it applies the visibility flags again and refills the rows that freshUI skipped
     * while they were hidden.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getEventType()) {
            case BAND_VERSION_GOT:
                mLayoutStepLength.setVisibility(AppApplication.isShowSteplength ? View.VISIBLE : View.GONE);
                ll_sleep_time_set.setVisibility(AppApplication.isShowSleepInterval ? View.VISIBLE : View.GONE);
                // The same band-type check as in initView.
                if (((AppApplication.band_type == 175 || AppApplication.band_type == 236) && ll_bp.getVisibility() == View.VISIBLE)) {
                    ll_bp.setVisibility(View.GONE);
                }
                // This repeats freshUI's step-length rule from the cached values, including the 70
                // cm fallback in feet.
                if (mLayoutStepLength.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(heightUint) || "0".equals(heightUint)) {
                        mTextViewStepLength.setText(TextUtils.isEmpty(stepLength) ? "" : stepLength + " cm");
                    } else {
                        mTextViewStepLength.setText(new BigDecimal((TextUtils.isEmpty(stepLength) ? 70 : Integer.valueOf(stepLength)) / 30.48f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + " feet");
                    }
                }
                if (ll_sleep_time_set.getVisibility() == View.VISIBLE) {
                    mTextViewFallSleep.setText(fall_sleep);
                    mTextViewWakeUpTime.setText(wakeupSleep);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static instance is cleared only if it still points here, so a newer instance set in
        // its own onCreate is kept.
        if (instance == this) instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same confirmation as the top-bar arrow and is not passed on to
        // super, which would close the screen past it; other keys are.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                checkInfoFinishActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
