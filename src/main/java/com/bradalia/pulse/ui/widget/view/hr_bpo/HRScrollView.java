/*
 * Builds a panel with a collapsible header above a RecyclerView list of BloodBen readings, and
 * switches the panel between an idle look and a measuring look. Callers set the list, the
 * first-row image and the unit, then call build(), which creates the adapter and a scroll
 * listener. Each scroll updates the running offset y. scroll() turns y into header translation,
 * fading and button enabling, and y can also trigger a snap driven by the Handler. startMeasure(),
 * stopMeasure() and the real-time button all go through setMeasureUI() to block or allow touch on
 * the list.
 */
package com.bradalia.pulse.ui.widget.view.hr_bpo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.bean.BloodBen;

import java.util.ArrayList;
import java.util.List;

public class HRScrollView extends FrameLayout {
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private TextView data,time,measureButton,realTimeMeasureButton,tv_not_available_data,tv_measuring;
    private RecyAdapt recyAdapt;
    private BaseView image;
    private LinearLayout header,buttonBar,valueLayout,sliderBar;
    private int  item_image_id=0 ;
    private List<BloodBen> bloodBens;
    private Context context;
    /**
     * Sum of every dy reported to the scroll listener, floored at 0. It measures how far the list
     * is scrolled from its top and drives both scroll() and the snap rule in build().
     */
    public int y=0;
    private RecyAdapt.OnClickListener listener;
    private RelativeLayout relativeLayout_BPView;
    private View cv_viewa,cv_viewb;
    private ImageView iv_measure_bg;
    /**
     * Flipped only by the real-time button; startMeasure() and stopMeasure() do not change it.
     */
    private boolean isMeasuring;
    /**
     * Passed into the adapter by build(), so it must be set before build() to reach the rows.
     */
    String unit;
    /**
     * Drives the snap scroll on the constructing thread's looper. Message 0 carries a pixel count
     * in arg1 and queues that many message 1s at delays of 1, 3, 5 ... ms, and each message 1
     * scrolls the list down by one pixel. For arg1 = 4, the scrolls fire at 1, 3, 5 and 7 ms.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Each one-pixel scroll reports dy = 1 to the scroll listener, which updates y
                    // and can post a fresh message 0.
                    recyclerView.scrollBy(0,1);
                    break;
                case 0:
                    int steps=msg.arg1;
                    for (int i=0;i<steps;i++){
                        sendEmptyMessageDelayed(1,i*2+1);
                    }
                    break;
                case -1:
                    recyclerView.scrollBy(0,-1);
                    break;
            }
        }
    };


    public HRScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, then added with -1, -1 (MATCH_PARENT both ways), so the
        // layout fills this frame.
        relativeLayout= (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_hr_progress,null);
        addView(relativeLayout,new LayoutParams(-1,-1));
        this.context=context;
        // Every other method uses the views looked up in init(), so it runs here, before any
        // caller can reach them.
        init(relativeLayout);
    }

    /**
     * Looks up each child by id in the inflated layout; an id absent from the layout leaves its
     * field null.
     */
    private void init(View view) {
        recyclerView= view.findViewById(R.id.recy);
        header= view.findViewById(R.id.linear);
        buttonBar= view.findViewById(R.id.linear2);
        valueLayout= view.findViewById(R.id.linear3);
        sliderBar= view.findViewById(R.id.linear4);
        image= view.findViewById(R.id.image);
        measureButton=view.findViewById(R.id.button1);
        realTimeMeasureButton=view.findViewById(R.id.botton2);
        data=view.findViewById(R.id.data);
        time=view.findViewById(R.id.time);
        relativeLayout_BPView=view.findViewById(R.id.relat_layout);
        tv_not_available_data=view.findViewById(R.id.tv_not_available_data);
        iv_measure_bg=view.findViewById(R.id.iv_measure_bg);
        tv_measuring=view.findViewById(R.id.tv_measureing);
        cv_viewa=view.findViewById(R.id.cv_Viewa);
        cv_viewb=view.findViewById(R.id.cv_Viewb);

    }
    /**
     * 测量开始
     */
    public void startMeasure(){
        // Touch on the list is blocked first, so the user cannot scroll it while the measuring
        // views are shown.
        setMeasureUI(true);
        valueLayout.setVisibility(INVISIBLE);
        image.setVisibility(INVISIBLE);
        iv_measure_bg.setVisibility(VISIBLE);
        tv_measuring.setVisibility(VISIBLE);
        measureButton.setVisibility(GONE);
        realTimeMeasureButton.setVisibility(GONE);
        cv_viewa.setVisibility(VISIBLE);
        cv_viewb.setVisibility(VISIBLE);
        //创建一个动画
        TranslateAnimation translateAnimation=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.RELATIVE_TO_SELF,2,
                Animation.ABSOLUTE,0,
                Animation.RELATIVE_TO_SELF,0);
        //创建的动画在x轴上从0移动到自身宽度的2倍，在y轴不移动，即移动的距离为0，
        translateAnimation.setDuration(3000);
        translateAnimation.setStartTime(0);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setRepeatMode(Animation.INFINITE);
        TranslateAnimation translateAnimation1=new TranslateAnimation(Animation.RELATIVE_TO_SELF,-2,Animation.RELATIVE_TO_SELF,0,
                Animation.ABSOLUTE,0,
                Animation.RELATIVE_TO_SELF,0);
        //创建的动画在x轴上从自身宽度的-2倍移动到0，在y轴不移动，即移动的距离为0，
        translateAnimation1.setDuration(3000);
        translateAnimation1.setStartTime(0);
        translateAnimation1.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation1.setRepeatMode(Animation.INFINITE);
        // Both animations last 3000 ms and start together. cv_viewa slides from its place to two
        // widths right while cv_viewb slides from two widths left to its place, so the pair moves
        // across in step.
        cv_viewa.startAnimation(translateAnimation);
        cv_viewb.startAnimation(translateAnimation1);

    }

    /**
     * 测量结束
     */
    public void stopMeasure(){
        valueLayout.setVisibility(VISIBLE);
        image.setVisibility(VISIBLE);
        iv_measure_bg.setVisibility(GONE);
        tv_measuring.setVisibility(GONE);
        measureButton.setVisibility(VISIBLE);
        realTimeMeasureButton.setVisibility(VISIBLE);
        cv_viewa.setVisibility(GONE);
        cv_viewb.setVisibility(GONE);
        // getAnimation() is null when no animation was started, for example if stopMeasure() runs
        // without startMeasure(), hence the checks before cancel().
        if (cv_viewa.getAnimation()!=null)
        cv_viewa.getAnimation().cancel();
        if (cv_viewb.getAnimation()!=null)
            cv_viewb.getAnimation().cancel();
        // Touch on the list is re-enabled last, and this call also resets the list's translationY
        // to 0.
        setMeasureUI(false);
    }

    /**
     * Only stores the list for build(). After build() the adapter keeps its own reference, so rows
     * are refreshed through getRecyAdapt().setBloodBens() instead.
     */
    public void setBloodBens(List<BloodBen> bloodBens) {
        this.bloodBens = bloodBens;
    }

    /**
     * Changes only measureButton (button1). scroll() also sets the enabled state of both buttons
     * whenever y is in range, which replaces the value set here.
     */
    public void setRealTimeMeasureNotClick(boolean enabled){
        measureButton.setEnabled(enabled);
    }

    /**
     * 按钮点击事件
     * @param listener
     */
    public void setButtonClick(final ButtonClick listener){

        // One listener serves both buttons and tells them apart by view id.
        OnClickListener onClickListener=new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.button1:
                        listener.onMeasureClick();
                        break;
                    case R.id.botton2:
                        listener.onRealTimeMeasureClick();
                        // The toggle happens after the callback, and setMeasureUI() then blocks
                        // touches on the list while isMeasuring is true.
                        isMeasuring=!isMeasuring;
                        setMeasureUI(isMeasuring);
                        Log.w("dddd", "onClick: "+isMeasuring );
                        //实时测量点击事件
                        break;
                }
            }
        };
        measureButton.setOnClickListener(onClickListener);
        realTimeMeasureButton.setOnClickListener(onClickListener);
    }


    public BaseView getImage() {
        return image;
    }

    public void setMeasureTime(String time) {
        this.time.setText(time);
    }

    /**
     * item标题图片ID
     * @param id
     */
    public void setItemFirstImage(int id){
        // Read by build() and passed to the adapter, where 0 means the default heart_rate drawable
        // is used for the first row.
        this.item_image_id=id;
    }

    public void setTextViewUnit(String  unit) {
        this.unit=unit;
    }

    public RecyAdapt getRecyAdapt() {
        // Returns null until build() has set an adapter.
        return (RecyAdapt) recyclerView.getAdapter();
    }

    public void setNotAvailableDataIsShow(Boolean show){
        if (show){
            tv_not_available_data.setVisibility(VISIBLE);
        }else{
            tv_not_available_data.setVisibility(GONE);
        }
    }
    public interface ButtonClick{
        void onMeasureClick();
        void onRealTimeMeasureClick();
    }

    /**
     * Call once, after setBloodBens(), setItemFirstImage() and setTextViewUnit(), because their
     * values are passed into the new adapter here. Each call also creates a new adapter and adds
     * another scroll listener.
     */
    public void build(){
        recyAdapt=new RecyAdapt(bloodBens,item_image_id,unit);
        recyAdapt.setListener(listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(recyAdapt);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                 // Clamping at 0 keeps the running offset from going negative when the summed dy
                 // falls below the top.
                 y+=dy;
                y=y>0?y:0;
                scroll(y,dy);
                // Snap rule: while scrolling down with y strictly between 3 and 12 times dimens10,
                // the list is driven on toward 12 times dimens10. Example with dimens10 = 30 px: y
                // = 100 lies in (90, 360), so after 50 ms the handler queues 260 one-pixel
                // scrolls. A pending message 0 is dropped first, but message 1s already queued are
                // not.
                if ((dy > 0)&&(y>getResources().getDimension(R.dimen.dimens10)*3&&y<getResources().getDimension(R.dimen.dimens10)*12)){
                   int target= (int) (getResources().getDimension(R.dimen.dimens10)*12);
                    handler.removeMessages(0);
                    Message message=new Message();
                    message.what=0;
                    message.arg1=target-y;
                    handler.sendMessageDelayed(message,50);
                }

            }
        });
    }
    public void  setDataText(String s){
        data.setText(s);
    }
    /**测量时 数据不滑动*/
    public void setMeasureUI(final boolean flag) {
        // When flag is true, returning it from onTouch consumes every touch, so the list cannot be
        // dragged. When flag is false, touches reach the RecyclerView as usual.
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return flag;
            }
        };
        recyclerView.setOnTouchListener(onTouchListener);
        if (!flag){
            recyclerView.setTranslationY(0);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void scroll(float y, float dy) {
        // dimens is the full collapse distance in pixels. Past dimens + 700 px nothing is updated
        // and the views keep the state the last in-range call left. Any y between dimens and
        // dimens + 700 already gives the fully collapsed values.
        float dimens=getResources().getDimension(R.dimen.test);
        if (y>=0&&y<=dimens+700){
            // The header offset runs from 0 to -dimens and stops there. valueLayout moves at
            // half that rate for a parallax effect.
            float translateY=Math.max(-y,-dimens);
            //上半部布局的tanslate移动
            header.setTranslationY(translateY);
            tv_measuring.setTranslationY(translateY);
            valueLayout.setTranslationY(translateY * 0.5f);
             // alpha is the collapsed fraction, from 0 at the top to 1 when fully collapsed.
             // Example with dimens=200px and y=50: translation -50, valueLayout at -25, alpha
             // 0.25, buttons at alpha 0.5, text size 36.25.
             float alpha=-translateY/getResources().getDimension(R.dimen.test);
            if (alpha>1)
                alpha=1;
            // The buttons fade twice as fast as the header collapses, and they are disabled as
            // soon as any collapse has happened (alpha > 0).
            realTimeMeasureButton.setAlpha(1-2*alpha);
            measureButton.setAlpha(1-2*alpha);
            if (alpha>0){
                measureButton.setEnabled(false);
                realTimeMeasureButton.setEnabled(false);
            }else{
                measureButton.setEnabled(true);
                realTimeMeasureButton.setEnabled(true);
            }
            image.setAlpha(1-2*alpha);
            // The reading's text grows from 35 to 40 (sp, the setTextSize default unit) as the
            // header collapses.
            float size=5*alpha+35;
            data.setTextSize(size);
            // The image moves down by the same amount the header moves up, cancelling the header's
            // shift.
            image.setTranslationY(-translateY );
        }

    }
    /**
     * Adapter with one title row at position 0 followed by one row per BloodBen, so the list index
     * is position - 1. Position 1 has its own view type so that only it gets the timeline image;
     * later rows use the default type 0.
     */
    public static class RecyAdapt extends RecyclerView.Adapter{
        private static final int TITLE=110;
        private static final int FIRST=111;
        private Context context;
        private List<BloodBen>  bloodBens;
        private View title;
        private int  item_image_id=0;
        private String unit;

        public RecyAdapt(List<BloodBen> bloodBens, int id,String unit) {
            this.bloodBens = bloodBens;
            this.item_image_id=id;
            this.unit=unit;
        }

        /**
         * Replaces the list and rebinds all rows; this is how data changes reach the list after
         * build().
         */
        public void setBloodBens(ArrayList<BloodBen> bloodBens) {
            this.bloodBens = bloodBens;
            notifyDataSetChanged();
        }
        private OnClickListener listener;
        public void  setListener(OnClickListener listener){
            this.listener=listener;
        }

        public interface OnClickListener{
            void onClick(BloodBen bloodBen);
        }

        /**
         * Type 0 from super keeps later rows in a separate recycle pool from the FIRST holder,
         * whose image is set only in its constructor.
         */
        @Override
        public int getItemViewType(int position) {
            if (position==0){
                return TITLE;
            }else if (position==1){
                return FIRST;
            }
            return super.getItemViewType(position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            context=parent.getContext();
            LayoutInflater layoutInflater=LayoutInflater.from(context);
            // Every type other than TITLE gets an ItemViewHolder, and viewType is passed on so the
            // holder knows whether to set the image.
            if(viewType==TITLE){
               return new TitleViewHolder(layoutInflater.inflate(R.layout.item_test,parent,false));}
            else {
                return new ItemViewHolder(layoutInflater.inflate(R.layout.item_view,parent,false),viewType,item_image_id);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Position 0 is the title and needs no binding. Any other position holds an
            // ItemViewHolder, since only position 0 has type TITLE.
            if (position<=0){
            }else{
                int i=  position-1;
                ItemViewHolder itemViewHolder= (ItemViewHolder) holder;
                itemViewHolder.upItemView(bloodBens.get(i));
                View.OnClickListener onClickListener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener!=null){
                            // The position captured at bind time picks the item, read from the
                            // list as it is at click time.
                            listener.onClick(bloodBens.get(position-1));
                        }
                    }
                };
                itemViewHolder.setOnclick(onClickListener);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, not even the title. Otherwise there is one extra row
            // for the title, so 3 readings give 4 rows.
            if (bloodBens!=null){
                return bloodBens.size()+1;
            }else{
                return 0;
            }
        }
        class TitleViewHolder extends RecyclerView.ViewHolder{
            public TitleViewHolder(View view) {
                super(view);

            }
        }

        /**
         * Inner, non-static class, so upItemView() can read the adapter's unit.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder{
            private TimelineView timelineView;
            private TextView mData,mDate,tv_unit;

            @TargetApi(21)
            public ItemViewHolder(View itemView, int viewType, int id) {
                super(itemView);
                if (viewType==FIRST){
                    timelineView =itemView.findViewById(R.id.image);
                    // 0 is the unset value from setItemFirstImage(), so the heart_rate drawable is
                    // used instead.
                    if (id!=0){
                        timelineView.setImage(id);
                    }else{
                        timelineView.setImage(R.drawable.heart_rate);
                    }

                }
                mData=itemView.findViewById(R.id.data);
                mDate=itemView.findViewById(R.id.date);
                tv_unit=itemView.findViewById(R.id.tv_unit);
            }

            public  void setOnclick(View.OnClickListener onClickListener){
                itemView.setOnClickListener(onClickListener);

            }

            public void upItemView(BloodBen bloodBen){
                // INVISIBLE keeps the unit's layout space even when it is hidden, and
                // TextUtils.isEmpty treats null as empty.
                if (TextUtils.isEmpty(unit)){
                    tv_unit.setVisibility(INVISIBLE);
                }else{
                    tv_unit.setVisibility(VISIBLE);
                }
                tv_unit.setText(unit);
                mData.setText(bloodBen.getData());
                mDate.setText(bloodBen.getDate());
            }
        }


    }

    public void setRealTimeMeasureText(String s) {
          realTimeMeasureButton.setText(s);
    }
}
