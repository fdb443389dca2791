package com.bradalia.pulse.ui.camera;
// SKELETON: replaced by the real class

import com.bradalia.pulse.base.BaseActivity;

public class CameraActivity extends BaseActivity {
}
