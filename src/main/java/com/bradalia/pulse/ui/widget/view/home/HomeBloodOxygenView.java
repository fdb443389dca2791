/*
 * Shows the latest blood-oxygen reading on a home-screen card and opens BloodOxActivity when
 * tapped. setDBmodelsToView looks up the child views and takes the first model of the list. It
 * shows that model's value and time only when the formatted time starts with the text from
 * DateUtils.getADate and the value is non-zero; any other input gets a placeholder and the no-data
 * image. A pre-draw listener places the marker later, reading the bloodOxygen and hasMeasure
 * fields that setDBmodelsToView writes.
 */
package com.bradalia.pulse.ui.widget.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.ui.measure.BloodOxActivity;
import com.bradalia.pulse.utils.DateUtils;

import java.util.List;

public class HomeBloodOxygenView extends FrameLayout implements View.OnClickListener {

    private TextView mItem_time;
    private TextView mItem_proj_value; //血氧（底部数据）
    private ImageView iv_blood_oxygen_progress; //血氧 进度条
    private View mView;
    private Context mContext;
    private DBModel mBOModel;
    private int bloodOxygen;
    private ImageView iv_bo;
    private RelativeLayout rl_bo;
    /**
     * Shared by every pre-draw listener this view adds: the first one to run places the marker and
     * sets it, so any listener still queued behind it only removes itself.
     */
    private boolean hasMeasure;
    private ImageView not_available_data;

    public HomeBloodOxygenView(Context context) {
        this(context, null);
    }

    public HomeBloodOxygenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = View.inflate(context, R.layout.item_home_blood_oxygen, null);
        this.addView(mView);
        this.setClickable(true);
        this.setOnClickListener(this);
        // The child views are looked up only inside setDBmodelsToView, so this call is what first
        // assigns those fields; it also leaves the card in its no-data state until data is passed
        // in.
        setDBmodelsToView(null);
    }

    /**
     * Only dbModels.get(0) is read, so the caller's list order decides which reading appears. Each
     * call repeats the view lookups and resets text and visibility, so it can be called again for
     * new data.
     */
    public void setDBmodelsToView(List<DBModel> dbModels) {
        String mMeasureTime;
        final String beginTime = DateUtils.getADate(mContext).trim();
        mItem_time = mView.findViewById(R.id.home_blood_oxygen_time);
        mItem_proj_value = mView.findViewById(R.id.home_blood_oxygen_value);
        rl_bo = mView.findViewById(R.id.rl_bo);
        iv_blood_oxygen_progress = mView.findViewById(R.id.iv_blood_oxygen_progress);
        iv_bo = mView.findViewById(R.id.iv_bo);
        not_available_data = mView.findViewById(R.id.not_available_data);
        if (dbModels != null && dbModels.size() > 0) {
            mBOModel = dbModels.get(0);
            bloodOxygen = mBOModel.getBloodOxygen();
            mMeasureTime = DateUtils.getDayHourMinutes(mContext, mBOModel.getTimeInMillis()).trim();
            // Only the first six characters of the formatted time are compared with beginTime; a
            // differing prefix or a value of 0 leads to the placeholder branch.
            String stamp = mMeasureTime.substring(0, 6).trim();
            if (beginTime.equals(stamp) && bloodOxygen != 0) {
                rl_bo.setVisibility(VISIBLE);
                not_available_data.setVisibility(GONE);
                mItem_proj_value.setText(" " + bloodOxygen + "%");
                mItem_time.setText(mMeasureTime);
                hasMeasure = false;
                // The progress image's width is known only after layout, so the marker offset is
                // computed just before the next draw. bloodOxygen is read when the listener runs,
                // so a second call before that draw makes the marker follow the newer value.
                iv_blood_oxygen_progress.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    int measuredWidth = 0;

                    @Override
                    public boolean onPreDraw() {
                        // hasMeasure is cleared for each reading shown, so the marker is placed once
                        // per reading.
                        if (!hasMeasure) {
                            measuredWidth = iv_blood_oxygen_progress.getMeasuredWidth();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            Log.d("lq12", "measuredWidth:" + measuredWidth);
                            // A width of 0 means the image has not been measured yet, so a fixed
                            // factor is used: 98 * 2.9411764 gives a left margin of 288.
                            if (measuredWidth == 0) {
                                layoutParams.leftMargin = (int) (bloodOxygen * 2.9411764f);
                            } else {
                                // Scales the reading by the measured width: a width of 306 and a
                                // value of 98 give 306 / 102 * 98 = 294.
                                layoutParams.leftMargin = (int) (measuredWidth / 102f * bloodOxygen);
                            }
                            iv_bo.setLayoutParams(layoutParams);
                            hasMeasure = true;
                        }
                        // Each reading's listener runs once; a later reading adds its own.
                        iv_blood_oxygen_progress.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            } else {
                rl_bo.setVisibility(GONE);
                not_available_data.setVisibility(VISIBLE);
                mItem_proj_value.setText(" --%");
                mItem_time.setText(beginTime);
            }
        } else {
            rl_bo.setVisibility(GONE);
            not_available_data.setVisibility(VISIBLE);
            mItem_proj_value.setText(" --" + getResources().getString(R.string.blood_oxygen_unit));
            mItem_time.setText(beginTime);
        }
    }

    /**
     * Claiming every touch event keeps the child views from handling touches, so a tap anywhere on
     * the card reaches this view's own click listener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onClick(View v) {
        BloodOxActivity.startBloodOxActivity(mContext);
    }

}
