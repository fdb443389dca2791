/*
 * Edits either a do-not-disturb window or a sedentariness alert window, with the mode picked by a
 * boolean intent extra. On creation it reads the stored switch state and start and end labels for
 * that mode from SPUtils and shows them. Tapping a row opens two hour and minute wheels, and each
 * wheel change rewrites the chosen label through upTime, which adds the next-day prefix when the
 * end is not after the start. Save requires both labels, writes the switch and the labels under
 * the mode's keys, then calls the mode's CommandManager method.
 */
package com.bradalia.pulse.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.pickerview.LoopListener;
import com.bradalia.pulse.pickerview.LoopView;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.widget.CommonTopBar;

import java.util.ArrayList;

public class DisturbanceModelOrSedentarinessActivity extends BaseActivity {
    /**
     * These are the values callers pass to the starter: true selects the do-not-disturb screen and
     * false the sedentariness screen.
     */
    public static boolean MODE_NO_DISTURBANCE=true;//免打扰模式
    public static boolean MODE_SEDENTARINESS=false;//久坐提醒模式
    /**
     * Intent extra key written by the starter and read back in initTitleBar.
     */
    public static String DISTURBANCEMODEL_OR_SEDENTARINESS="disturbanceModelOrSedentariness";
    @InjectView(R.id.ir_noti_on)
    ItemRelativeLayout ir_noti_on;
    @InjectView(R.id.tv_start)
    TextView tv_Start;
    @InjectView(R.id.tv_time_start)
    TextView tv_Time_Start;
    @InjectView(R.id.tv_end)
    TextView tv_End;
    @InjectView(R.id.tv_time_end)
    TextView tv_Time_End;
    @InjectView(R.id.time_h)
    LoopView loopView_hour;
    @InjectView(R.id.time_m)
    LoopView loopView_min;
    @InjectView(R.id.rt_start)
    RelativeLayout rt_Start;
    @InjectView(R.id.rt_end)
    RelativeLayout rt_End;
    @InjectView(R.id.rt_time)
    RelativeLayout rt_Time;
    @InjectView(R.id.introduction)
    TextView introduction;
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;

    /**
     * Both lists hold zero-padded two-digit labels whose index equals their number, so a parsed
     * hour or minute doubles as a wheel position.
     */
    private ArrayList<String> hourItems = new ArrayList<>();
    private ArrayList<String> minuteItems = new ArrayList<>();
    /**
     * The switch image inside ir_noti_on, located by child position in initView rather than by id.
     */
    private ImageView iv_noti_on;
    /**
     * On-screen switch state; it reaches storage only when Save is pressed.
     */
    private boolean isNotiOnChecked;
    private String startTime ;
    private String endTime ;
    // The wheels report only the one that is turned, so these start at the wheels' 00 and follow
    // each label the wheels are set to.
    private String hour = "00";
    private String mins = "00";
    /**
     * Stays 0 until a row is tapped, and while it is 0 upTime changes no label.
     */
    private int startOrEndTime;//1：start | 2：end
    private CommandManager mManager;
    private boolean isNoDisturbanceMode;
    /**
     * Switch value read from storage at start; isNotiOnChecked is seeded from it and then changes
     * independently.
     */
    private boolean storedSwitchOn;

