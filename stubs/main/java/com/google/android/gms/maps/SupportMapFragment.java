// Stand-in for Google Maps (play-services-maps is served only for AndroidX): the map fragment, on the
// support library's Fragment. Its view draws the fragment's GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMap.mView = new MapView(inflater.getContext(), mMap);
        return mMap.mView;
    }

    @Override
    public void onDestroyView() {
        mMap.mView = null;
        super.onDestroyView();
    }

    /** Hands the map to callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    private static class MapView extends View {
        private final GoogleMap mMap;

        MapView(Context context, GoogleMap map) {
            super(context);
            mMap = map;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mMap.draw(canvas, getWidth(), getHeight());
        }
    }
}
