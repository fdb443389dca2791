package com.bradalia.pulse.ui;
// SKELETON: replaced by the real class

import com.bradalia.pulse.base.BaseActivity;

public class HrBpOActivity extends BaseActivity {

    public static final String JUMP_TYPE = "jump_type";
    public static final String YE = "ye";
}
