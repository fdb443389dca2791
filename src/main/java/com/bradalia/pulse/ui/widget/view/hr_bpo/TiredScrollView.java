package com.bradalia.pulse.ui.widget.view.hr_bpo;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.bean.BloodBen;

import java.util.ArrayList;
import java.util.List;

/**
 * The fatigue panel: the header given as its child in the layout (ring, value, time_a, button1)
 * over the list of fatigue readings, as HRScrollView does for the other measurements. The header
 * slides up as the list scrolls; measuring mode locks the list.
 */
public class TiredScrollView extends FrameLayout {
    private View header;
    private TextView button1, time;
    private RecyclerView recyclerView;
    private TextView tv_not_available_data;
    private int item_image_id = 0;
    private List<BloodBen> bloodBens;
    private int y = 0;

    public TiredScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = getChildAt(0);
        button1 = findViewById(R.id.button1);
        time = findViewById(R.id.time_a);
        // The list goes under the header.
        View list = LayoutInflater.from(getContext()).inflate(R.layout.view_tired_scroll, this, false);
        addView(list, 0);
        recyclerView = list.findViewById(R.id.recy);
        tv_not_available_data = list.findViewById(R.id.tv_not_available_data);
    }

    /** Icon of the newest row; 0 gives the default. Read by build. */
    public void setItemFirstImage(int id) {
        this.item_image_id = id;
    }

    public void setButtonClick(final ButtonClick listener) {
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMeasureClick();
            }
        });
    }

    /** Measuring: the button says so and the list does not move. */
    public void setMeasureUI(final boolean flag) {
        button1.setText(flag ? R.string.measuring : R.string.measure);
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return flag;
            }
        });
    }

    public void setMeasureTime(String measureTime) {
        time.setText(measureTime);
    }

    public void setNotAvailableDataIsShow(boolean show) {
        tv_not_available_data.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBloodBens(List<BloodBen> bloodBens) {
        this.bloodBens = bloodBens;
    }

    /** Shows the readings given by setBloodBens; the first call sets the list up, later ones refresh it. */
    public void build() {
        HRScrollView.RecyAdapt adapter = (HRScrollView.RecyAdapt) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setBloodBens(bloodBens == null ? null : new ArrayList<BloodBen>(bloodBens));
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new HRScrollView.RecyAdapt(bloodBens, item_image_id, null));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                y = Math.max(y + dy, 0);
                header.setTranslationY(-Math.min(y, header.getHeight()));
            }
        });
    }

    public interface ButtonClick {
        void onMeasureClick();
    }
}