    /**
     * noDisturbanceMode picks the mode for the whole screen. Pass MODE_NO_DISTURBANCE or MODE_SEDENTARINESS.
     */
    public static void startDisturbanceModelOrSedentarinessActivity(Context ctx,boolean noDisturbanceMode) {
        Intent intent = new Intent(ctx, DisturbanceModelOrSedentarinessActivity.class);
        intent.putExtra(DISTURBANCEMODEL_OR_SEDENTARINESS, noDisturbanceMode);
        ctx.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disturbance_model);
        ButterKnife.inject(this);
        mManager = CommandManager.getInstance(this);
        // initTitleBar must run before initSwitchState because it sets isNoDisturbanceMode from
        // the intent, and initView must also come first because initSwitchState sets the switch
        // image it finds.
        initTitleBar();
        initView();
        initSwitchState();
        initTimeLoop();
    }

    @Override
    public void initTitleBar() {
        // A missing extra defaults to the do-not-disturb mode.
        isNoDisturbanceMode = getIntent().getBooleanExtra(DISTURBANCEMODEL_OR_SEDENTARINESS, true);
        mCommonTopBar.setUpNavigateMode();
        if(isNoDisturbanceMode){//免打扰模式
            mCommonTopBar.setTitle(R.string.disturbance_model);
            ir_noti_on.setUpLeftString(getString(R.string.open_disturbance_model));
        }else{
            mCommonTopBar.setTitle(R.string.sedentariness_alert);
            ir_noti_on.setUpLeftString(getString(R.string.noti_on));
            introduction.setText(getString(R.string.sedentariness_alert_introduction));
        }
        mCommonTopBar.setUpTextOption(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both labels must be non-empty before anything is stored; otherwise a toast is
                // shown and nothing is saved.
                if (TextUtils.isEmpty(tv_Time_Start.getText()) ||
                        TextUtils.isEmpty(tv_Time_End.getText())) {
                    Toast.makeText(DisturbanceModelOrSedentarinessActivity.this,
                            getResources().getString(R.string.please_set_start_or_end_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Saving also closes the wheel panel.
                rt_Time.setVisibility(View.GONE);
                if(isNoDisturbanceMode){//免打扰模式
                    // The switch and both labels are written exactly as shown, next-day prefix
                    // included, before the device command is sent.
                    SPUtils.putBoolean(mContext, "NoObstructNotiSwitch", isNotiOnChecked);
                    SPUtils.putString(DisturbanceModelOrSedentarinessActivity.this, "NoObstructStart", tv_Time_Start.getText().toString());
                    SPUtils.putString(DisturbanceModelOrSedentarinessActivity.this, "NoObstructEnd", tv_Time_End.getText().toString());
                    mManager.disturbanceModel();
                }else{
                    SPUtils.putBoolean(mContext, "sedentarinessNotiSwitch", isNotiOnChecked);
                    SPUtils.putString(DisturbanceModelOrSedentarinessActivity.this, "sedentarinessStart", tv_Time_Start.getText().toString());
                    SPUtils.putString(DisturbanceModelOrSedentarinessActivity.this, "sedentarinessEnd", tv_Time_End.getText().toString());
                    mManager.sedentaryWarn();
                }
                Toast.makeText(DisturbanceModelOrSedentarinessActivity.this, R.string.save_userinfo_success, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initView() {
        // Relies on the item layout: its first child is a RelativeLayout whose second child is the
        // switch image.
        RelativeLayout rt=(RelativeLayout) ir_noti_on.getChildAt(0);
        iv_noti_on=(ImageView) rt.getChildAt(1);
    }
    private void initTimeLoop() {
        for (int i = 0; i < 24; i++) {
            if(i<10){
                hourItems.add("0" + i);
            }else{
                hourItems.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {
            if(i<10){
                minuteItems.add("0" + i);
            }else{
                minuteItems.add("" + i);
            }
        }
        // Wheels are set to non-looping and start at 00 before their listeners are attached.
        loopView_hour.setNotLoop();
        loopView_min.setNotLoop();
        loopView_hour.setList(hourItems);
        loopView_min.setList(minuteItems);
        loopView_hour.setCurrentItem(0);
        loopView_min.setCurrentItem(0);
        loopView_hour.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                // The item index maps straight to the label, so picking index 7 gives hour "07".
                hour = hourItems.get(item);
                upTime();
            }
        });
        loopView_min.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                mins = minuteItems.get(item);
                upTime();
            }
        });
    }
    private void upTime() {
        // Editing the start can change which day the end falls on, so the end label is rebuilt
        // against the new start.
        if(startOrEndTime==1){
            tv_Time_Start.setText(hour + ":" + mins);
            String timeTv_stop = tv_Time_End.getText().toString().trim();
            if(!TextUtils.isEmpty(timeTv_stop)) {
                int hs = Integer.parseInt(hour);
                int ms = Integer.parseInt(mins);
                String[] timeEnd = timeTv_stop.split(":");
                if(timeEnd!=null && timeEnd.length==2){
                    String hh = timeEnd[0];
                    // The hour part may carry the next-day prefix, so only its last two characters
                    // are read; for example, with prefix plus "07" as the hour part, he is 7.
                    int he = Integer.parseInt(hh.substring(hh.length()-2));
                    int me = Integer.parseInt(timeEnd[1]);
                    String endTime="";
                    // An end equal to or earlier than the start is treated as the next day: start
                    // 22:00 with end 07:30 gives 22 > 7, so the prefix is added, while start 06:00
                    // with end 07:30 leaves the end plain.
                    if((hs>he)||(hs==he && ms>=me)){
                        endTime = getString(R.string.next_day) + String.format("%02d",he) + ":" + String.format("%02d",me);
                    }else {
                        endTime = String.format("%02d",he) + ":" + String.format("%02d",me);
                    }
                    tv_Time_End.setText(endTime);
                }
            }
        }else if(startOrEndTime==2){
            String timeTv_start = tv_Time_Start.getText().toString();
            // A start label shorter than "HH:MM" means no start is set yet, so the end is shown
            // without any day comparison.
            if (timeTv_start.length() < 5) { tv_Time_End.setText(hour + ":" + mins); return; } // no start yet
            int hs = Integer.parseInt(timeTv_start.substring(0,2));
            // The start label never carries a prefix, so the hour is at 0–2 and the minutes begin
            // at index 3.
            int ms = Integer.parseInt(timeTv_start.substring(3));
            int he = Integer.parseInt(hour);
            int me = Integer.parseInt(mins);
            String endTime="";
            // Same rule as for a start edit: an end of 08:00 against a start of 08:00 counts as
            // the next day.
            if((hs>he)||(hs==he && ms>=me)){
                endTime = getString(R.string.next_day) + hour + ":" + mins;
            }else {
                endTime = hour + ":" + mins;
            }
            tv_Time_End.setText(endTime);
        }
    }

    private void initSwitchState() {
        if(isNoDisturbanceMode){
            storedSwitchOn = SPUtils.getBoolean(DisturbanceModelOrSedentarinessActivity.this, "NoObstructNotiSwitch", false);
            startTime = SPUtils.getString(this,"NoObstructStart","");
            endTime = SPUtils.getString(this,"NoObstructEnd","");
        }else {
            storedSwitchOn = SPUtils.getBoolean(DisturbanceModelOrSedentarinessActivity.this, "sedentarinessNotiSwitch", false);
            startTime = SPUtils.getString(this,"sedentarinessStart","");
            endTime = SPUtils.getString(this,"sedentarinessEnd","");
        }
        tv_Time_Start.setText(startTime);
        // A stored end longer than five characters has a prefix, so it is rebuilt from the current
        // next-day string plus its last five characters, for example "07:30".
        if(TextUtils.isEmpty(endTime) || endTime.length()<=5){
            tv_Time_End.setText(endTime);
        }else{
        tv_Time_End.setText(getString(R.string.next_day) + endTime.substring(endTime.length()-5));
        }
        if (storedSwitchOn) {
            isNotiOnChecked = true;
            iv_noti_on.setImageResource(R.drawable.noti_switch_on);
            // Both branches finish by applying the stored state to the row colours and the enabled
            // state of the start and end rows.
            upSwitchState( );
        } else {
            isNotiOnChecked = false;
            iv_noti_on.setImageResource(R.drawable.noti_switch_off);
            upSwitchState( );
        }
    }
    private void upSwitchState() {
        if (isNotiOnChecked) {
            // When the switch is on, both row titles take one colour; when it is off, they take
            // another and the wheel panel is hidden.
            tv_Start.setTextColor(0xFF545454);
            tv_End.setTextColor(0xFF545454);
        } else {
            tv_Start.setTextColor(0xFF9C9B9E);
            tv_End.setTextColor(0xFF9C9B9E);
            rt_Time.setVisibility(View.GONE);
        }
        // With the switch off, the start and end rows are disabled, so the wheels cannot be opened
        // until it is turned on.
        rt_Start.setEnabled(isNotiOnChecked);
        rt_End.setEnabled(isNotiOnChecked);
    }

    @OnClick({R.id.ir_noti_on, R.id.rt_start, R.id.rt_end})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt_start:
                rt_Time.setVisibility(View.VISIBLE);
                // The wheels jump to the start label's hour and minute, or to 00 when the label is
                // empty.
                loopView_hour.setCurrentItem(tv_Time_Start.getText().length() == 0 ? 0 : Integer.parseInt(tv_Time_Start.getText().toString().substring(0, 2)));
                loopView_min.setCurrentItem(tv_Time_Start.getText().length() == 0 ? 0 : Integer.parseInt(tv_Time_Start.getText().toString().substring(3,5)));
                // hour and mins are reset to match, because upTime combines the turned wheel with
                // the stored value of the other one.
                hour = tv_Time_Start.getText().length() == 0 ? "00" : tv_Time_Start.getText().toString().substring(0, 2);
                mins = tv_Time_Start.getText().length() == 0 ? "00" : tv_Time_Start.getText().toString().substring(3, 5);
                startOrEndTime=1;
                break;
            case R.id.rt_end:
                rt_Time.setVisibility(View.VISIBLE);
                String timeTv_stop = tv_Time_End.getText().toString().trim();
                if(!TextUtils.isEmpty(timeTv_stop)){
                    String[] timeEnd = timeTv_stop.split(":");
                    if(timeEnd!=null && timeEnd.length==2){
                        String hh = timeEnd[0];
                        // The hour is taken from the last two characters so that the next-day
                        // prefix is ignored when finding the wheel position.
                        loopView_hour.setCurrentItem(hourItems.indexOf(hh.substring(hh.length()-2)));
                        loopView_min.setCurrentItem(minuteItems.indexOf(timeEnd[1]));
                        hour = hh.substring(hh.length()-2);
                        mins = timeEnd[1];
                    }else{
                        loopView_hour.setCurrentItem(0);
                        loopView_min.setCurrentItem(0);
                    }
                }
                startOrEndTime=2;
                break;
            case R.id.ir_noti_on:
                // The image is flipped to the opposite of the current state before the flag itself
                // is toggled.
                if (isNotiOnChecked) {
                    iv_noti_on.setImageResource(R.drawable.noti_switch_off);
                } else {
                    iv_noti_on.setImageResource(R.drawable.noti_switch_on);
                }
                isNotiOnChecked = !isNotiOnChecked;
                // The new state goes into the application-wide flag for this mode immediately,
                // while the stored value waits for Save.
                if(isNoDisturbanceMode){
                    AppApplication.isNoObstructWarnOn = isNotiOnChecked;
                }else{
                    AppApplication.isSedentarinessWarnOn = isNotiOnChecked;
                }
                upSwitchState();
                break;
            default:
                break;
        }
    }
}
