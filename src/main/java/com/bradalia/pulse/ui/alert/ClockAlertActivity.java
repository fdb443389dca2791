/*
 * Lists the stored alarm rows and edits them in an overlay panel with hour and minute wheels and
 * one checkbox per weekday. The wheels and checkboxes are loaded from the model being edited. Its
 * fields change only in saveClock, which rebuilds the repeat mask from the checkboxes. Save,
 * delete and the list's switch each write the row, send it with setAlertClock and refresh the
 * list. Back closes an open editor before it leaves the screen.
 */
package com.bradalia.pulse.ui.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.AlertModel;
import com.bradalia.pulse.pickerview.LoopListener;
import com.bradalia.pulse.pickerview.LoopView;
import com.het.comres.widget.CommonTopBar;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The band's alarm clocks. Each alarm is an {@link AlertModel} row: identifier (the band's alarm
 * slot, 0 to MAX_CLOCKS - 1), on/off, hour, minute and repeat (bit 0 Monday ... bit 6 Sunday; 0
 * rings once). Every change is stored and sent with setAlertClock. An alarm switched off or deleted
 * is sent as off, because after each version reply AppApplication sends the enabled alarms only.
 */
public class ClockAlertActivity extends BaseActivity {

    /**
     * Caps the list size in addClock; because new alarms take the lowest free identifier and at
     * most two exist then, identifiers stay within 0 to 2.
     */
    static final int MAX_CLOCKS = 3;

    private CommonTopBar mCommonTopBar;
    private ListView lv_clock;
    private View ll_clock_edit;
    private View bt_clock_delete;
    private LoopView loopView_hour;
    private LoopView loopView_min;
    /**
     * Box i is the i-th entry of clock_week_days and maps to repeat bit i.
     */
    private final List<CheckBox> dayBoxes = new ArrayList<>();

    private final ArrayList<String> hours = new ArrayList<>();
    private final ArrayList<String> minutes = new ArrayList<>();
    private final List<AlertModel> clocks = new ArrayList<>();
    private String[] weekDays;
    private ClockAdapter adapter;
    private CommandManager mManager;
    /** The alarm open in the editor; null while the editor is closed. */
    private AlertModel editing;
    /**
     * Mirror the wheels: set by edit and by the wheel listeners, and read by saveClock instead of
     * querying the wheels.
     */
    private int hour;
    private int minute;

