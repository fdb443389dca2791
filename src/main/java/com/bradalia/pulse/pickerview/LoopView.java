package com.bradalia.pulse.pickerview;
// SKELETON: replaced by the real class

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    public Handler handler;
    public int totalScrollY;
    public boolean isLoop;
    public int positon;
    public float l;
    public int h;
    public List<String> arrayList = new ArrayList<>();
    public LoopListener loopListener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static int getSelectItem(LoopView view) {
        return 0;
    }

    static void b(LoopView view) {
    }

    void c() {
    }

    public void setList(ArrayList<String> list) {
    }

    public void setNotLoop() {
    }

    public void setCurrentItem(int position) {
    }

    public void setListener(LoopListener listener) {
    }
}
