package com.bradalia.pulse.ui.widget.view.hr_bpo;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bradalia.pulse.bean.BloodBen;

import java.util.List;

public class TiredScrollView extends FrameLayout {

    public TiredScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemFirstImage(int id) {
    }

    public void setButtonClick(ButtonClick listener) {
    }

    public void setMeasuerUI(boolean flag) {
    }

    public void setMeasureTime(String time) {
    }

    public void setNotAvailableDataIsShow(boolean show) {
    }

    public void setBloodBens(List<BloodBen> bloodBens) {
    }

    public void build() {
    }

    public interface ButtonClick {
        void FirstButton();
    }
}
