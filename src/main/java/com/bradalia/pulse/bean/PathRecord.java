package com.bradalia.pulse.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded run (LitePal table, one row per run). The points are kept as "lat,lng" texts, the
 * path as such texts joined with ";", since a table holds no lists.
 */
public class PathRecord extends DataSupport implements Parcelable {
    private long id;
    /** When the run started, as shown on the map screens. */
    private String date;
    /** Metres, as a float text. */
    private String distance;
    /** Seconds, as a float text. */
    private String duration;
    private String pathline;
    private String startpoint;
    private String endpoint;

    public PathRecord() {
    }

    public long getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** The path, start to end; empty when none was stored. */
    public List<LatLng> getPathline() {
        List<LatLng> points = new ArrayList<LatLng>();
        if (pathline != null && pathline.length() > 0) {
            for (String point : pathline.split(";")) {
                points.add(toLatLng(point));
            }
        }
        return points;
    }

    public void setPathline(List<LatLng> points) {
        StringBuilder sb = new StringBuilder();
        for (LatLng point : points) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(toText(point));
        }
        pathline = sb.toString();
    }

    public LatLng getStartpoint() {
        return toLatLng(startpoint);
    }

    public void setStartpoint(LatLng startpoint) {
        this.startpoint = toText(startpoint);
    }

    public LatLng getEndpoint() {
        return toLatLng(endpoint);
    }

    public void setEndpoint(LatLng endpoint) {
        this.endpoint = toText(endpoint);
    }

    private static String toText(LatLng point) {
        return point == null ? null : point.latitude + "," + point.longitude;
    }

    private static LatLng toLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(date);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(pathline);
        dest.writeString(startpoint);
        dest.writeString(endpoint);
    }

    protected PathRecord(Parcel in) {
        id = in.readLong();
        date = in.readString();
        distance = in.readString();
        duration = in.readString();
        pathline = in.readString();
        startpoint = in.readString();
        endpoint = in.readString();
    }

    public static final Creator<PathRecord> CREATOR = new Creator<PathRecord>() {
        @Override
        public PathRecord createFromParcel(Parcel in) {
            return new PathRecord(in);
        }

        @Override
        public PathRecord[] newArray(int size) {
            return new PathRecord[size];
        }
    };
}
