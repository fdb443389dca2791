/*
 * Lists the PathRecord rows stored with LitePal, showing each one's date, distance in km and
 * duration as hh:mm:ss, and opens a tapped run on a map screen. onCreateView builds the top bar
 * and wires the list to RecordAdapter, which reads the shared mRecords. onResume reloads that list
 * from the database on every resume, so a newly saved run shows up on return. showRecord picks the
 * map screen through isZh and passes the whole record as the "recorditem" extra.
 */
package com.bradalia.pulse.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.bean.PathRecord;
import com.bradalia.pulse.ui.run.GoogleMapShowActivity;
import com.bradalia.pulse.ui.run.MapShowActivity;
import com.het.comres.widget.CommonTopBar;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The saved runs, newest first. A tap shows the run on the AMap map for a Chinese-language phone,
 * else on the Google map.
 */
public class RecordFragment extends BaseFragment {

    /**
     * Rows in display order. The adapter and the click listener both index into this list, so
     * positions match only after notifyDataSetChanged.
     */
    private final List<PathRecord> mRecords = new ArrayList<PathRecord>();
    private RecordAdapter mAdapter;
    private TextView tv_record_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        CommonTopBar topBar = (CommonTopBar) view.findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.run_records);
        tv_record_empty = (TextView) view.findViewById(R.id.tv_record_empty);
        ListView listView = (ListView) view.findViewById(R.id.lv_record);
        mAdapter = new RecordAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showRecord(mRecords.get(position));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecords.clear();
        mRecords.addAll(DataSupport.findAll(PathRecord.class));
        // Reverses whatever order findAll returned, so the row it returned last is shown at the
        // top.
        Collections.reverse(mRecords);
        mAdapter.notifyDataSetChanged();
        tv_record_empty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showRecord(PathRecord record) {
        Class<?> screen = isZh() ? MapShowActivity.class : GoogleMapShowActivity.class;
        // The record travels inside the Intent as an object, so PathRecord has to be Serializable
        // or Parcelable for putExtra to take it.
        startActivity(new Intent(mContext, screen).putExtra("recorditem", record));
    }

    private boolean isZh() {
        // Looks only at the language code of the locale, so "zh" with any region, for example
        // zh_CN or zh_TW, picks MapShowActivity.
        return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row's database id rather than its position.
            return mRecords.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is recycled. Every field is set again below,
            // so no stale text remains from a reused row.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
            }
            // Distance is parsed as a float and divided by 1000 with two decimals, so "5234" shows
            // as "5.23 km". A non-numeric string in either field throws NumberFormatException
            // while the row is bound.
            PathRecord record = mRecords.get(position);
            // The cast drops any fraction, so "3725.8" becomes 3725. That gives 3725/3600 = 1
            // hour, (3725/60)%60 = 2 minutes and 3725%60 = 5 seconds, shown as "01:02:05".
            int duration = (int) Float.parseFloat(record.getDuration());
            ((TextView) convertView.findViewById(R.id.tv_record_date)).setText(record.getDate());
            ((TextView) convertView.findViewById(R.id.tv_record_distance)).setText(String.format("%.2f %s",
                    Float.parseFloat(record.getDistance()) / 1000, getString(R.string.unit_km)));
            ((TextView) convertView.findViewById(R.id.tv_record_duration)).setText(String.format("%02d:%02d:%02d",
                    duration / 3600, (duration / 60) % 60, duration % 60));
            return convertView;
        }
    }
}
