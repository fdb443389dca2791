/*
 * Shows one saved run on a Google map with summary figures, and shares a map snapshot with the
 * summary panel drawn over its bottom edge. onCreate binds the views, asks for the map
 * asynchronously, reads the PathRecord passed as "recorditem", and then fills in the figures and
 * their font. When onMapReady delivers the map, it turns the record's AMap coordinates into Google
 * ones, draws the route and the start and end markers, and fits the camera to the route. Sharing
 * needs mMap, which only onMapReady sets.
 */
package com.bradalia.pulse.ui.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.model.LatLng;
import com.bradalia.pulse.R;
import com.bradalia.pulse.bean.PathRecord;
import com.bradalia.pulse.utils.ShareUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.het.comres.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapShowActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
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
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    /**
     * Stays null until onMapReady runs, and the share button does nothing while it is null.
     */
    private GoogleMap mMap;
    private PathRecord mrecord;
    /**
     * The record's points as stored; googleList holds the same points in Google's LatLng type, and
     * getBounds reads that list.
     */
    private List<LatLng> gaoDeList;
    private List<com.google.android.gms.maps.model.LatLng> googleList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map_show);
        ButterKnife.inject(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so nothing in onCreate may touch mMap.
        mapFragment.getMapAsync(this);
        // init reads this record directly, so the intent must carry it, with distance and duration
        // as parseable numeric strings.
        mrecord = getIntent().getParcelableExtra("recorditem");
        init();
        setNumber();
    }

    /**
     * 设置数字字体
     */
    private void setNumber() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/number.ttf");
        tv_distance3.setTypeface(typeFace);
        tv_speed3.setTypeface(typeFace);
        tv_time3.setTypeface(typeFace);
        tv_expend.setTypeface(typeFace);
        tv_time_info.setTypeface(typeFace);
    }

    private void init() {
        initTitleBar();
        tv_time_info.setText(mrecord.getDate());
        // Distance divided by 1000 with two decimals, e.g. "5234.7" gives "5.23".
        tv_distance3.setText(String.format("%.2f",
                Float.parseFloat(mrecord.getDistance()) / 1000));
        // 60 times the divided distance times 1.036, truncated, e.g. 5.2347 gives 325.39 and shows
        // "325".
        tv_expend.setText(String.valueOf((int) (60 * (Float.parseFloat(mrecord.getDistance()) / 1000) * 1.036)));
        // Duration is truncated to whole seconds, e.g. 3725 gives 1 hour, 62 % 60 = 2 minutes and
        // 125 % 60 = 5 seconds, shown as "01:02:05".
        int duration = (int) Float.parseFloat(mrecord.getDuration());
        long hours = duration / 3600;
        long minutes = (duration / 60) % 60;
        long seconds = (duration % 3600) % 60;
        tv_time3.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        float distance = Float.parseFloat(mrecord.getDistance());
        // 3600 × distance / (seconds × 1000), e.g. 5234.7 over 1800 s gives 10.47; a zero duration
        // makes the float division give Infinity or NaN, which is printed as text.
        tv_speed3.setText(String.format("%.2f", (60 * 60f * distance /
                (duration * 1000L))));
    }

    private void initTitleBar() {
        // Fully opaque ARGB colour for the bar background.
        mCommonTopBar.setBackground(0xff163047);
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.run);
        mCommonTopBar.setUpImgOption(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap == null) {
                    return;
                }
                // snapshot is asynchronous; this callback receives the map image later and passes
                // the combined picture to the share dialog.
                GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        Bitmap combine = combineBitmap(bitmap, getViewBitmap(ll_sport_info));
                        ShareUtils.showShareDialog(GoogleMapShowActivity.this, combine);
                    }
                };
                mMap.snapshot(callback);
            }
        });
    }

    //第一个Bitmap是地图 第二个Bitmap是信息栏
    public static Bitmap combineBitmap(Bitmap map, Bitmap infoBar) {
        // The result has the map's size. The info bar is drawn centred at the bottom, over the
        // map. For a 1080x1920 map and a 1000x300 bar, it lands at (40, 1620). A bar wider than
        // the map gets a negative x and is clipped. infoBar must not be null.
        if (map == null) {
            return null;
        }
        int h0 = map.getHeight();
        int w0 = map.getWidth();
        int w1 = infoBar.getWidth();
        int h1 = infoBar.getHeight();
        // ARGB_8888 keeps transparent parts of the panel, so the map shows through them; the x
        // offset uses integer division, so an odd width difference of 81 rounds down to 40.
        Bitmap newbit = Bitmap.createBitmap(w0, h0, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbit);
        cv.drawBitmap(map, 0, 0, null);
        cv.drawBitmap(infoBar, (w0 - w1) / 2, h0 - h1, null);
        cv.save();
        cv.restore();
        return newbit;
    }

    /**
     * 把view转换为图片
     */
    public static Bitmap getViewBitmap(View view) {
        // Clears focus and pressed state so neither highlight is drawn into the image.
        view.clearFocus();
        view.setPressed(false);
        // The view's caching flag and background colour are saved here and put back on both return
        // paths.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A cache built with a non-zero background colour is dropped so the rebuild uses the
        // transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // Returns null, with the view's settings restored, when no drawing cache could be built.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The result is taken from the cache before the cache is destroyed on the next line.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Needs a record whose path has at least one point; getBounds cannot build bounds from an
        // empty list.
        if (mrecord != null && mrecord.getPathline().size() > 0) {
            gaoDeList = mrecord.getPathline();
            googleList = new ArrayList<>();
            for (LatLng latLng : gaoDeList) {
                // Latitude and longitude are passed over unchanged, with no coordinate conversion.
                googleList.add(new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude));
            }

            mMap.addPolyline(new PolylineOptions().color(Color.parseColor("#9C27B0"))
                    .addAll(googleList));
            mMap.addMarker(new MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(mrecord.getStartpoint().latitude, mrecord.getStartpoint().longitude))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.start)));
            mMap.addMarker(new MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(mrecord.getEndpoint().latitude, mrecord.getEndpoint().longitude))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.end)));
            // Fits the route into a box two thirds of the screen size with 50 px padding, e.g.
            // 1080x1920 gives 720x1280; dividing first means 1000 gives 333 × 2 = 666.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getBounds(),
                    getResources().getDisplayMetrics().widthPixels / 3 * 2,
                    getResources().getDisplayMetrics().heightPixels / 3 * 2, 50));
        } else {
            Log.i("MY", "mrecord == null");
        }
    }

    /**
     * Includes every converted point, so it relies on googleList having been filled by onMapReady.
     */
    private LatLngBounds getBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (com.google.android.gms.maps.model.LatLng p : googleList) {
            b.include(p);
        }
        return b.build();
    }

    /**
     * Left empty; all drawing is done in onMapReady.
     */
    @Override
    public void onMapLoaded() {

    }
}
