// Stand-in for Google Maps (play-services-maps is served only for AndroidX): a map without tiles. It
// keeps the lines, markers and camera it is given and draws the lines and markers (as dots) on a
// plain background, fitted to the camera bounds or else to everything on it.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraUpdate mCamera;
    View mView;

    GoogleMap() {
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        invalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        invalidate();
        return marker;
    }

    /** Moves at once; there is no animation. */
    public void animateCamera(CameraUpdate update) {
        mCamera = update;
        invalidate();
    }

    /** Delivers a picture of the map on the main thread (null while the map has no size). */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
                    draw(new Canvas(bitmap), mView.getWidth(), mView.getHeight());
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(0xFFE8E6DF);
        LatLngBounds.Builder all = LatLngBounds.builder();
        int count = 0;
        for (Polyline line : mPolylines) {
            for (LatLng p : line.getPoints()) {
                all.include(p);
                count++;
            }
        }
        for (Marker marker : mMarkers) {
            all.include(marker.getPosition());
            count++;
        }
        if (count == 0) {
            return;
        }
        LatLngBounds bounds = mCamera != null ? mCamera.bounds : all.build();
        int padding = mCamera != null ? mCamera.padding : 0;
        double spanX = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        double spanY = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        // Latitude and longitude are scaled linearly by the same factor, so shapes far from the
        // equator come out flatter than on the Mercator projection that Google Maps draws.
        double scale = Math.min(Math.max(width - 2 * padding, 1) / spanX, Math.max(height - 2 * padding, 1) / spanY);
        double centerX = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;
        double centerY = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Every polyline is stroked 10 pixels wide here, while Google Maps draws each line at the
        // width set in its PolylineOptions.
        paint.setStrokeWidth(10);
        for (Polyline line : mPolylines) {
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                LatLng p = line.getPoints().get(i);
                float x = (float) (width / 2.0 + (p.longitude - centerX) * scale);
                float y = (float) (height / 2.0 - (p.latitude - centerY) * scale);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Marker marker : mMarkers) {
            LatLng p = marker.getPosition();
            canvas.drawCircle((float) (width / 2.0 + (p.longitude - centerX) * scale),
                    (float) (height / 2.0 - (p.latitude - centerY) * scale), 12, paint);
        }
    }

    private void invalidate() {
        if (mView != null) {
            mView.invalidate();
        }
    }
}
