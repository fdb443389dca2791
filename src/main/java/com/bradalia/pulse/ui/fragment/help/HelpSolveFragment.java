package com.bradalia.pulse.ui.fragment.help;
// SKELETON: replaced by the real class

import com.bradalia.pulse.base.BaseFragment;

public class HelpSolveFragment extends BaseFragment {
}
