/*
 * Hosts RecordFragment in the hold_fragment container, and startRecordActivity opens the screen
 * from a given context. The fragment is added only on a fresh start, and a restored screen keeps
 * the fragment the fragment manager brings back.
 */
package com.bradalia.pulse.ui.run;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ui.fragment.RecordFragment;

/**
 * 说明：记录
 */

public class RecordActivity extends BaseActivity{
    public static void startRecordActivity(Context context){
        context.startActivity(new Intent(context,RecordActivity.class));
    }

    /**
     * Set only when initFragment runs, so it stays null on a recreated screen.
     */
    private RecordFragment mRecordFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // A recreated screen already has its restored RecordFragment.
        if (savedInstanceState == null) initFragment();
    }

    private void initFragment() {
        mRecordFragment = new RecordFragment();
        // commitAllowingStateLoss lets the add go through even after state has been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.hold_fragment,mRecordFragment).commitAllowingStateLoss();
    }
}
