package com.bradalia.pulse.bean;
// SKELETON: replaced by the real class

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

public class PathRecord extends DataSupport implements Parcelable {

    public String getDate() {
        return null;
    }

    public String getDistance() {
        return null;
    }

    public String getDuration() {
        return null;
    }

    public List<LatLng> getPathline() {
        return new ArrayList<>();
    }

    public LatLng getStartpoint() {
        return null;
    }

    public LatLng getEndpoint() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PathRecord> CREATOR = new Parcelable.Creator<PathRecord>() {
        @Override
        public PathRecord createFromParcel(Parcel source) {
            return new PathRecord();
        }

        @Override
        public PathRecord[] newArray(int size) {
            return new PathRecord[size];
        }
    };
}