    public static void startClockAlertActivity(Context context) {
        Intent intent = new Intent(context, ClockAlertActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weekDays = getResources().getStringArray(R.array.clock_week_days);
        setContentView(R.layout.activity_clock_alert);
        mManager = CommandManager.getInstance(this);
        lv_clock = (ListView) findViewById(R.id.lv_clock);
        lv_clock.setEmptyView(findViewById(R.id.tv_no_clock));
        ll_clock_edit = findViewById(R.id.ll_clock_edit);
        bt_clock_delete = findViewById(R.id.bt_clock_delete);
        bt_clock_delete.setOnClickListener(this);
        findViewById(R.id.bt_clock_save).setOnClickListener(this);
        initWheels();
        initDays();
        adapter = new ClockAdapter();
        lv_clock.setAdapter(adapter);
        lv_clock.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edits the loaded row instance itself, so edit finds it in clocks and shows
                // Delete.
                edit(clocks.get(position));
            }
        });
        loadClocks();
    }

    @Override
    public void initTitleBar() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.clock_alarm);
        mCommonTopBar.setUpTextOption(getString(R.string.clock_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClock();
            }
        });
    }

    /**
     * Wheel item index equals the value, e.g. item 7 shows "07" and sets hour to 7.
     */
    private void initWheels() {
        for (int i = 0; i < 24; i++) {
            hours.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(String.format("%02d", i));
        }
        loopView_hour = (LoopView) findViewById(R.id.clock_h);
        loopView_min = (LoopView) findViewById(R.id.clock_m);
        loopView_hour.setList(hours);
        loopView_min.setList(minutes);
        loopView_hour.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                hour = item;
            }
        });
        loopView_min.setListener(new LoopListener() {
            @Override
            public void onItemSelect(int item) {
                minute = item;
            }
        });
    }

    private void initDays() {
        LinearLayout days = (LinearLayout) findViewById(R.id.ll_clock_days);
        for (String day : weekDays) {
            CheckBox box = new CheckBox(this);
            box.setText(day);
            days.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            dayBoxes.add(box);
        }
    }

    private void loadClocks() {
        clocks.clear();
        // Reloads every stored row, replacing the in-memory list so it matches the database after
        // each save or delete.
        clocks.addAll(DataSupport.findAll(AlertModel.class));
        adapter.notifyDataSetChanged();
    }

    /** Opens the editor on a new alarm in the first free slot, at 08:00 with no repeat. */
    private void addClock() {
        if (clocks.size() >= MAX_CLOCKS) {
            Toast.makeText(this, getString(R.string.clock_max, MAX_CLOCKS), Toast.LENGTH_SHORT).show();
            return;
        }
        // Finds the lowest unused identifier; with slots 0 and 2 taken the loop stops at 1.
        int identifier = 0;
        while (slotTaken(identifier)) {
            identifier++;
        }
        // A new model is not stored until saveClock, so backing out of the editor leaves nothing
        // behind.
        AlertModel model = new AlertModel();
        model.setIdentifier(identifier);
        model.setHour(8);
        model.setMinute(0);
        model.setRepeat(0);
        edit(model);
    }

    private boolean slotTaken(int identifier) {
        for (AlertModel model : clocks) {
            if (model.getIdentifier() == identifier) {
                return true;
            }
        }
        return false;
    }

    private void edit(AlertModel model) {
        editing = model;
        hour = model.getHour();
        minute = model.getMinute();
        loopView_hour.setCurrentItem(hour);
        loopView_min.setCurrentItem(minute);
        for (int i = 0; i < dayBoxes.size(); i++) {
            // Repeat 5 (binary 101) checks the first and third boxes.
            dayBoxes.get(i).setChecked((model.getRepeat() & (1 << i)) != 0);
        }
        // Delete is shown only for a model found in the loaded list, not for a new one from
        // addClock.
        bt_clock_delete.setVisibility(clocks.contains(model) ? View.VISIBLE : View.GONE);
        ll_clock_edit.setVisibility(View.VISIBLE);
    }

    /** Stores the edited alarm switched on and sends it. */
    private void saveClock() {
        // Mon and Wed checked gives repeat 1 | 4 = 5; no boxes gives 0, a one-time alarm.
        int repeat = 0;
        for (int i = 0; i < dayBoxes.size(); i++) {
            if (dayBoxes.get(i).isChecked()) {
                repeat |= 1 << i;
            }
        }
        editing.setHour(hour);
        editing.setMinute(minute);
        editing.setRepeat(repeat);
        // Saving switches the alarm on even when it was off before editing.
        editing.setStatus(true);
        editing.save();
        mManager.setAlertClock(editing);
        closeEditor();
    }

    /** Removes the alarm and sends it switched off, so the band stops ringing it. */
    private void deleteClock() {
        // The row is removed first, then the in-memory model, which still carries its identifier,
        // is sent switched off so the band clears that slot.
        editing.delete();
        editing.setStatus(false);
        mManager.setAlertClock(editing);
        closeEditor();
    }

    /**
     * Flips the alarm from the list switch without opening the editor, then stores and sends it.
     */
    private void toggle(AlertModel model) {
        model.setStatus(!model.isStatus());
        model.save();
        mManager.setAlertClock(model);
        adapter.notifyDataSetChanged();
    }

    private void closeEditor() {
        editing = null;
        ll_clock_edit.setVisibility(View.GONE);
        // Reloading drops the reference to the edited model and picks up the stored state.
        loadClocks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clock_save:
                saveClock();
                break;
            case R.id.bt_clock_delete:
                deleteClock();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back while editing discards the wheel and checkbox changes, since the model is only
        // updated in saveClock.
        if (editing != null) {
            closeEditor();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the low seven bits count; 0x7F means all seven days. Repeat 20 (binary 10100) lists the
     * third and fifth day names joined by a space.
     */
    private String repeatText(int repeat) {
        if ((repeat & 0x7F) == 0) {
            return getString(R.string.clock_once);
        }
        if ((repeat & 0x7F) == 0x7F) {
            return getString(R.string.clock_every_day);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < weekDays.length; i++) {
            if ((repeat & (1 << i)) != 0) {
                sb.append(sb.length() == 0 ? "" : " ").append(weekDays[i]);
            }
        }
        return sb.toString();
    }

    private class ClockAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return clocks.size();
        }

        @Override
        public AlertModel getItem(int position) {
            return clocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ClockAlertActivity.this).inflate(R.layout.item_clock_alert, parent, false);
            }
            final AlertModel model = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_clock_time))
                    .setText(String.format("%02d:%02d", model.getHour(), model.getMinute()));
            ((TextView) convertView.findViewById(R.id.tv_clock_repeat)).setText(repeatText(model.getRepeat()));
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_clock_switch);
            iv.setImageResource(model.isStatus() ? R.drawable.noti_switch_on : R.drawable.noti_switch_off);
            // Set again on each bind because convertView is recycled, so the switch acts on this
            // row's model.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(model);
                }
            });
            return convertView;
        }
    }
}
