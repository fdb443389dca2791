/*
 * Shows one saved run on an AMap MapView with summary figures, and shares a map screenshot with
 * the summary panel laid over its bottom. onCreate forwards its state to the MapView, reads the
 * PathRecord passed as "recorditem", and init fetches the AMap and registers this activity as its
 * map-loaded listener before filling in the figures. onMapLoaded draws the route, the start and
 * end markers and moves the camera. The share button asks for a screenshot, which comes back in
 * the two-argument onMapScreenShot, where it is combined with the panel and handed to ShareUtils.
 */
package com.bradalia.pulse.ui.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.PathRecord;
import com.bradalia.pulse.utils.ShareUtils;
import com.het.comres.widget.CommonTopBar;

public class MapShowActivity extends BaseActivity
        implements AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener {
    @InjectView(R.id.tv_time_info)
    TextView tv_time_info;
    @InjectView(R.id.ll_sport_info)
    LinearLayout ll_sport_info;
    @InjectView(R.id.tv_distance3)
    TextView tv_distance3;
    @InjectView(R.id.tv_time3)
    TextView tv_time3;
    @InjectView(R.id.tv_speed3)
    TextView tv_speed3;
    @InjectView(R.id.tv_expend)
    TextView tv_expend;
    @InjectView(R.id.tv_km2)
    TextView tv_km2;
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    private MapView mapView;
    private PathRecord mrecord;
    private AMap aMap;
    /**
     * Not assigned anywhere in this class.
     */
    private Marker mMarker;

    @Override
    protected void onCreate(Bundle bundle) {
        setStatusBarColor(Color.parseColor("#1D293D"));
        super.onCreate(bundle);
        setContentView(R.layout.activity_mapshow);
        ButterKnife.inject(this);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView gets the activity's onCreate and saved state before init asks it for its
        // map.
        mapView.onCreate(bundle);
        mrecord = getIntent().getParcelableExtra("recorditem");
        init();
        setNumber();
    }

    @Override
    protected void onDestroy() {
        // Releases the map's renderer and native resources with the screen.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 设置字体
     */
    private void setNumber() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
        tv_distance3.setTypeface(typeFace);
        tv_speed3.setTypeface(typeFace);
        tv_time3.setTypeface(typeFace);
        tv_expend.setTypeface(typeFace);
        tv_time_info.setTypeface(typeFace);
        tv_km2.setTypeface(typeFace);
    }

    private void init() {
        initTitleBar();
        // Fetches the map once and registers this activity, so onMapLoaded does the drawing later.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
        }
        tv_time_info.setText(mrecord.getDate());
        tv_distance3.setText(String.format("%.2f",
                Float.parseFloat(mrecord.getDistance()) / 1000));
        // e.g. a distance of "5234.7" gives 60 × 5.2347 × 1.036 = 325.39, shown as "325".
        tv_expend.setText(String.valueOf((int) (60 * (Float.parseFloat(mrecord.getDistance()) / 1000) * 1.036)));
        int duration = (int) Float.parseFloat(mrecord.getDuration());
        long hours = duration / 3600;
        long minutes = (duration / 60) % 60;
        long seconds = (duration % 3600) % 60;
        tv_time3.setText(String.format("%02d:%02d:%02d", hours, minutes,seconds));
        float distance = Float.parseFloat(mrecord.getDistance());
        // Casting to long before multiplying keeps large durations from overflowing int, e.g.
        // 3,000,000 s × 1000 exceeds 2,147,483,647.
        tv_speed3.setText(String.format("%.2f", (60 * 60f * distance /
                ((long)duration * 1000))));
    }

    @Override
    public void initTitleBar() {
        // Runs the base setup first, then overrides colour, mode, title and the share icon.
        super.initTitleBar();
        mCommonTopBar.setBackground(0xff163047);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.run);
        mCommonTopBar.setUpImgOption(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screenshot is delivered later to onMapScreenShot on this activity.
                aMap.getMapScreenShot(MapShowActivity.this);
            }
        });
    }

    @Override
    public void onMapLoaded() {
        // Skips drawing when the record is missing or its path is empty; getBounds needs at least
        // one point.
        if (mrecord != null && mrecord.getPathline().size() > 0) {
            // The record's points are already AMap LatLng values and are used as they are.
            aMap.addPolyline(new PolylineOptions().color(Color.parseColor("#E91E63"))
                    .addAll(mrecord.getPathline()));
            aMap.addMarker(new MarkerOptions().position(mrecord.getStartpoint())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.start)));
            aMap.addMarker(new MarkerOptions().position(mrecord.getEndpoint())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.end)));
            // An exception from building the bounds or moving the camera is printed, and the route
            // and markers stay drawn without the camera move.
            try {
                // Fits the route into two thirds of the screen with 50 px padding, e.g. 1080x1920
                // gives 720x1280.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(getBounds(),
                        getResources().getDisplayMetrics().widthPixels / 3 * 2,
                        getResources().getDisplayMetrics().heightPixels / 3 * 2, 50));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i("MY", "mrecord == null");
        }
    }


    /**
     * Reads the path from the record on every pass and includes each point in the bounds.
     */
    private LatLngBounds getBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < mrecord.getPathline().size(); i++) {
            b.include(mrecord.getPathline().get(i));
        }
        return b.build();
    }

    /**
     * 地图截屏回调
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * 向截屏后的地图添加一些东西
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        //添加一些完成动态的东西  在activity_mapshow.xml中去设计
        //这些东西是在地图的下方   所以先获取地图的截屏图bitmap再合并
        Bitmap newbit = combineBitmap(bitmap, getViewBitmap(ll_sport_info));
        // The combined picture goes to the share dialog without checking status.
        ShareUtils.showShareDialog(MapShowActivity.this, newbit);
    }
    //第一个Bitmap是地图 第二个Bitmap是信息栏
    public static Bitmap combineBitmap(Bitmap map, Bitmap infoBar) {
        // Output has the map's size, with the bar centred at the bottom, e.g. 1080x1920 and
        // 1000x300 give (40, 1620). infoBar must not be null.
        if (map == null) {
            return null;
        }
        int h0 = map.getHeight();
        int w0 = map.getWidth();
        int w1 = infoBar.getWidth();
        int h1 = infoBar.getHeight();
        Bitmap newbit = Bitmap.createBitmap(w0, h0, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbit);
        cv.drawBitmap(map, 0, 0, null);
        // A panel wider than the map gets a negative x, so both of its sides are cut off evenly.
        cv.drawBitmap(infoBar, (w0 - w1) / 2, h0 - h1, null);
        cv.save();
        cv.restore();
        return newbit;
    }

    /**
     * 把view转换为图片
     */
    public static Bitmap getViewBitmap(View view) {
        // Press and focus highlights are cleared so they do not show up in the captured panel.
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // An existing cache built with another background colour is thrown away so the rebuild is
        // transparent.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // When no cache is available the view's saved settings are restored and null is returned.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // Taken from the cache before destroyDrawingCache releases it; the caching flag and colour
        // are then restored.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

}
