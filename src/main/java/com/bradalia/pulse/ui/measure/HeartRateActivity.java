package com.bradalia.pulse.ui.measure;
// SKELETON: replaced by the real class

import com.bradalia.pulse.base.BaseActivity;

public class HeartRateActivity extends BaseActivity {
}
