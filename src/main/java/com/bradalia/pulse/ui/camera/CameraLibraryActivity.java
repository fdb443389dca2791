/*
 * Shows the .jpg files of a folder given by FileOperateUtil as a grid of downsampled thumbnails,
 * and opens a tapped photo in AlbumItemActivity by its absolute path. onCreate wires the grid to a
 * PhotoAdapter that reads the shared mFiles list. onResume refills and sorts that list each time
 * the screen comes back, then toggles the empty hint. The static instance points at the live
 * screen from onCreate until onDestroy.
 */
package com.bradalia.pulse.ui.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.het.comres.widget.CommonTopBar;
import com.linj.FileOperateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album of the camera: a grid of its photos, newest first. A tap opens the photo in
 * AlbumItemActivity, whose "take photo" finishes this screen through {@link #instance}.
 */
public class CameraLibraryActivity extends BaseActivity {

    /** The open album screen, or null. */
    public static CameraLibraryActivity instance;

    /**
     * Shared by the adapter and the click listener. Grid positions index straight into it, so it
     * may change only together with notifyDataSetChanged.
     */
    private final List<File> mFiles = new ArrayList<File>();
    private PhotoAdapter mAdapter;
    private TextView tv_album_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so a second album screen takes the reference over. This is why
        // onDestroy clears it only when it still points here.
        instance = this;
        setContentView(R.layout.activity_camera_library);
        tv_album_empty = (TextView) findViewById(R.id.tv_album_empty);
        GridView gridView = (GridView) findViewById(R.id.gv_album);
        mAdapter = new PhotoAdapter();
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mFiles as loaded at the last onResume. The viewer receives
                // the file's absolute path under the "EXTRA_PATH" key.
                startActivity(new Intent(mContext, AlbumItemActivity.class)
                        .putExtra("EXTRA_PATH", mFiles.get(position).getAbsolutePath()));
            }
        });
    }

    @Override
    public void initTitleBar() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.album);
    }

    /** Reloads, so photos deleted in the viewer are gone. */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes don't stack duplicate entries.
        mFiles.clear();
        List<File> files = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(this, 1, "test"), ".jpg");
        // A null result leaves the list empty, which shows the empty hint below.
        if (files != null) {
            mFiles.addAll(files);
        }
        FileOperateUtil.sortList(mFiles, false);
        mAdapter.notifyDataSetChanged();
        tv_album_empty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only when it is still this screen, so a newer album screen keeps
        // its own reference.
        if (instance == this) {
            instance = null;
        }
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list is reloaded or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are. A new cell gets full column width, the fixed
            // album_cell height, center crop, and a grey background that shows while it has no
            // bitmap.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(parent.getContext());
                int size = getResources().getDimensionPixelSize(R.dimen.album_cell);
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xFFDDDDDD);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each side is cut by 8, so a 4000x3000 photo decodes to 500x375, about 1/64 of the
            // pixels. A file that fails to decode gives a null bitmap and leaves the cell grey.
            options.inSampleSize = 8;
            image.setImageBitmap(BitmapFactory.decodeFile(mFiles.get(position).getAbsolutePath(), options));
            return image;
        }
    }
}
