/*
 * Shows a full-screen, swipeable set of guide pictures with a caption and a row of dots marking
 * the current page, then leads on to the device list or the main screen. onCreate fills the
 * picture and caption arrays, and initPoints builds one dot per picture, selects the first page
 * and attaches the pager adapter and page listener. On each page change onPageSelected moves the
 * highlight to the matching dot and swaps the caption, while the adapter creates and removes one
 * image per page.
 */
package com.bradalia.pulse.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ui.device.DeviceListActivity;

@SuppressLint("ResourceAsColor")
public class GuiderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG = "GuiderActivity";
    @InjectView(R.id.guider_vp)
    ViewPager guider_vp;
    @InjectView(R.id.guider_tv_describe)
    TextView guider_tv_describe;
    @InjectView(R.id.guider_buied)
    TextView guider_buied;
    @InjectView(R.id.guider_tv_enter)
    TextView guider_tv_enter;
    @InjectView(R.id.guider_ll_point)
    LinearLayout guider_ll_point;
    
    /**
     * Set at the end of onCreate, so it holds the most recently created guide screen, and
     * cleared when that screen is destroyed.
     */
    public static GuiderActivity instance;
    
    /**
     * Picture ids, one per page; its length sets both the page count and the number of dots.
     */
    int picRes[];
    /**
     * Caption ids, indexed by page position in step with picRes, so it needs at least as many
     * entries as picRes.
     */
    int textRes[];
    
    public static void startGuiderActivity(Context context) {
        Intent intent = new Intent(context, GuiderActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guider);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Must be filled before initPoints, because its loop and the adapter's getCount both read
        // picRes.length.
        picRes = new int[] {
                R.drawable.guider_1, R.drawable.guider_2, R.drawable.guider_3
        };

        textRes = new int[] {
                R.string.guider_describe1, R.string.guider_describe2, R.string.guider_describe1
        };
        initPoints();
        instance=this;
    }

    private void initPoints() {
        for (int i = 0; i < picRes.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setTag(i);
            imageView.setImageResource(R.drawable.point_normal);

            // Each dot is 15 by 15 pixels with 10 pixels of left margin, and its tag holds its
            // page index.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.leftMargin = 10;
            imageView.setLayoutParams(params);

            guider_ll_point.addView(imageView);
        }
        // With three pictures the row holds dots 0 to 2; dot 0 is highlighted and its caption
        // shown to match page 0, which is selected below.
        ImageView imageView = (ImageView)guider_ll_point.getChildAt(0);
        imageView.setImageResource(R.drawable.point_selected);
        guider_tv_describe.setText(getString(textRes[0]));

        guider_vp.setAdapter(pagerAdapter);
        guider_vp.setCurrentItem(0);
        guider_vp.addOnPageChangeListener(this);
    }

    /**
     * Uses each page's ImageView itself as the page key, so isViewFromObject is an identity check
     * and destroyItem removes exactly the view that instantiateItem added.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(picRes[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            return picRes.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View)object);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so a newer guide screen
        // created since then is not wiped.
        if (instance == this) instance = null;
    }

    @Override
    @OnClick({R.id.guider_buied,R.id.guider_tv_enter})
    public void onClick(View v) {

        switch (v.getId()) {
        // Opens the device list while leaving the guide screen open behind it.
        case R.id.guider_buied:
            startActivity(new Intent(this, DeviceListActivity.class));
            break;
        case R.id.guider_tv_enter:
            // Moves the highlight from the other button to this one before opening the main screen
            // and closing the guide.
            guider_tv_enter.setBackgroundResource(R.drawable.buttonsure);
            guider_buied.setBackground(null);
            startActivity(new Intent(this,MainActivity.class));
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        System.out.println("position=" + position);
        // Walks every dot so that only one stays highlighted; for position 1, dot 1 gets the
        // selected image and caption textRes[1], while dots 0 and 2 are reset to normal.
        for (int i = 0; i < picRes.length; i++) {
            if (i == position) {

                guider_tv_describe.setText(getString(textRes[i]));
                ImageView imageView = (ImageView)guider_ll_point.getChildAt(i);
                imageView.setImageResource(R.drawable.point_selected);
            } else {
                ImageView imageView = (ImageView)guider_ll_point.getChildAt(i);
                imageView.setImageResource(R.drawable.point_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
