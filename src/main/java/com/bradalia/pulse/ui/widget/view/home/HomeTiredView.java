package com.bradalia.pulse.ui.widget.view.home;
// SKELETON: replaced by the real class

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bradalia.pulse.model.DBModel;

import java.util.List;

public class HomeTiredView extends FrameLayout {

    public HomeTiredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDBmodel(List<DBModel> dbModels) {
    }
}
