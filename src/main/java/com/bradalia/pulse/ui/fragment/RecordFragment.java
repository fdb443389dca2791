package com.bradalia.pulse.ui.fragment;
// SKELETON: replaced by the real class

import com.bradalia.pulse.base.BaseFragment;

public class RecordFragment extends BaseFragment {
}
